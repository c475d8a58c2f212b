/*
 * Receives a broadcast, reads the last notified item id from default preferences, fetches a JSON
 * list off the main thread with an AsyncTask, and posts a notification when the first item's id
 * differs from the stored one. onReceive sets the contex field before anything else, because
 * LoadString, the task and Notification all read it. onPostExecute saves the new id first and then
 * posts a custom-layout notification whose count is the id difference. Notification also writes
 * the current date and a 0 under Notificationsend through the SharedPreference helper.
 */
package com.example.classes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.helping.Helping2;
import com.example.helping.JsonClass;
import com.example.helping.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.R;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver {
	Context contex;
	String arb, eng, urd;
	String hadid[], hadin, book_id[], book, hadttt, dateString;
	/**
	 * Initial address only; onReceive replaces it before the task runs, and doInBackground reads
	 * this field, not its argument.
	 */
	String url = "http://lectures.example/hadith/random.php";
	/**
	 * One map per parsed entry with keys id, name, bayan_url and bayan_url2.
	 */
	private ArrayList<HashMap<String, String>> bayaanList = new ArrayList<HashMap<String, String>>();

	// JSON Node names
	private static final String TAG_DATA = "data";
	JSONArray data = null;
	Typeface mytype;
	SharedPreferences sharedPreferences;
	Uri uri;
	int sound;

	/**
	 * Last id that triggered a notification, kept as text; it is "25" until LoadString reads
	 * notification_id, which also falls back to "25".
	 */
	String bayan_id = "25";
	/**
	 * Newest id minus stored id, shown as the count in the notification text.
	 */
	private int total_video = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("alarm", "alarm triger");
		try {
			// The fixed request address replaces the field's initial value on every broadcast.
			url = "http://lectures.example/naat2/tariq_jameel_audio.php?id=149";

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must come before LoadString and the task, since both read contex and
		// getDefaultSharedPreferences needs a Context.
		contex = context;
		LoadString();
		// The request runs in doInBackground; parsing, saving and notifying happen back on the
		// main thread in onPostExecute.
		new GetBayaans().execute(url);
	}

	/**
	 * Builds everything from the contex field; con is not read. tottal appears as "<n> more bayaan
	 * added".
	 */
	public void Notification(Context con, String title, int tottal) {
		dateString = SharedPreference.getCurrentDate();

		uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		// Posting again with the same id replaces the earlier notification instead of adding
		// another.
		int NotificationID = SharedPreference.getIntValue("NotificationID",
				contex);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				contex);
		Intent intent = new Intent(contex, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a tap
		// carries this intent; SINGLE_TOP reuses SplashActivity if it is already on top.
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				contex, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pendingNotificationIntent);
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		mBuilder.setTicker(title);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(uri);

		Notification notification = mBuilder.build();
		RemoteViews views = new RemoteViews(contex.getPackageName(),
				R.layout.custom_notification);
		views.setTextViewText(R.id.title, title);
		views.setTextViewText(R.id.text, tottal + " more bayaan added");
		// The custom layout replaces the builder's standard content; from Jelly Bean on, the
		// expanded view gets the same title and count.
		notification.contentView = views;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews bigViews = new RemoteViews(contex.getPackageName(),
					R.layout.custom_notification);
			bigViews.setTextViewText(R.id.title, title);
			bigViews.setTextViewText(R.id.text, tottal + " more bayaan added");
			notification.bigContentView = bigViews;
		}
		NotificationManager notificationManager = (NotificationManager) contex
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notification uniq id to cancel notification from other side
		notificationManager.notify(NotificationID, notification);

		SharedPreference.SaveInt("Notificationsend", 0, contex);
		SharedPreference.SaveString("date", dateString, contex);

	}

	/**
	 * Stores a String value in the default preferences and commits it synchronously.
	 */
	public void SaveString(String Key, String Value) {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(contex);
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putString(Key, Value);
		e.commit();
	}

	/**
	 * Called in onReceive and again in onPostExecute, so the comparison uses the id stored at the
	 * moment the response is handled.
	 */
	public void LoadString() {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(contex);

		bayan_id = sharedPreferences.getString("notification_id", "25");
	}

	/**
	 * Background task that fetches the latest bayaan list and notifies about new entries
	 * */

	private class GetBayaans extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JsonClass Json = new JsonClass();
			// Getting JSON from URL
			JSONObject json = Json.Getresponse(url, contex);

			Log.d("Response: ", "> " + json);
			return json;
		}

		/**
		 * Entries from every response accumulate in bayaanList, and only index 0 is compared; the
		 * first entry is taken as the newest.
		 */
		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				super.onPostExecute(json);

				// A null json throws here, and the outer catch ends the run with no notification.
				if (json.length() > 0) {
					try {
						// Getting JSON Array from URL
						JSONObject result = (JSONObject) json.get("result");

						// Expects an object under result holding a data array; a missing key
						// throws JSONException, caught below, and parsing stops.
						data = result.getJSONArray(TAG_DATA);

						if (data.length() != 0) {

							// looping through all entries
							for (int i = 0; i < data.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject c = data.getJSONObject(i);

								// Storing each json item in variable
								map.put("id", c.getString("id"));
								map.put("name", c.getString("name"));
								// Both URLs pass through Helping2.convert before they are stored.
								map.put("bayan_url",
										Helping2.convert(c
												.getString("bayan_url")));
								map.put("bayan_url2",
										Helping2.convert(c
												.getString("bayan_url2")));

								bayaanList.add(map);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LoadString();
				// Both ids must parse as integers, or NumberFormatException reaches the outer
				// catch and nothing is saved or posted; an empty list throws the same way.
				// Example: stored 25 and first id 30 give total_video 5.
				total_video = Integer.parseInt(bayaanList.get(0).get("id"))
						- Integer.parseInt(bayan_id);
				// Check if bayan is new or not
				if (!bayan_id.equals(bayaanList.get(0).get("id"))) {
					// Saved before posting, so the same first id does not notify again on the next
					// broadcast.
					SaveString("notification_id", bayaanList.get(0).get("id"));
					Notification(contex, "Moulana Tariq Jameel", total_video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
