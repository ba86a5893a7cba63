/*
 * Wraps ApiService so every call goes through enqueue, which turns Retrofit's two callbacks into
 * one OnResultListener call with data, a success flag and a message. Retrofit is built once per
 * instance. getUserData reads the stored token each time it is called, so a token saved after
 * construction is still used.
 */
package com.zenlenix.prayertimes.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenlenix.prayertimes.modal.LoginData;
import com.zenlenix.prayertimes.modal.RegisterData;
import com.zenlenix.prayertimes.modal.UserSubscribe;
import com.zenlenix.prayertimes.modal.UserToken;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The new API's calls (ApiService) made with Retrofit and
 * its Gson converter. Each call runs asynchronously and reports to its listener on the main
 * thread. A non-2xx answer gives its error body as the message; a failed call (no connection, or
 * a body the converter cannot read, e.g. Gson's "End of input at line 1 column 1 path $" for an
 * empty one) gives the exception's message.
 */
public class RestClient {

    private static final String LOG_TAG = "RestClient";
    /**
     * Fallback message when neither the error body nor the exception gives text.
     */
    private static final String DEFAULT_ERROR = "An error has occurred. Please try again.";

    /**
     * Read only for the stored user token in getUserData.
     */
    private final PreferencesShared masjid_settings;
    private final ApiService apiService;

    public RestClient(Context context) {
        masjid_settings = new PreferencesShared(context);
        // Every callback is posted to the main looper, so listeners can touch views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit picks its Android platform (main-thread callbacks) only on Dalvik, so the main
        // thread executor is given here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.BaseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        // The returned object implements ApiService; each of its methods builds a Call from the
        // interface's annotations.
        apiService = retrofit.create(ApiService.class);
    }

    public void getRegisterUser(RegisterData data, OnResultListener<Object> listener) {
        enqueue(apiService.registerUser(data), listener);
    }

    public void getUserToken(LoginData data, OnResultListener<UserToken> listener) {
        enqueue(apiService.getUserToken(data), listener);
    }

    public void getUserData(String email, OnResultListener<User> listener) {
        // Builds "Bearer <token>" from the preference under PreferencesShared.USER_TOKEN.
        enqueue(apiService.getUserData("Bearer " + masjid_settings.getString(PreferencesShared.USER_TOKEN), email), listener);
    }

    public void getSubscriptions(String firebaseToken, OnResultListener<Object> listener) {
        enqueue(apiService.getSubscriptions(firebaseToken), listener);
    }

    public void getSubscribe(UserSubscribe data, OnResultListener<Object> listener) {
        enqueue(apiService.subscribe(data), listener);
    }

    public void getunSubscribe(UserSubscribe data, OnResultListener<Object> listener) {
        enqueue(apiService.unSubscribe(data), listener);
    }

    public void getSubscribeMasjids(double latitude, double longitude, int range, OnResultListener<Object> listener) {
        enqueue(apiService.getNearUsers(latitude, longitude, range), listener);
    }

    /**
     * Shared by all public calls; the type T follows the Call, so each listener gets the matching
     * body type.
     */
    private <T> void enqueue(Call<T> call, final OnResultListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    // On success the message is "", and the body can be null when the server sends
                    // no content.
                    listener.onResult(response.body(), true, "");
                } else {
                    // For a non-2xx answer such as a 401 with a body of {"detail":"..."}, that
                    // body text becomes the message; an empty or unreadable body keeps
                    // DEFAULT_ERROR.
                    String message = DEFAULT_ERROR;
                    try {
                        if (response.errorBody() != null) {
                            // string() reads the body and can throw; the catch leaves the default
                            // message in place.
                            String body = response.errorBody().string();
                            if (!body.isEmpty()) {
                                message = body;
                            }
                        }
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "---------------------error body: " + e);
                    }
                    Log.d(LOG_TAG, "---------------------" + response.code() + ": " + message);
                    listener.onResult(null, false, message);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d(LOG_TAG, "---------------------failure: " + t);
                // A throwable without a message falls back to DEFAULT_ERROR, so the listener
                // always gets text.
                listener.onResult(null, false, t.getMessage() != null ? t.getMessage() : DEFAULT_ERROR);
            }
        });
    }
}
