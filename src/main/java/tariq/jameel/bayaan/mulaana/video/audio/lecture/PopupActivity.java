package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;

/**
 * MainActivity holds a field of this type; nothing calls a member of it.
 */
public class PopupActivity extends Activity {
}
