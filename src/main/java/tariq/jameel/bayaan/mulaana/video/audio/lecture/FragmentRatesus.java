/*
 * Inflates the fragment_rateus layout and returns it with no further setup; it extends the
 * framework android.app.Fragment, not the androidx Fragment the other screens use.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentRatesus extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rateus, container, false);

        return rootView;
    }

}
