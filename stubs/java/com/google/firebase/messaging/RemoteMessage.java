// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): a
// message's data, made from the extras of the Intent that delivers it, or with the Builder.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * The target is dropped here; the real Builder keeps it.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(bundle);
        }
    }
}
