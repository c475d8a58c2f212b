/*
 * Loads the page named by the "URL" extra into a WebView built in code and set as the whole
 * screen, with no layout file.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the "URL" extra.
 */
public class WebView_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
