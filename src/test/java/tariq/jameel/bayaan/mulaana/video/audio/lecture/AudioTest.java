/*
 * Drives the audio side of the app under Robolectric. Each test launches MainActivity through
 * AppHost, opens Audios from the slide menu, and checks paging, the page cache, search, the
 * Audio_Player controls, favourites and downloads against what host.backend serves. The helpers at
 * the end chain together: audios() calls open(1), then waits for ten rows, and play() taps a row
 * and waits for the player to start. tearDown restores PopUpTask.Domain_Url, which one test points
 * elsewhere, and deletes the downloaded file so no test inherits it.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tariq.jameel.bayaan.mulaana.video.audio.lecture.AppHost.title;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.helping.DBHandler;
import com.example.helping.PopUpTask;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * LISTING is the path whose request count tells a server fetch apart from a cached or stopped
	 * one. NO_MORE is the toast text expected when paging goes past the last page or a search
	 * finds nothing.
	 */
	static final String LISTING = "/tariq_jameel_audio_v2.php", NO_MORE = "No More Albums Available";
	/**
	 * This is where a download of the first row is expected to land, named after its title.
	 */
	static final File DOWNLOADED = new File("/sdcard/MoulanaBayaan/Bayaan Friday Sermon.mp3");
	AppHost host;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.launch();
	}

	@After
	public void tearDown() {
		// The reset runs after every test, so an address set in searchAndServerGivingNothing does
		// not reach the next test, even when that test fails.
		PopUpTask.Domain_Url = host.backend.base();
		DOWNLOADED.delete();
	}

	// Audios: page 1 holds 10 decoded rows, the end of the list loads page 2, past the last page a toast and no more loads.
	@Test
	public void audiosPageToTheEnd() throws Exception {
		ListView list = audios();
		// Adapter items are maps of a row's fields, so the row's bayan_url can be read from them
		// directly.
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("Bayaan Friday Sermon", title(list, 0));
		assertEquals("http://localhost/media/bayan2.mp3", first.get("bayan_url"));
		assertEquals("Bayaan Parents", title(list, 9));
		host.scrollToEnd(list);
		// Page 2 adds two rows (10 + 2 = 12), so a count of 12 shows that the second page arrived.
		host.waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("Bayaan Patience", title(list, 11));
		host.scrollToEnd(list);
		host.waitUntil(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
		// The count is taken after the no-more toast, so the scroll that follows must leave it
		// unchanged. That shows no further page was requested.
		int asked = host.backend.requests(LISTING);
		host.scrollToEnd(list);
		assertEquals(asked, host.backend.requests(LISTING));
		assertEquals(12, list.getAdapter().getCount());
	}

	// Cache: the same page asked again within 15 minutes comes from DBCache, not the server.
	@Test
	public void samePageWithinFifteenMinutesComesFromCache() {
		audios();
		// The first visit filled the cache, so the second visit must not add a request.
		int asked = host.backend.requests(LISTING);
		ListView again = audios();
		assertEquals("Bayaan Friday Sermon", title(again, 0));
		assertEquals(asked, host.backend.requests(LISTING));
	}

	// Search lists only the keyword's matches and pages within them, an empty result says no more; a dead server says "Album not found".
	@Test
	public void searchAndServerGivingNothing() throws Exception {
		ListView list = audios();
		search("Prayer");
		// Two matches together with pageNumber 2 show that the search's first page has been taken
		// in. The scroll that follows then reaches past it and gets the no-more toast.
		host.waitUntil(() -> list.getAdapter().getCount() == 2 && FragmentAudios.pageNumber == 2);
		assertEquals("Bayaan Night Prayer", title(list, 0));
		assertEquals("Bayaan Prayer", title(list, 1));
		host.scrollToEnd(list);
		host.waitUntil(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
		// Clearing the toast log makes the next wait see a fresh no-more toast from the empty
		// search, not the one already shown.
		ShadowToast.reset();
		search("zzz");
		host.waitUntil(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		// This keyword matches every row, so the search pages like the plain list: 10 rows, then
		// 12.
		search("Bayaan");
		host.waitUntil(() -> list.getAdapter().getCount() == 10 && FragmentAudios.pageNumber == 2);
		host.scrollToEnd(list);
		host.waitUntil(() -> list.getAdapter().getCount() == 12);

		// With the domain set to this address the listing cannot be loaded, so tapping Audios
		// again must end in the "Album not found" toast.
		PopUpTask.Domain_Url = "http://localhost:9/";
		host.tap(main.findViewById(R.id.list_slidermenu), 1);
		host.waitUntil(() -> "Album not found".equals(ShadowToast.getTextOfLatestToast()));
		ListView dead = main.findViewById(R.id.list_View);
		// A failed load may leave the list without an adapter, so both null and empty pass.
		assertTrue(dead.getAdapter() == null || dead.getAdapter().getCount() == 0);
	}

	// Audio_Player: plays the tapped row's bayan_url, shows its length, toggles play/pause, moves with next/previous.
	@Test
	public void playerPlaysTogglesAndMoves() {
		Audio_Player player = play(audios(), 0);
		// Isdownload is passed as the text "false" for a streamed row; the downloaded case below
		// passes "true".
		assertEquals("false", player.getIntent().getStringExtra("Isdownload"));
		// The whole page of 10 rows goes to the player, so next and previous move within it.
		assertEquals(10, ((List<?>) player.getIntent().getSerializableExtra("bayaanList")).size());
		assertEquals(source("http://localhost/media/bayan2.mp3"), source(player));
		assertEquals("1:00", text(player, R.id.total_time));
		// play() left the player running, so this first click pauses it and the button then offers
		// Play.
		player.findViewById(R.id.btn_play).performClick();
		assertFalse(player.mp.isPlaying());
		assertEquals("Play", text(player, R.id.btn_play));
		player.findViewById(R.id.btn_play).performClick();
		assertTrue(player.mp.isPlaying());
		assertEquals("Pause", text(player, R.id.btn_play));
		// Previous on row 0 keeps the same title: it does not wrap around to row 9.
		player.findViewById(R.id.btn_previous).performClick();
		assertEquals("Bayaan Friday Sermon", text(player, R.id.player_title));
		// Next loads row 1 afresh, so the test waits for playback before it checks the title and
		// the source.
		player.findViewById(R.id.btn_next).performClick();
		host.waitUntil(() -> player.mp.isPlaying());
		assertEquals("Bayaan Forgiveness", text(player, R.id.player_title));
		assertEquals(source("http://localhost/media/bayan1.mp3"), source(player));
		player.findViewById(R.id.btn_previous).performClick();
		host.waitUntil(() -> player.mp.isPlaying());
		assertEquals("Bayaan Friday Sermon", text(player, R.id.player_title));
		assertEquals(source("http://localhost/media/bayan2.mp3"), source(player));
	}

	// Favourites: the button adds and removes by id; two added audios are listed in Favourites, again when its view is
	// made again, and open the player.
	@Test
	public void favouritesAddRemoveAndList() {
		Audio_Player player = play(audios(), 0);
		// A second DBHandler on the player's context reads the favourites that the button writes,
		// checked through isAvailable by id.
		DBHandler db = new DBHandler(player);
		player.findViewById(R.id.btn_fav).performClick();
		// The row playing first is stored under id 112, and the button text switches to offer
		// removal.
		assertTrue(db.isAvailable("112"));
		assertEquals("Remove from Favourites", text(player, R.id.btn_fav));
		player.findViewById(R.id.btn_fav).performClick();
		assertFalse(db.isAvailable("112"));
		assertEquals("Add to Favourites", text(player, R.id.btn_fav));
		// The third click adds row 0 again; then next plus another click adds row 1 under id 111,
		// leaving two favourites.
		player.findViewById(R.id.btn_fav).performClick();
		player.findViewById(R.id.btn_next).performClick();
		player.findViewById(R.id.btn_fav).performClick();
		assertTrue(db.isAvailable("111"));
		// Finishing the player and idling returns to MainActivity before the drawer is tapped.
		player.finish();
		host.idle();

		ListView favs = open(2);
		assertEquals(2, favs.getAdapter().getCount());
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment shown = fm.findFragmentById(R.id.content_frame);
		// Detaching and reattaching the shown fragment rebuilds its view, so the two rows must be
		// loaded again and not kept from the old view.
		fm.beginTransaction().detach(shown).commitNow();
		fm.beginTransaction().attach(shown).commitNow();
		host.waitUntil(() -> host.find(LoadAdds.class) == null);
		// The list is looked up again because the rebuilt view holds a new list_View.
		favs = main.findViewById(R.id.list_View);
		assertEquals(2, favs.getAdapter().getCount());
		assertEquals("Bayaan Friday Sermon", title(favs, 0));
		assertEquals("Bayaan Forgiveness", title(favs, 1));
		// Tapping a favourite passes its stored bayan_url and index on to the player.
		Audio_Player fromFavs = play(favs, 1);
		assertEquals("Bayaan Forgiveness", text(fromFavs, R.id.player_title));
		assertEquals(source("http://localhost/media/bayan1.mp3"), source(fromFavs));
	}

	// Download: a failed one says so; the file lands whole in MoulanaBayaan, is listed under Downloads > Audio and plays
	// locally without fav/download; the Downloads screen outlives a turn of the device.
	@Test
	public void downloadThenPlayFromDownloads() {
		Audio_Player player = play(audios(), 0);
		// put returns the previous url, which is kept so it can be restored after the failing
		// attempt.
		String url = player.bayaanList.get(0).put("bayan_url", "http://localhost/media/none.mp3");
		player.findViewById(R.id.btn_download).performClick();
		host.waitUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		// With that url the download fails, and it must leave no file behind.
		assertFalse(DOWNLOADED.exists());
		player.bayaanList.get(0).put("bayan_url", url);
		player.findViewById(R.id.btn_download).performClick();
		host.waitUntil(() -> "DownLoading Completed !".equals(ShadowToast.getTextOfLatestToast()));
		// Equal lengths with the served file show that the whole body was written.
		assertEquals(new File("stubs/catalogue/media/bayan2.mp3").length(), DOWNLOADED.length());
		player.finish();
		host.idle();

		ListView list = downloadedAudios();
		// The row is found by title, because the Downloads list can hold other files in the
		// folder.
		int i = 0;
		while (!"Bayaan Friday Sermon".equals(title(list, i)))
			i++;
		Audio_Player local = play(list, i);
		assertEquals("true", local.getIntent().getStringExtra("Isdownload"));
		// A local play hides the favourite and download buttons and sets the file path as the
		// source.
		assertEquals(View.GONE, local.findViewById(R.id.btn_fav).getVisibility());
		assertEquals(View.GONE, local.findViewById(R.id.btn_download).getVisibility());
		assertEquals(source(DOWNLOADED.getPath()), source(local));
		local.finish();
		host.idle();

		// a second visit, after another screen, lists the files again
		audios();
		// After Audios has replaced the screen, opening Downloads again must list the file at the
		// same row.
		assertEquals("Bayaan Friday Sermon", title(downloadedAudios(), i));
		// Recreating the top activity mimics a turn of the device; the restored MainActivity must
		// still show FragmentDownload.
		host.stack.get(host.stack.size() - 1).recreate();
		MainActivity turned = (MainActivity) host.stack.get(host.stack.size() - 1).get();
		assertTrue(turned.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentDownload);
	}

	/**
	 * Opens Downloads from its menu button and waits until the audio tab's view exists, since it
	 * can appear after the fragment. Returns that tab's list.
	 */
	ListView downloadedAudios() {
		main.findViewById(R.id.menu_download).performClick();
		host.idle();
		FragmentDownload downloads = (FragmentDownload) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		host.waitUntil(() -> downloads.audio.getView() != null);
		return downloads.audio.getView().findViewById(R.id.list_View);
	}

	/**
	 * Opens Audios, drawer row 1, and returns its list once the first page of 10 rows is in.
	 */
	ListView audios() {
		ListView list = open(1);
		host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		return list;
	}

	/**
	 * Taps a drawer row and waits until no LoadAdds activity is open. list_View is read afterwards
	 * so that the newly shown screen's list is found.
	 */
	ListView open(int position) {
		host.tap(main.findViewById(R.id.list_slidermenu), position);
		host.waitUntil(() -> host.find(LoadAdds.class) == null);
		return main.findViewById(R.id.list_View);
	}

	/**
	 * Results arrive asynchronously, so every caller waits on the adapter or a toast afterwards.
	 */
	void search(String keyword) {
		((EditText) main.findViewById(R.id.search_edit_box)).setText(keyword);
		main.findViewById(R.id.search_btn).performClick();
	}

	/**
	 * Taps row i and waits until the new player is playing. Also checks that the player was given
	 * i as its index.
	 */
	Audio_Player play(ListView list, int i) {
		host.tap(list, i);
		Audio_Player player = host.waitFor(Audio_Player.class);
		host.waitUntil(() -> player.mp.isPlaying());
		assertEquals(i, player.getIntent().getIntExtra("index", -1));
		return player;
	}

	static String text(Audio_Player player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/**
	 * The player's source is read through Robolectric's MediaPlayer shadow.
	 */
	static DataSource source(Audio_Player player) {
		return shadowOf(player.mp).getDataSource();
	}

	/**
	 * A url or path is wrapped as a DataSource so it compares equal to what the player set.
	 */
	static DataSource source(String url) {
		return DataSource.toDataSource(url);
	}
}
