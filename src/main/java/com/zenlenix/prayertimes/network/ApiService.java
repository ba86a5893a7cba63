/*
 * Each method only describes a request and returns an unstarted Call; RestClient enqueues it. The
 * paths are relative and resolve against Utility.BaseURL. Calls typed Call<Object> have their JSON
 * read by Gson into plain maps and lists.
 */
package com.zenlenix.prayertimes.network;

import com.zenlenix.prayertimes.modal.LoginData;
import com.zenlenix.prayertimes.modal.RegisterData;
import com.zenlenix.prayertimes.modal.UserSubscribe;
import com.zenlenix.prayertimes.modal.UserToken;
import com.zenlenix.prayertimes.utility.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Retrofit interface behind RestClient: the new API's calls under
 * Utility.BaseURL.
 */
public interface ApiService {

    @POST("register")
    Call<Object> registerUser(@Body RegisterData data);

    @POST("authenticate")
    Call<UserToken> getUserToken(@Body LoginData data);

    /**
     * The header value is passed whole, so the caller must include the "Bearer " prefix; the email
     * fills the path segment.
     */
    @GET("app-users/email/{email}")
    Call<User> getUserData(@Header("Authorization") String authorization, @Path("email") String email);

    /**
     * The token is placed in the path, not in a body.
     */
    @GET("subscriptions/token/{token}")
    Call<Object> getSubscriptions(@Path("token") String firebaseToken);

    @POST("subscriptions/subscribe")
    Call<Object> subscribe(@Body UserSubscribe data);

    @POST("subscriptions/unsubscribe")
    Call<Object> unSubscribe(@Body UserSubscribe data);

    /**
     * Sent as a query, e.g. app-users/near?latitude=48.1&longitude=11.5&range=3000.
     */
    @GET("app-users/near")
    Call<Object> getNearUsers(@Query("latitude") double latitude, @Query("longitude") double longitude,
                              @Query("range") int range);
}
