/*
 * Tests the video side under Robolectric. setUp launches MainActivity on its video list and waits
 * for 10 rows and for LoadAdds to close. The tests cover paging through /search, opening
 * WatchDrama with an extracted stream, video favourites, and downloads through DownloadService
 * with their notification, including cancelling by dismissing it. Stream lookup goes to the server
 * named by the youtubeExtractor.server property. Tests that point it elsewhere restore it, and
 * tearDown resets it together with DownloadService.downloadstatus and the downloaded file so the
 * next test does not inherit them.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tariq.jameel.bayaan.mulaana.video.audio.lecture.AppHost.title;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.helping.DownloadService;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Downloads land in this folder, each named after its video title with .mp4 added.
	 */
	static final File DIR = new File("/sdcard/MulanaTariqJameelVideos");
	static final String VID01 = "Tariq Jameel Bayan Patience in Hardship", VID02 = "Tariq Jameel Bayan Love for the Prophet";
	AppHost host;
	MainActivity main;
	ListView videos;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.launch();
		videos = main.findViewById(R.id.list_View);
		// first page shown and the interstitial closed
		host.waitUntil(() -> videos.getAdapter() != null && videos.getCount() == 10 && host.find(LoadAdds.class) == null);
	}

	@After
	public void tearDown() {
		System.setProperty("youtubeExtractor.server", host.backend.base());
		DownloadService.downloadstatus = true;
		new File(DIR, VID01 + ".mp4").delete();
	}

	// Videos: the first page shows 10, the end of the list asks the next page (3 more), and the last page stops paging.
	@Test
	public void videosPageToTheEnd() throws Exception {
		int asked = host.backend.requests("/search");
		host.scrollToEnd(videos);
		host.waitUntil(() -> videos.getCount() == 13);
		// Exactly one more /search request was made, for page 2 (10 + 3 = 13 rows).
		assertEquals(asked + 1, host.backend.requests("/search"));
		assertEquals(VID01, title(videos, 0));
		assertEquals("Tariq Jameel Bayan Forgiveness", title(videos, 10));
		assertEquals("Tariq Jameel Bayan Last Sermon", title(videos, 12));
		host.scrollToEnd(videos);
		// The pause, then idle, give any request this scroll might start time to reach the backend
		// and be handled before the counts are checked.
		Thread.sleep(300);
		host.idle();
		assertEquals(asked + 1, host.backend.requests("/search"));
		assertEquals(13, videos.getCount());
	}

	// Play: a tap opens WatchDrama with the first suitable stream; failed extraction toasts, only-unsuitable streams open nothing.
	@Test
	public void tapPlaysFirstSuitableStream() throws Exception {
		host.tap(videos, 1);
		WatchDrama watch = host.waitFor(WatchDrama.class);
		Intent in = watch.getIntent();
		// VideoURL carries the extracted stream, while url carries the video's watch page.
		assertEquals("http://localhost/media/v2.mp4", in.getStringExtra("VideoURL"));
		assertEquals(VID02, in.getStringExtra("VideoTitle"));
		assertEquals("https://www.youtube.com/watch?v=vid02", in.getStringExtra("url"));
		assertEquals(VID02, ((TextView) watch.findViewById(R.id.video_title)).getText().toString());
		watch.finish();
		host.idle();

		ShadowToast.reset();
		// Pointing extraction at this address makes it fail, so the tap must give the "No Video
		// Found" toast and open no WatchDrama.
		System.setProperty("youtubeExtractor.server", "http://localhost:9/");
		host.tap(videos, 0);
		host.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
		System.setProperty("youtubeExtractor.server", host.backend.base());
		assertNull(host.find(WatchDrama.class));

		// vid13 then vid01: extractions run in order, so vid13 has answered when vid01 opens.
		host.scrollToEnd(videos);
		host.waitUntil(() -> videos.getCount() == 13);
		ShadowToast.reset();
		// Row 12 is the video whose streams are all unsuitable, and row 0 is then tapped straight
		// after it.
		host.tap(videos, 12);
		host.tap(videos, 0);
		host.waitFor(WatchDrama.class);
		// Only one WatchDrama is open and not finishing, so the row 12 tap opened nothing.
		assertEquals(1, watchCount());
		assertEquals(VID01, host.find(WatchDrama.class).getIntent().getStringExtra("VideoTitle"));
		// Unlike a failed extraction, only-unsuitable streams raise no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	// Favourites: two videos added in WatchDrama are both listed, a tap reopens one, and the button removes it.
	@Test
	public void videoFavourites() throws Exception {
		// Rows 0 and 1 are each opened, added with the button, and closed again.
		for (int i = 0; i < 2; i++) {
			host.tap(videos, i);
			WatchDrama watch = host.waitFor(WatchDrama.class);
			Button fav = watch.findViewById(R.id.btn_fav);
			assertEquals("Add to Favourites", fav.getText().toString());
			fav.performClick();
			assertEquals("Remove from Favourites", fav.getText().toString());
			watch.finish();
			host.idle();
		}
		host.tap(main.findViewById(R.id.list_slidermenu), 2);
		host.idle();
		ListView favs = main.findViewById(R.id.list_View);
		assertEquals(2, favs.getAdapter().getCount());
		// Favourites are listed in the order they were added.
		assertEquals(VID01, title(favs, 0));
		assertEquals(VID02, title(favs, 1));

		host.tap(favs, 1);
		WatchDrama watch = host.waitFor(WatchDrama.class);
		assertEquals("http://localhost/media/v2.mp4", watch.getIntent().getStringExtra("VideoURL"));
		assertEquals("https://www.youtube.com/watch?v=vid02", watch.getIntent().getStringExtra("url"));
		Button fav = watch.findViewById(R.id.btn_fav);
		assertEquals("Remove from Favourites", fav.getText().toString());
		fav.performClick();
		assertEquals("Add to Favourites", fav.getText().toString());
		watch.finish();
		host.idle();
		// After removing a favourite and returning, the Favourites list shows one row, so it is
		// read again on return.
		ListView after = main.findViewById(R.id.list_View);
		assertEquals(1, after.getAdapter().getCount());
		assertEquals(VID01, title(after, 0));
	}

	// Download: the service saves the whole stream with a progress notification; the Downloads Video tab lists and opens it.
	@Test
	public void downloadVideoAndOpenIt() throws Exception {
		File file = new File(DIR, VID01 + ".mp4");
		file.delete();
		host.tap(videos, 0);
		WatchDrama watch = host.waitFor(WatchDrama.class);
		watch.findViewById(R.id.btn_download).performClick();
		// The served file's size is the length a whole download must reach.
		long size = new File("stubs/catalogue/media/v1.mp4").length();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait ends once the file is whole and notification 111 reads "Download complete".
		host.waitUntil(() -> file.length() == size && shadowOf(nm).getNotification(111) != null
				&& "Download complete".equals(text(shadowOf(nm).getNotification(111))));
		// dismissing the finished download's notification leaves the next download whole
		file.delete();
		// The finished download's notification is dismissed through its deleteIntent, just as a
		// user swipe would.
		shadowOf(nm).getNotification(111).deleteIntent.send();
		host.idle();
		watch.findViewById(R.id.btn_download).performClick();
		host.waitUntil(() -> file.length() == size);
		watch.finish();
		host.idle();

		main.findViewById(R.id.menu_download).performClick();
		host.idle();
		TabLayout tabs = main.findViewById(R.id.tab_layout);
		assertEquals("Audio", tabs.getTabAt(0).getText().toString());
		assertEquals("Video", tabs.getTabAt(1).getText().toString());
		tabs.getTabAt(1).select();
		host.idle();
		FragmentDownload download = (FragmentDownload) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = download.video.getView().findViewById(R.id.list_View);
		// The row is found by title, because the folder can hold other videos.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (title(list, i).equals(VID01))
				row = i;
		assertTrue(row >= 0);
		host.tap(list, row);
		host.idle();
		Intent view = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		// The tap must hand the file to another app as an ACTION_VIEW intent with type video/mp4.
		assertEquals(file.getPath(), view.getData().getPath());
	}

	// Cancel: dismissing the notification of a running download (its progress shown) stops it and leaves no file;
	// a download that fails says so.
	@Test
	public void cancelledDownloadLeavesNoFile() throws Exception {
		File file = new File(DIR, VID01 + ".mp4");
		// The latch holds the server halfway through the body until the notification has been
		// dismissed.
		CountDownLatch dismissed = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			// The server declares 4096 bytes, sends 2048, then waits. So the file holds 2048 bytes
			// and progress reads 50 while the download is held.
			ex.sendResponseHeaders(200, 4096);
			ex.getResponseBody().write(new byte[2048]);
			ex.getResponseBody().flush();
			try {
				dismissed.await();
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(new byte[2048]);
			ex.close();
		});
		slow.start();
		host.tap(videos, 0);
		WatchDrama watch = host.waitFor(WatchDrama.class);
		// videoUrl is changed on the open WatchDrama, so its download button fetches from the slow
		// server.
		watch.videoUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/v1.mp4";
		watch.findViewById(R.id.btn_download).performClick();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.waitUntil(() -> file.length() == 2048 && shadowOf(nm).getNotification(111) != null
				&& shadowOf(nm).getNotification(111).extras.getInt(Notification.EXTRA_PROGRESS) == 50);
		shadowOf(nm).getNotification(111).deleteIntent.send();
		host.idle();
		// Dismissing the running download's notification sets downloadstatus to false.
		assertFalse(DownloadService.downloadstatus);
		// Releasing the server lets the pending read return. The service then sets downloadstatus
		// back to true, and no partial file may remain.
		dismissed.countDown();
		host.waitUntil(() -> DownloadService.downloadstatus);
		assertFalse(file.exists());
		slow.stop(0);

		// With this url the download must fail: the notification reads "Download failed" and no
		// file is made.
		watch.videoUrl = "http://localhost/media/none.mp4";
		watch.findViewById(R.id.btn_download).performClick();
		host.waitUntil(() -> shadowOf(nm).getNotification(111) != null
				&& "Download failed".equals(text(shadowOf(nm).getNotification(111))));
		assertFalse(file.exists());
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null", so comparisons never meet a null.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Counts WatchDrama activities on host.stack that are not finishing, so an earlier, finished
	 * one does not count.
	 */
	private int watchCount() {
		int n = 0;
		for (int i = 0; i < host.stack.size(); i++)
			if (host.stack.get(i).get() instanceof WatchDrama && !host.stack.get(i).get().isFinishing())
				n++;
		return n;
	}
}
