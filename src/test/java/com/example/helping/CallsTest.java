/*
 * Exercises helper classes one at a time against the backend AppHost serves and a local echo
 * server. The tests cover RulesTask page rules, the getCurl2 step chains of Helping and Helping2,
 * and JsonTask's listener. They also cover favourites in preferences and in DBHandler, the coding
 * and text helpers, the URL cache in JsonClass and DBCache, RandomCollection weights, Utilities
 * arithmetic and three fragments. Each test gets a fresh AppHost from setUp.
 */
package com.example.helping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.FrameLayout;

import com.b.a.a.a.h.a.JsonTask;
import com.example.async.RulesTask;
import com.example.database.DBCache;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.AppHost;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.FragmentRatesus;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.FragmentSearch;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.FragmentShare;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.MainActivity;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.WebView_activity;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// The static links are cleared so a value left by an earlier test cannot satisfy this
		// test's assertion.
		RulesTask.links = null;
	}

	// Rules: the "" rule cuts the player block, the "links" rule keeps its mp4 links, a "web" rule opens the page
	@Test
	public void rulesTaskFollowsPageRules() {
		MainActivity main = host.launch();
		RulesTask task = new RulesTask(main, 0);
		task.execute("http://localhost/pages/talk1.html");
		// AsyncTask marks itself FINISHED after onPostExecute returns, so links and
		// Helping2.result are settled once the wait ends.
		host.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Arrays.asList("http://localhost/media/v1.mp4", "http://localhost/media/v2.mp4"), RulesTask.links);
		// Entry 0 of the static Helping2.result is the cut page: it still holds thumb1.png but no
		// longer the Footer.
		assertTrue(Helping2.result.get(0).contains("thumb1.png"));
		assertFalse(Helping2.result.get(0).contains("Footer"));

		new RulesTask(main, 0).execute("http://localhost/pages/talk2.html");
		// The second page's rule starts WebView_activity, which AppHost builds from the started
		// intent; its "URL" extra is the page itself.
		WebView_activity web = host.waitFor(WebView_activity.class);
		assertEquals("http://localhost/pages/talk2.html", web.getIntent().getStringExtra("URL"));
	}

	/**
	 * Lets both helpers' getCurl2 be called through one reference, with the arguments in the order
	 * url, start marker, end marker, post body and headers.
	 */
	interface Curl {
		String get(String url, String start, String end, String post, String headers);
	}

	// getCurl2 of both helpers: a missing marker stores the whole page, a failed step keeps its place, a
	// result with "$", "\" and spaces is sent as it is, post values are encoded once, "@" in a path is no login
	@Test
	public void getCurl2KeepsStepsAndValues() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below. The server answers
		// /text with a fixed string and any other path with its raw path, its X-Note header and
		// its body, so the reply echoes exactly what was sent.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = (ex.getRequestURI().getPath().equals("/text") ? "price $1 \\ off"
					: ex.getRequestURI().getRawPath() + " " + ex.getRequestHeaders().getFirst("X-Note") + " " + body)
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		echo.start();
		String base = "http://127.0.0.1:" + echo.getAddress().getPort(), page = "http://localhost/pages/talk2.html";
		String whole = new String(Files.readAllBytes(Paths.get("stubs/catalogue/pages/talk2.html")), StandardCharsets.UTF_8);
		Curl[] curls = { new Helping2(host.app)::getCurl2, new Helping(host.app)::getCurl2 };
		List<?>[] results = { Helping2.result, Helping.result };
		for (int i = 0; i < curls.length; i++) {
			// The start marker is found but the end marker is not, so the whole page is stored.
			curls[i].get(page, "<title>", "<none>", "", "");
			// Here the start marker is missing and the end marker present, which again stores the
			// whole page.
			curls[i].get(page, "<none>", "</title>", "", "");
			// Nothing listens on loopback port 1, so this step fails and stores "" in its slot,
			// keeping later steps at their positions.
			curls[i].get("http://127.0.0.1:1/", "", "", "", "");
			// This step's result, index 3, is the text containing "$", "\" and spaces.
			curls[i].get(base + "/text", "", "", "", "");
			// Both "{3}" placeholders take result 3. The header receives it unchanged, while the
			// post value is form-encoded once: "price $1 \ off" becomes "price+%241+%5C+off", and
			// "a=b" becomes "a%3Db" only inside its value. The echoed raw path "/p@x" shows that
			// "@" stays part of the path.
			curls[i].get(base + "/p@x", "", "", "v={3}&e=&w=a=b", "X-Note={3}");
			assertEquals(Arrays.asList(whole, whole, "", "price $1 \\ off",
					"/p@x price $1 \\ off v=price+%241+%5C+off&e=&w=a%3Db"), results[i]);
		}
		echo.stop(0);
	}

	// JsonTask run on an executor tells its listener when done, and runs without one
	@Test
	public void jsonTaskTellsListener() {
		// A one-thread executor runs both tasks, while waitUntil keeps idling the main looper as
		// it polls.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		JsonTask[] done = new JsonTask[1];
		JsonTask task = new Task();
		// The listener stores what it is given, and assertSame later shows it receives the task
		// itself.
		task.setListener(t -> done[0] = t);
		task.execute(executor);
		// This task has no listener but must still reach FINISHED.
		JsonTask alone = new Task();
		alone.execute(executor);
		host.waitUntil(() -> done[0] != null && alone.getStatus() == AsyncTask.Status.FINISHED);
		assertSame(task, done[0]);
	}

	static class Task extends JsonTask {
		Task() {
			super(null);
		}

		@Override
		protected String doInBackground(Void... v) {
			return "{}";
		}
	}

	// Favourites list in preferences: add, read, remove, clear; getValue of the context-built instance
	@Test
	public void sharedPreferenceFavourites() {
		SharedPreference prefs = new SharedPreference(host.app);
		// Before any add, getFavorites returns null rather than an empty list, and removing an
		// absent id is accepted.
		assertNull(prefs.getFavorites(host.app));
		prefs.removeFavorite(host.app, "105");
		prefs.addFavorite(host.app, "105");
		prefs.addFavorite(host.app, "102");
		assertEquals(Arrays.asList("105", "102"), prefs.getFavorites(host.app));
		// getValue returns the stored JSON array text in insertion order.
		assertEquals("[\"105\",\"102\"]", prefs.getValue());
		prefs.removeFavorite(host.app, "105");
		assertEquals(Arrays.asList("102"), prefs.getFavorites(host.app));
		prefs.clearSharedPreference(host.app);
		assertNull(prefs.getFavorites(host.app));
		assertNull(prefs.getValue());
	}

	// The XOR coding decodes the server's fields and is its own inverse; URL encoding, TextBetween, extractUrls
	@Test
	public void codingAndTextHelpers() throws Exception {
		// Fetches the listing for id 149; the first entry's bayan_url arrives coded.
		JSONObject listing = new JsonClass().Getresponse("http://lectures.example/naat2/tariq_jameel_audio.php?id=149", host.app);
		String enc = listing.getJSONObject("result").getJSONArray("data").getJSONObject(0).getString("bayan_url");
		String url = Helping2.convert(enc);
		assertTrue(url, url.startsWith("http://localhost/media/"));
		// Applying convert to the decoded url gives back the coded text, so one call both codes
		// and decodes.
		assertEquals(enc, Helping2.convert(url));
		// Helping's convert gives a different result from Helping2's on the same input, yet is
		// also its own inverse.
		assertNotEquals(url, Helping.convert(url));
		assertEquals(url, Helping.convert(Helping.convert(url)));
		assertEquals("", Helping2.convert(null));
		String key = Helping2.developer_id;
		// For this input, replacing developer_id with "short" leaves the output unchanged. The
		// original value is restored before asserting so later code sees it.
		Helping2.developer_id = "short";
		String same = Helping2.convert(enc);
		Helping2.developer_id = key;
		assertEquals(enc, same);

		Helping2 h = new Helping2(host.app);
		assertEquals("httpu00253Au00252Fu00252Fhu00253Fau00253D1u002526bu00253Du00252520", h.encodeUrl("http://h?a=1&b=%20"));
		// Helping's encodeUrl leaves the existing "%20" as it is, whereas Helping2's above
		// rewrites it.
		assertEquals("au00253D%20", new Helping(host.app).encodeUrl("a=%20"));
		// getXMLFromEncodedUrl returns the page's first line coded, and null when the connection
		// fails.
		String line = h.getXMLFromEncodedUrl("http://localhost/pages/talk2.html");
		assertEquals("<!DOCTYPE html>", Helping2.convert(line));
		assertNull(h.getXMLFromEncodedUrl("http://127.0.0.1:1/"));
		// TextBetween returns only the first match, and "" when the start marker is absent.
		assertEquals("x", h.TextBetween("<b>", "</b>", "a<b>x</b><b>y</b>"));
		assertEquals("", h.TextBetween("<i>", "</i>", "a<b>x</b>"));
		// The mp4 links are kept whether they sit in a plain href or in JSON with "\/" escapes,
		// which are unescaped; the png is dropped.
		assertEquals(Arrays.asList("http://h/v.mp4", "http://h/w.mp4"),
				h.extractUrls("<a href=\"http://h/v.mp4\">v</a> http://h/p.png {\"u\":\"http:\\/\\/h\\/w.mp4\"}"));
	}

	// GetString serves a fresh cached row without asking, refetches a stale one, serves a stale row when the server fails; DBCache keeps Max rows
	@Test
	public void cachedStringsAndCacheCap() {
		String page = "http://localhost/pages/talk2.html", gone = "http://localhost/pages/gone.html", down = "http://127.0.0.1:1/x";
		Time now = new Time();
		now.setToNow();
		// Cache rows are stamped in whole seconds: milliseconds divided by 1000.
		int time = (int) (now.toMillis(false) / 1000);
		DBCache db = new DBCache(host.app).open();
		db.insertRecords(page, "old", time);
		db.insertRecords(gone, "old gone", time);
		db.insertRecords(down, "old down", time);
		db.close();
		JsonClass json = new JsonClass();
		int asked = host.backend.requests("/pages/talk2.html");
		// With an age of 60, a row stored just now is served, and the unchanged request count
		// shows no fetch was made.
		assertEquals("old", json.GetString(page, host.app, 60));
		assertEquals(asked, host.backend.requests("/pages/talk2.html"));

		// After 61 minutes the same row counts as stale, so the age argument behaves as minutes.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
		// The stale row is refetched and replaced, so the repeated call is served from cache, as
		// asked + 1 confirms.
		assertTrue(json.GetString(page, host.app, 60).contains("Talk 2"));
		assertTrue(json.GetString(page, host.app, 60).contains("Talk 2"));
		assertEquals(asked + 1, host.backend.requests("/pages/talk2.html"));
		// When the refetch fails, the stale row is returned instead of null; down.html shows the
		// same with a refused connection.
		assertEquals("old gone", json.GetString(gone, host.app, 60));
		assertEquals("old down", json.GetString(down, host.app, 60));
		// With no row and no page, the result is null.
		assertNull(json.GetString("http://localhost/pages/none.html", host.app, 60));

		db.open();
		// Adding Max + 1 rows still leaves exactly Max rows: u0 is evicted while u1 stays.
		for (int i = 0; i <= DBCache.Max; i++)
			db.insertRecords("u" + i, "r", time);
		assertEquals(DBCache.Max, db.getRecords().getCount());
		assertEquals(0, db.getRecordsByUrl("u0").getCount());
		assertEquals(1, db.getRecordsByUrl("u1").getCount());
		db.close();
	}

	// Favourites table: GetFavourite looks a bayaan up (null when unknown), UpdateFavourite rewrites it
	@Test
	public void favouriteLookupAndUpdate() {
		DBHandler db = new DBHandler(host.app);
		// An unknown id gives null.
		assertNull(db.GetFavourite(105));
		db.AddFavourite(new Favourites_model(105, "Bayaan Night Prayer", "http://localhost/media/a105.mp3", "img"));
		Favourites_model fav = db.GetFavourite(105);
		assertEquals(105, fav.getID());
		assertEquals("Bayaan Night Prayer", fav.get_bayaanTitle());
		assertEquals("http://localhost/media/a105.mp3", fav.get_bayanPath());
		fav.set_bayaanTitle("Renamed");
		// UpdateFavourite returns the number of rows changed: 1 for an existing id, and 0 for 999,
		// which it does not insert either.
		assertEquals(1, db.UpdateFavourite(fav));
		assertEquals("Renamed", db.GetFavourite(105).get_bayaanTitle());
		assertEquals(0, db.UpdateFavourite(new Favourites_model(999, "x", "y", "z")));
		assertNull(db.GetFavourite(999));
	}

	// Ad network choice: a weight of 0 (or less) is never picked, every positive one is
	@Test
	public void randomCollectionPicksOnlyPositiveWeights() {
		// add skips the weights 0 and -5, so the map holds only the running totals 30 and 100.
		// next draws a value in [0, 100), and higherEntry picks facebook below 30 and startapp
		// otherwise; a draw of 45, for example, maps to key 100, which is startapp.
		RandomCollection<String> rc = new RandomCollection<String>().add(0, "admob").add(30, "facebook").add(-5, "none").add(70, "startapp");
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 2000; i++)
			seen.add(rc.next());
		assertEquals(new HashSet<>(Arrays.asList("facebook", "startapp")), seen);
	}

	// Player timer text and seek bar arithmetic
	@Test
	public void utilitiesTimerAndProgress() {
		Utilities u = new Utilities();
		// 65000 ms is 1 minute and 5 seconds, with the seconds zero-padded to two digits.
		assertEquals("1:05", u.milliSecondsToTimer(65000));
		assertEquals(50, u.getProgressPercentage(30000, 60000));
		// A zero total gives 0.
		assertEquals(0, u.getProgressPercentage(0, 0));
		// 50 percent of 60000 ms is 30000 ms.
		assertEquals(30000, u.progressToTimer(50, 60000));
	}

	// Rate us, search and share fragments inflate their layouts
	@Test
	public void plainFragmentsInflate() {
		// A plain Activity hosts each fragment in a container with id 1, and commitNow attaches
		// the fragment at once so getView is ready.
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout container = new FrameLayout(activity);
		container.setId(1);
		activity.setContentView(container);
		for (Fragment f : new Fragment[] { new FragmentRatesus(), new FragmentSearch(), new FragmentShare() }) {
			activity.getFragmentManager().beginTransaction().replace(1, f).commitNow();
			assertTrue(f.getView() instanceof FrameLayout);
			assertSame(container, f.getView().getParent());
		}
	}
}
