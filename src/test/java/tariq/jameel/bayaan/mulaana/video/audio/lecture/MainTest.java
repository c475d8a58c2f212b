/*
 * Tests MainActivity's startup, drawer entries, back handling and ads under Robolectric. setUp
 * clears the static fields that startup fills (country code, domain, agent, ad ratios, Result and
 * the interstitial), so each launch must load them again. The first test follows a normal start
 * through host.launch(). The second starts once from a config url that fails and once from a local
 * HttpServer serving a changed config. Drawer movement is stepped by slide(), and intents meant
 * for other apps are read from host.external.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.example.async.GetCountryCode;
import com.example.helping.AdmobAds;
import com.example.helping.PopUpTask;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Without these resets, values left by an earlier test would satisfy the startup asserts
		// even if the config were never loaded.
		GetCountryCode.CountryCode = "";
		PopUpTask.Domain_Url = null;
		PopUpTask.Agent = "";
		PopUpTask.Banner_Ratio = null;
		PopUpTask.Interestitial_Ratio = null;
		MainActivity.Result = null;
		LoadAdds.interstitialAdF = null;
	}

	@After
	public void tearDown() {
		// the folders MainActivity makes on the card, when left empty
		new File("/sdcard/MoulanaBayaan").delete();
		new File("/sdcard/MulanaTariqJameelVideos").delete();
	}

	// Plays the drawer's slide: the host draws no frames, so its scroll is computed frame by frame
	private void slide(DrawerLayout layout) {
		// Forty steps of 16 ms advance the looper by 640 ms in all, and each step calls
		// computeScroll so the drawer's settle moves on.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			layout.computeScroll();
		}
	}

	// Start: splash looks up the country, PopUpTask loads the config and opens MainActivity with the drawer and Videos
	@Test
	public void startLoadsConfigAndOpensMain() {
		MainActivity main = host.launch();
		assertEquals("PK", GetCountryCode.CountryCode);
		assertEquals("http://localhost/", PopUpTask.Domain_Url);
		assertEquals("LectureApp/1.0", PopUpTask.Agent);
		assertArrayEquals(new String[]{"40", "0", "30", "30"}, PopUpTask.Banner_Ratio);
		assertArrayEquals(new String[]{"50", "0", "50", "0"}, PopUpTask.Interestitial_Ratio);
		SharedPreferences pref = main.getSharedPreferences("uvalue", 0);
		assertEquals("k1,k2,k3,k4", pref.getString("values", null));
		// vurl is built from the backend's base address plus the video search path, so it follows
		// whatever address the backend runs on.
		assertEquals(host.backend.base() + "search?type=video", pref.getString("vurl", null));
		assertFalse(MainActivity.Result.isEmpty());
		// The static Result and the intent extra must hold the same config text.
		assertEquals(MainActivity.Result, main.getIntent().getStringExtra("Result"));
		// No SplashActivity is left: it finished after opening MainActivity.
		assertNull(host.find(SplashActivity.class));
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		String[] titles = {"Videos", "Audios", "Favourites", "Share", "Rate Us"};
		assertEquals(titles.length, drawer.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentVideos);
	}

	// Start with the config unreachable: a toast, and MainActivity still opens with an empty Result;
	// a config that lists packages to look for opens it too
	@Test
	public void startWithoutConfigOrWithPackagesStillOpensMain() throws Exception {
		// PopUpTask.url is static, so it is saved and restored in finally even if the launch
		// throws.
		String url = PopUpTask.url;
		PopUpTask.url = "http://localhost:9/x";
		try {
			host.launch();
		} finally {
			PopUpTask.url = url;
		}
		assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
		// A failed config load still opens MainActivity, with Result set to the empty string.
		assertEquals("", MainActivity.Result);
		assertNull(host.find(SplashActivity.class));

		// The normal config is fetched from the saved url. It gets status_start "true" and a
		// packages entry naming a package that is not installed, then is served locally.
		JSONObject config = new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
		config.getJSONObject("result").put("status_start", "true").put("packages", "com.example.absent");
		byte[] body = config.toString().getBytes(StandardCharsets.UTF_8);
		// Binding to port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The declared length equals the body length, so the client reads the whole config.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		PopUpTask.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.php";
		try {
			// The splash is started directly instead of through launch(), and the test waits until
			// it has closed.
			host.startActivity(new Intent(host.app, SplashActivity.class));
			host.waitUntil(() -> host.find(SplashActivity.class) == null);
		} finally {
			PopUpTask.url = url;
			server.stop(0);
		}
		// The Result extra must match the changed config exactly, showing it reached MainActivity
		// unaltered.
		assertEquals(config.toString(), host.find(MainActivity.class).getIntent().getStringExtra("Result"));
	}

	// Drawer entries Share and Rate Us send a chooser and the store page to other apps
	@Test
	public void shareAndRateUsOpenOtherApps() {
		MainActivity main = host.launch();
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		// Rows 3 and 4 are Share and Rate Us, following the title order checked in
		// startLoadsConfigAndOpensMain.
		host.tap(drawer, 3);
		host.idle();
		// The newest intent sent to another app is the last entry in host.external.
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));
		host.tap(drawer, 4);
		host.idle();
		Intent rate = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName() + "&hl=en", rate.getDataString());
		// MainActivity is still the activity found, so neither entry replaced it.
		assertSame(main, host.find(MainActivity.class));
	}

	// Menu icon toggles the drawer; back closes an open drawer, else asks "Are you sure?" and "No" stays
	@Test
	public void menuToggleAndBack() {
		MainActivity main = host.launch();
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		View toggle = main.findViewById(R.id.menu_toggle);
		toggle.performClick();
		slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		toggle.performClick();
		slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		toggle.performClick();
		slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		// This dialog is captured before back is pressed, so a new dialog would show up as a
		// different object.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		main.onBackPressed();
		slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		// Back with the drawer open only closes the drawer and raises no dialog.
		assertSame("no dialog", progress, ShadowAlertDialog.getLatestAlertDialog());
		main.onBackPressed();
		host.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves MainActivity open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertFalse(dialog.isShowing());
		assertSame(main, host.find(MainActivity.class));
	}

	// Ads: on no fill the banner falls back to one StartApp banner, LoadAdds closes, also where it picks a network
	// it doesn't load; a url interstitial still opens its url
	@Test
	public void adsFallBackAndCloseOnNoFill() {
		MainActivity main = host.launch();
		RelativeLayout banner = main.findViewById(R.id.Banner_Ad);
		// The wait ends once LoadAdds has closed and a StartApp Banner is the last child of the
		// banner container.
		host.waitUntil(() -> host.find(LoadAdds.class) == null && banner.getChildCount() > 0
				&& banner.getChildAt(banner.getChildCount() - 1) instanceof Banner);
		assertTrue("LoadAdds ran", host.opened.contains(LoadAdds.class));
		assertEquals(View.VISIBLE, banner.getVisibility());
		int banners = 0;
		for (int i = 0; i < banner.getChildCount(); i++)
			if (banner.getChildAt(i) instanceof Banner)
				banners++;
		// Exactly one Banner child must be present, so a resume of MainActivity does not add
		// another.
		assertEquals("resumes do not stack banners", 1, banners);
		// With this ratio, the LoadAdds started next must close on its own, checked after idling.
		PopUpTask.Interestitial_Ratio = new String[] { "0", "0", "0", "1" };
		host.startActivity(new Intent(main, LoadAdds.class));
		host.idle();
		assertNull(host.find(LoadAdds.class));
		// An AdmobAds built with a url opens that url as an ACTION_VIEW intent.
		new AdmobAds(main, "http://localhost/pages/talk1.html");
		host.idle();
		Intent page = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost/pages/talk1.html", page.getDataString());
		assertSame(main, host.find(MainActivity.class));
	}
}
