package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from SplashActivity on the backend stand-in and
 * prints what MainActivity shows. Not a test; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.launch();
		ListView videos = main.findViewById(R.id.list_View);
		host.waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0);
		System.out.println("== MainActivity ==");
		print("Drawer", main.findViewById(R.id.list_slidermenu));
		print("Videos", videos);
	}

	private static void print(String name, ListView list) {
		System.out.println(name + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + AppHost.title(list, i));
	}
}
