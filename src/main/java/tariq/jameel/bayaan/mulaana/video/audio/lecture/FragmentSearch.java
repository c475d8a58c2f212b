/*
 * Inflates the fragment_search layout and returns it with no further setup; it extends the
 * framework android.app.Fragment rather than the androidx Fragment used elsewhere.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSearch extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        return rootView;

    }


}
