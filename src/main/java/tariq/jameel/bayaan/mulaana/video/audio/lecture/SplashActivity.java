package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;
import android.os.Bundle;

import com.example.async.GetCountryCode;

/**
 * The launcher: looks up the country, then PopUpTask fetches the config, opens MainActivity and
 * finishes this screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new GetCountryCode(this).execute();
	}
}
