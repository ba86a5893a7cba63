// Stand-in for Google Play services' GoogleApiClient. The served one only connects through
// Google Play services on a phone, which Robolectric lacks. This one reports connected (on the
// main looper) as soon as connect() is called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (callbacks != null) {
            new Handler(Looper.getMainLooper()).post(() -> callbacks.onConnected(null));
        }
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        // The stand-in never fails to connect.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Builds with no API added; the real Builder.build() throws unless addApi() was called at
         * least once.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
