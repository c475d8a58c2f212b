/*
 * Fetches a list of rules for an id from a remote endpoint and applies them in order in the
 * background. Each rule has a URL template, markers, headers and a load mode. An empty mode calls
 * getCurl2 on the shared Helping2. "player" builds a URL by filling {n} placeholders from that
 * helper's result list, "web" opens the filled URL in WebView_activity, and "links" extracts URLs
 * from it into the static links list, which is the task's result. Because rules share one helper,
 * their order matters.
 */
package com.example.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.helping.Helping2;
import com.example.helping.JsonClass;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.WebView_activity;

public class RulesTask extends AsyncTask<String, Void, List<String>> {
	/**
	 * Static, so it holds the links of the last run that reached a "links" rule, and keeps an
	 * earlier run's links if this run sets none.
	 */
	public static List<String> links;
	ProgressDialog progressDialog;
	String rules_url = "http://rules.example/news_alert/rules.php?id=";
	Context mcontext;
	public static String id;
	public static String title;
	public static String url;
	String header, post, start, end, url2, load;
	int position;

	public RulesTask(Context mcontext, int position) {
		this.mcontext = mcontext;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = ProgressDialog.show(mcontext, "",
					"Loading. Please wait...", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected List<String> doInBackground(String... params) {
		JsonClass jsonClient = new JsonClass();
		Helping2 helping = new Helping2(mcontext);
		// The id in params[0] is URL-encoded and appended to the rules endpoint.
		String stream = jsonClient.Getresponse(rules_url
				+ helping.encodeUrl(params[0]), true).toString();
		if (stream != null) {
			JSONObject obj;

			try {

				obj = new JSONObject(stream);
				JSONArray rule = obj.getJSONArray("rule");

				for (int i = 0; i < rule.length(); i++) {

					JSONObject rulemodule = rule.getJSONObject(i);
					header = rulemodule.getString("header");
					post = rulemodule.getString("post");
					start = rulemodule.getString("start");
					end = rulemodule.getString("end");
					url2 = rulemodule.getString("url");
					load = rulemodule.getString("load");

					if (load.equals("")) {
						helping.getCurl2(url2, start, end,
								post, header);

					} else if (load.equals("player")) {
						// fill the {n} placeholders with previously extracted values
						for (int j = 0; j < helping.result.size(); j++) {
							// Placeholder {j} takes result entry j. For example, the template
							// "a/{0}/{1}" with results ["x","y"] becomes "a/x/y".
							url2 = url2.replace("{" + j + "}",
									helping.result.get(j));
						}

						// Turns JSON-escaped slashes back into plain ones, so "a\/b" becomes
						// "a/b".
						url2 = url2.replaceAll("\\\\/", "/");

					} else if (load.equals("web")) {
						for (int j = 0; j < helping.result.size(); j++) {
							url2 = url2.replace("{" + j + "}",
									helping.result.get(j));
						}
						Intent intent = new Intent(mcontext,
								WebView_activity.class);
						intent.putExtra("URL", url2);
						mcontext.startActivity(intent);

					} else if (load.equals("links")) {
						for (int j = 0; j < helping.result.size(); j++) {
							url2 = url2.replace("{" + j + "}",
									helping.result.get(j));
						}

						links = helping.extractUrls(url2);
						// The first extracted link becomes the current url2. An empty list throws
						// here, which ends the rule loop through the catch below.
						url2 = links.get(0);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT)
					.show();
		}

		return links;
	}

	@Override
	protected void onPostExecute(List<String> links) {
		super.onPostExecute(links);
		try {
			// The dialog can be null if showing it failed in onPreExecute.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			String linksss = "";

			// Joins the links, each followed by a comma, so ["a","b"] gives "a,b,". A null list
			// throws, and the empty catch swallows it.
			for (int i = 0; i < links.size(); i++) {
				linksss = linksss.concat(links.get(i) + ",");
			}

			linksss.replaceAll("\\/", "/").length();
		} catch (Exception e) {
		}

	}
}
