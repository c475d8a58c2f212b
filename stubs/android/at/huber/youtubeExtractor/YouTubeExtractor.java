/*
 * Small working replacement for the YouTubeExtractor library (not served here): members the app
 * calls only. It asks the backend stand-in for the streams of a video id; the address is the
 * system property youtubeExtractor.server (default http://localhost/).
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
	private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/)([\\w-]+)");

	public YouTubeExtractor(Context context) {
	}

	/**
	 * Resolves off the main thread; onExtractionComplete gets the streams keyed by itag on the main
	 * thread, or null where the id is unknown or nothing answers.
	 */
	public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
		execute(youtubeLink);
	}

	protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

	@Override
	protected SparseArray<YtFile> doInBackground(String... links) {
		Matcher m = VIDEO_ID.matcher(links[0]);
		if (!m.find())
			return null;
		try {
			String server = System.getProperty("youtubeExtractor.server", "http://localhost/");
			HttpURLConnection con = (HttpURLConnection) new URL(server + "streams?id=" + m.group(1)).openConnection();
			if (con.getResponseCode() != 200)
				return null;
			InputStream in = con.getInputStream();
			JSONArray streams = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("streams");
			in.close();
			SparseArray<YtFile> files = new SparseArray<YtFile>();
			for (int i = 0; i < streams.length(); i++) {
				JSONObject s = streams.getJSONObject(i);
				files.put(s.getInt("itag"), new YtFile(new Format(s.getString("ext"), s.getInt("height"),
						s.getInt("audioBitrate")), s.getString("url")));
			}
			return files;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(SparseArray<YtFile> ytFiles) {
		onExtractionComplete(ytFiles, new VideoMeta());
	}
}
