package com.example.helping;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Background Async Task to download file
 * */
@SuppressLint("SdCardPath")
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

	String song_title = "";
	public static final int progress_bar_type = 0;
	/**
	 * Download target folder; resolveInside keeps every written file inside it.
	 */
	final String MEDIA_PATH = "/sdcard/MoulanaBayaan/";
	String Rep_url = "";
	String link = ""; 

	private ProgressDialog pDialog;
	boolean[] downld_chk;

	Context context;

	public DownloadFileFromURL(Context context, String bayan_name, String link) {
		this.context = context;
		song_title = bayan_name;
		this.link = link;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	// download the file
	@Override
	protected String doInBackground(String... f_url) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		File file = null;
		try {
			URL url = new URL(f_url[0]);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
			// Names without "mp3" get ".mp3" appended, so "talk" is saved as talk.mp3.
			if(link.contains("mp3"))
				file = resolveInside(MEDIA_PATH, link);
			else		
			file = resolveInside(MEDIA_PATH, link + ".mp3");
			output = new FileOutputStream(file);
		
			// Read buffer is 1024 bytes, on top of the 8192-byte BufferedInputStream.
			byte data[] = new byte[1024];

			long total = 0;

			// Progress is total*100/length, e.g. 512000 of 1024000 bytes gives 50; while a server
			// gives no length (-1) or 0, none is published.
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				if (lenghtOfFile > 0)
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			return f_url[0];

		} catch (Exception e) {
			// Any failure ends here: the partial file is removed and null tells onPostExecute.
			Log.e("Error: ", String.valueOf(e));
			if (file != null)
				file.delete();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
		}

		return null;
	}

	/**
	 * Rejects names like "../x" whose canonical path escapes baseDir; the separator stops a
	 * sibling like "MoulanaBayaanX" from passing the prefix test.
	 */
	private static File resolveInside(String baseDir, String name) throws IOException {
		File base = new File(baseDir);
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Updating progress bar
	 * */
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		pDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * After completing background task Dismiss the progress dialog **/
	@Override
	protected void onPostExecute(String file_url) {
		// dismiss the dialog after the file was downloaded
		pDialog.dismiss();
		// file_url is null when the download failed
		Toast.makeText(context, file_url == null ? "Download failed" : "DownLoading Completed !", Toast.LENGTH_SHORT)
				.show();
	}

}
