// Stand-in for Google Play services' SettingsClient. The served check only reaches Google Play
// services; this one checks nothing (the caller does not look at the outcome).
package com.google.android.gms.location;

public class SettingsClient {

    /**
     * Returns nothing; the real method returns a Task<LocationSettingsResponse>.
     */
    public void checkLocationSettings(LocationSettingsRequest request) {
    }
}
