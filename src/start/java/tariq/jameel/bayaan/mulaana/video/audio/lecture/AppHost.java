package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;


import com.example.helping.PopUpTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Plays the device's part for the start command and the tests: points the app at the backend
 * stand-in, keeps external storage at /sdcard, lets the host's MediaPlayer play what the stand-in
 * serves and what lies on the card, creates each activity and service the app starts from its
 * intent, and pauses, resumes and destroys activities as a device would.
 */
public class AppHost {
	public static final int MEDIA_DURATION = 60000;
	public final Backend backend;
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Each activity class started, in order. */
	public final List<Class<? extends Activity>> opened = new ArrayList<>();
	/** Intents for other apps (chooser, store page, external player). */
	public final List<Intent> external = new ArrayList<>();

	public AppHost() throws Exception {
		backend = Backend.start(new File("stubs/catalogue"));
		PopUpTask.url = backend.configUrl();
		System.setProperty("youtubeExtractor.server", backend.base());
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		List<String> media = backend.mediaUrls();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String s = ReflectionHelpers.getField(source, "dataSource");
			return media.contains(s) || new File(s).isFile()
					? new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0) : null;
		});
	}

	/** Launches the app as its launcher icon does and waits for MainActivity. */
	public MainActivity launch() {
		startActivity(new Intent(app, SplashActivity.class));
		return waitFor(MainActivity.class);
	}

	public void startActivity(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			opened.add(c);
			if (!stack.isEmpty())
				top().pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			if (!stack.isEmpty())
				top().stop();
			stack.add(controller);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Taps row i of the list, as a finger would. */
	public void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Scrolls the list until its last row shows, and lets the app answer. */
	public void scrollToEnd(ListView list) throws Exception {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(list);
		int n = list.getAdapter().getCount();
		listener.onScroll(list, 0, n, n);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** The title that row i of the list shows. */
	public static String title(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tvBayaanTitle)).getText().toString();
	}

	/** Runs what is due on the main thread and answers what the app asked of the system. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
				startActivity(intent);
			else
				external.add(intent);
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				ActivityController<? extends Activity> finished = stack.remove(i);
				if (wasTop) {
					finished.pause().stop();
					if (!stack.isEmpty())
						top().restart().resume();
				}
				finished.destroy();
			}
		}
	}

	/** Idles until the condition holds, for at most 20 seconds. */
	public void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The newest live activity of that class, waiting for it to come. */
	public <T extends Activity> T waitFor(Class<T> c) {
		waitUntil(() -> find(c) != null);
		return find(c);
	}

	public <T extends Activity> T find(Class<T> c) {
		for (int i = stack.size() - 1; i >= 0; i--)
			if (c.isInstance(stack.get(i).get()) && !stack.get(i).get().isFinishing())
				return c.cast(stack.get(i).get());
		return null;
	}
}
