// Stand-in for Google Play services' LocationServices. The served one only reaches Google Play
// services, which Robolectric lacks; these stand-ins take locations from the framework's
// LocationManager (which a Robolectric run can set).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
