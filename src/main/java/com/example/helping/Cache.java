/*
 * Fetches web responses with the Apache HTTP client, sending PopUpTask.Agent as the user agent.
 * getPage does a plain GET with no caching. getXmlFromUrl2 serves a DBCache row newer than a given
 * number of minutes, or else POSTs, replaces the URL's cached row with the new body and falls back
 * to older rows on failure. Each call opens and closes its own DBCache.
 */
package com.example.helping;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.example.database.DBCache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Cache {

	/**
	 * Returns the body whatever the status code, or null if any step throws.
	 */
	public String getPage(String url) {
		String st = null;
		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					PopUpTask.Agent);
			HttpResponse response = client.execute(get);
			st = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return st;

	}

	/**
	 * time is in minutes. Example: time 30 with now at 1,000,000 s gives last 998,200, so only
	 * rows stored after that are served; time 0 puts the cutoff at this second, so rows stored
	 * earlier are not served.
	 */
	public String getXmlFromUrl2(String url, Context context, int time) {
		DBCache cache = new DBCache(context);
		cache.open();
		Time now = new Time();
		now.setToNow();
		// Seconds since the epoch, cast to int to match the integer time column.
		int unix = (int) (now.toMillis(false) / 1000);
		int last = unix - (time * 60);
		// Search record if exist
		Cursor cursor = cache.getRecordsByTime(url, last);
		// On a hit, the first matching row is returned without a network request.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String result = cursor.getString(cursor.getColumnIndex("result"));
			cursor.close();
			cache.close();
			return result;
		} else {
			cursor.close();
			try {
				// Sends a POST, not a GET; the connect and read timeouts are 30 s each.
				HttpPost httppost = new HttpPost(url);
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds
				// which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);
				client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						PopUpTask.Agent);
				HttpResponse response = client.execute(httppost);
				// On a non-200 status or an exception, the newest cached row is returned even if
				// it is stale, or null when none exists.
				if (response.getStatusLine().getStatusCode() != 200) {
					Cursor cursor2 = cache.getRecordsByUrl(url);
					if (cursor2.getCount() > 0) {
						cursor2.moveToFirst();
						String result = cursor2.getString(cursor2
								.getColumnIndex("result"));
						cursor2.close();
						cache.close();
						return result;
					} else {
						cursor2.close();
						cache.close();
						return null;
					}

				}
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				// Delete Old Record
				cache.deleteRecordsByUrl(url);
				// Insert New Record
				cache.insertRecords(url, result, unix);
				cache.close();
				return result;

			} catch (Exception e) {
				Cursor cursor2 = cache.getRecordsByUrl(url);
				if (cursor2.getCount() > 0) {
					cursor2.moveToFirst();
					String result = cursor2.getString(cursor2
							.getColumnIndex("result"));
					cursor2.close();
					cache.close();
					return result;
				} else {
					cursor2.close();
					cache.close();
					return null;
				}
			}

		}

	}

}
