package com.example.helping;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.R;

/**
 * Started service that saves a video from the "VideoURL" extra into MulanaTariqJameelVideos under the title from
 * "VideoTitle".
 */
public class DownloadService extends Service {
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotifyManager;
	/**
	 * Setting downloadstatus to false stops the running loop and deletes the partial file; each
	 * download starts with it true.
	 */
	public static boolean downloadstatus = true, isdownloading, isActivityalive = true;
	static String Url, songTitle;
	Context context;

	@Override
	public void onCreate() {

	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Url = intent.getStringExtra("VideoURL");
			songTitle = intent.getStringExtra("VideoTitle");		
			downloadstatus = true;
			// 111 is the notification id also used by onProgressUpdate.
			ShowNotification(111);

		} catch (Exception e) {
		}
		// START_STICKY lets the system restart the service with a null intent; the resulting
		// exception is swallowed.
		return START_STICKY;
	}

	class DownloadVideo extends AsyncTask<String, Integer, String> {

		protected void onProgressUpdate(Integer... progress) {

			if (first == true) {
				first = false;

			}
			mBuilder.setProgress(100, progress[0], false);
			// Shows or updates the progress bar
			mNotifyManager.notify(111, mBuilder.build());
			return;
		}

		@Override
		protected void onPreExecute() {

		}

		Boolean first = true;
		String url2;
		/**
		 * Set when the notification was dismissed, so the ended download does not post it again.
		 */
		boolean cancelled;

		@Override
		protected String doInBackground(String... a) {
			url2 = a[0];
			URL myFileUrl = null;
			int count = 0;
			int lenghtOfFile = 0;
			InputStream is = null;
			FileOutputStream output = null;
			try {
				myFileUrl = new URL(url2);
				is = myFileUrl.openStream();
				HttpURLConnection conection = (HttpURLConnection) myFileUrl
						.openConnection();
				lenghtOfFile = conection.getContentLength();

				// The title becomes the file name, so it is checked by resolveInside before
				// writing.
				String fname = songTitle + ".mp4";

				File file = null;
				if (conection != null) {

					String path = Environment.getExternalStorageDirectory()
							+ "/MulanaTariqJameelVideos";
					file = resolveInside(new File(path), fname);
					try {
						if (!file.createNewFile()) {
							file.createNewFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					output = new FileOutputStream(file);
					byte data[] = new byte[1024];
					long total = 0;
					if (is != null) {
						// Stops on a read of 0 or -1.
						while ((count = is.read(data)) > 0) {
							// publishing the progress....
							// After this onProgressUpdate will be called
							if (downloadstatus == false) {
								// This path is rebuilt from the title without the resolveInside
								// check.
								File file1 = new File(Environment
										.getExternalStorageDirectory()
										+ "/MulanaTariqJameelVideos/" + songTitle + ".mp4");
								file1.delete();
								cancelled = true;
								break;
							} else {
								total += count;

								// Same percentage rule as DownloadFileFromURL: 300 of 600 bytes
								// gives 50, and none without a length.
								if (lenghtOfFile > 0)
									publishProgress((int) ((total * 100) / lenghtOfFile));
								// writing data to file
								output.write(data, 0, count);

							}

						}
					}
					mBuilder.setContentText("Download complete");
					output.close();
					isdownloading = false;
					downloadstatus = true;
					DownloadService.this.stopSelf();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A network failure or a rejected title ends the download and the service, and
				// the notification says so.
				e.printStackTrace();
				mBuilder.setContentText("Download failed");
				isdownloading = false;
				DownloadService.this.stopSelf();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
				}
			}
			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			// The ending (complete or failed) replaces the progress bar, after the updates before it.
			if (!cancelled)
				mNotifyManager.notify(111, mBuilder.setProgress(0, 0, false).build());
		}

	}

	private static File resolveInside(File base, String name) throws IOException {
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	void ShowNotification(int i) {

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(songTitle).setSmallIcon(R.drawable.ic_launcher);
		Intent intent = new Intent(this, MyBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		mBuilder.setDeleteIntent(pendingIntent);
		new DownloadVideo().execute(Url);
	}

	@Override
	public void onDestroy() {

	}
}
