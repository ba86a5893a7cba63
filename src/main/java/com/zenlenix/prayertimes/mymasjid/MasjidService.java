/*
 * Polls the selected masjid's announcements every five minutes and posts a notification for each
 * announcement whose numeric id is above the last one recorded under "ANN" in the "masjid"
 * preferences. onCreate seeds "ANN" and starts GetLOction, whose background step only posts a
 * Runnable to the main-thread Handler. That Runnable re-reads the settings, starts GetAllAnn when
 * a masjid name is stored, and reposts itself until onDestroy sets mStopHandler and removes it.
 * GetAllAnn fetches the JSON array off the main thread, then compares ids, notifies and advances
 * "ANN" in onPostExecute.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.AList;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasjidService extends Service {
	private Handler mHandler;
	private SharedPreferences masjid_settings;
	private SharedPreferences.Editor masjid_editor;
	/**
	 * Checked before each reschedule; together with removeCallbacks in onDestroy it ends the
	 * polling loop.
	 */
	private boolean mStopHandler = false;
	private Runnable runnable;
	private String MY_PREFS_NAME = "masjid";
	private String str_announcement_code = "";
	private String masjid_id = "";
	private String str_masjid_name = "";
	private String str_masjid_email = "";

	@Override
	public void onCreate() {

		// Created on the main thread in onCreate, so every posted Runnable runs on the main
		// looper.
		mHandler = new Handler();

		masjid_settings = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		masjid_editor = masjid_settings.edit();

		// taking stored values
		str_announcement_code = masjid_settings.getString("ANN", null);
		str_masjid_name = masjid_settings.getString("masjid_name", null);
		masjid_id = masjid_settings.getString("masjid_id", null);

		// Seeding "0" means the first poll notifies every announcement with a positive id, and
		// parseInt never sees null.
		if (str_announcement_code == null) {
			masjid_editor.putString("ANN", "0");
			masjid_editor.commit();
			str_announcement_code = masjid_settings.getString("ANN", null);
		}
		
		new GetLOction().execute();
	}

	@Override
	public void onDestroy() {
		mStopHandler = true;
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Posts a notification that opens the announcements screen
	private static void generateNotification(Context context, String message, int id) {

		// Uses the announcement id as the notification id, so a repeated id replaces the earlier
		// notification instead of stacking. Tapping opens MyAnnouncementsActivity, and CLEAR_TOP
		// with SINGLE_TOP reuses an open instance.
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, MyAnnouncementsActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android O; creating the same channel id again just
			// updates it.
			notificationManager.createNotificationChannel(new NotificationChannel("101", title, NotificationManager.IMPORTANCE_HIGH));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "101")
				.setSmallIcon(R.drawable.ic_notifications_black_24dp)
				.setContentTitle(title)
				.setContentText(message)
				.setWhen(when)
				.setAutoCancel(true)
				.setContentIntent(intent)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		notificationManager.notify(id, builder.build());
	}

	// calling service after every 5 min
	class GetLOction extends AsyncTask<Uri, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(Uri... arg0) {
			// The Runnable is built on the background thread but posted to mHandler, so it runs on
			// the main thread, where starting an AsyncTask is allowed.
			runnable = new Runnable() {

				public void run() {

					str_masjid_name = masjid_settings.getString("masjid_name", "none");
					masjid_id = masjid_settings.getString("masjid_id", null);
					str_masjid_email = masjid_settings.getString("masjid_email", null);
					// "none" is the default when no masjid is stored; then nothing is fetched, but
					// the loop keeps rescheduling.
					if (!str_masjid_name.equalsIgnoreCase("none")) {

						new GetAllAnn().execute();
					}

					if (!mStopHandler) {
						// 1000 × 60 × 5 = 300000 ms, five minutes between polls.
						mHandler.postDelayed(this, 1000 * 60 * 5);
					}
				}
			};

			mHandler.post(runnable);
			return null;
		}

	}

	// For getting Annocements
	private class GetAllAnn extends AsyncTask<String, Void, String> {
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			String url = "http://www.masjid-api.example/MasjidService/announcement/" + masjid_id;
			result = Utility.GetPrayerInfo(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply skips the whole pass; the next poll tries again.
			if (result != null) {

				try {
					JSONArray jarray = new JSONArray(result);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject obj = jarray.getJSONObject(i);

						AList alist=new AList();
						alist.setStr_id(obj.getString("id"));
						alist.setStr_UserId(obj.getString("userId"));
						alist.setStr_Announcement(obj.getString("announcementText"));


						// Re-read for each item, so an id saved earlier in the loop raises the
						// bar. With "ANN"=5 and ids 4, 6, 7, item 4 is skipped, then 6 and 7
						// notify and "ANN" ends at 7. If 7 came before 6, item 6 would be skipped.
						str_announcement_code = masjid_settings.getString("ANN", null);

						// A non-numeric id throws NumberFormatException, which this JSONException
						// handler does not catch.
						if (Integer.parseInt(str_announcement_code) < Integer.parseInt(alist.getStr_id())) {

							String message = "From: " + str_masjid_email + "\n" + alist.getStr_Announcement();

							generateNotification(getApplicationContext(), message, Integer.parseInt(alist.getStr_id()));

							masjid_editor.putString("ANN", alist.getStr_id());
							masjid_editor.commit();

						}
					}
				} catch (JSONException e) {
					Log.d("Prayer", "Exception----------------------: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {

		}

	}

}
