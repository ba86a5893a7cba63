// Stand-in for PlacePicker (com.app.akplacepicker), a map place picker library that is not
// served. IntentBuilder makes an Intent to PlacePickerActivity starting at setLatLong's point.
package com.app.akplacepicker.utilities;

import android.app.Activity;
import android.content.Intent;

import com.app.akplacepicker.PlacePickerActivity;

public class PlacePicker {

    public static class IntentBuilder {
        private double latitude, longitude;

        // The key, zoom, address flag and colours are accepted only: the stand-in picker shows
        // no map and always looks up the address.
        public IntentBuilder setGoogleMapApiKey(String key) {
            return this;
        }

        public IntentBuilder setLatLong(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        public IntentBuilder setMapZoom(float zoom) {
            return this;
        }

        public IntentBuilder setAddressRequired(boolean required) {
            return this;
        }

        public IntentBuilder setMarkerImageImageColor(int color) {
            return this;
        }

        public IntentBuilder setFabColor(int color) {
            return this;
        }

        public IntentBuilder setBottomSheetColor(int color) {
            return this;
        }

        public IntentBuilder setPrimaryTextColor(int color) {
            return this;
        }

        public IntentBuilder setSecondaryTextColor(int color) {
            return this;
        }

        public Intent build(Activity activity) {
            Intent intent = new Intent(activity, PlacePickerActivity.class);
            intent.putExtra(PlacePickerActivity.EXTRA_LATITUDE, latitude);
            intent.putExtra(PlacePickerActivity.EXTRA_LONGITUDE, longitude);
            return intent;
        }
    }
}
