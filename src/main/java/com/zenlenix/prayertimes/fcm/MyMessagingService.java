/*
 * Receives Firebase Cloud Messaging events. Each incoming data message becomes a high-priority
 * local notification that opens MainActivity when tapped. Each newly issued registration token is
 * stored through PreferencesShared under the key firebase_token. onCreate must build the
 * preferences helper first, because onNewToken writes through it.
 */
package com.zenlenix.prayertimes.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlenix.prayertimes.MainActivity;
import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;

public class MyMessagingService extends FirebaseMessagingService {

    protected PreferencesShared mSharedPreferences;

    public MyMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here and not in the constructor because the service's Context is not attached
        // until onCreate runs; onNewToken depends on this field being set.
        mSharedPreferences = new PreferencesShared(this);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("fcm_totken", "onNewToken: " + remoteMessage.getData());
        // Only the data payload is read. A message without a title or message key gives null here,
        // and the notification is still posted without that title or text.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("message");
        Log.d("fcm_totken", "onNewToken: " + title);
        Log.d("fcm_totken", "onNewToken: " + body);
        showDispatchNotification(title, body);


    }

    private void showDispatchNotification(String title, String body) {
        final String CHANNEL_ID = "101";
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before notifying. Creating a channel whose id
        // already exists keeps that channel's current settings, so changing the importance or
        // sound here does not affect devices where the channel was already created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, channelName, importance);
            // A null sound makes notifications on this channel silent even though their importance
            // is high.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The cast keeps the low 32 bits of the millisecond clock, so messages arriving at
        // different times get different ids and each appears as its own notification instead of
        // replacing the previous one.
        int notification_id = (int) System.currentTimeMillis();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                this, 1410, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle(title)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(notifyPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        notificationManager.notify(notification_id, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Stores the refreshed token under the key firebase_token so it can be read back later.
        mSharedPreferences.putString("firebase_token", s);
    }
}
