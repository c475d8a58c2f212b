/*
 * Lists the audio items that SongsManager returns as its playlist, reusing the online audio layout
 * with the search bar hidden. Tapping a row opens Audio_Player with the whole list, the row index
 * and Isdownload set to true.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.example.adapter.Audio_Bayannat_Apapter;
import com.example.helping.Favourites_model;
import com.example.helping.SongsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentDownloadsAudio extends Fragment
{

    List<Favourites_model> FavList = new ArrayList<Favourites_model>();

    /**
     * Static and separate from the list of the same name in FragmentAudios; it is replaced by the
     * playlist each time the view is created.
     */
    public static ArrayList<HashMap<String, String>> audioBayanatList = new ArrayList<HashMap<String, String>>();
    ListView audioList;
    RelativeLayout searchlayout;
    FragmentDownload fragmentDownload;


    /**
     * The system makes the page again with this one when it restores the screen.
     */
    public FragmentDownloadsAudio()
    {
    }

    /**
     * Keeps the parent download fragment; the no-argument constructor leaves this field null.
     */
    public FragmentDownloadsAudio(FragmentDownload fragmentDownload)
    {
        this.fragmentDownload=fragmentDownload;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_audios, container, false);
        audioList=(ListView)rootView.findViewById(R.id.list_View);
        searchlayout=(RelativeLayout)rootView.findViewById(R.id.searchlayout);
        searchlayout.setVisibility(View.GONE);
        SongsManager plm = new SongsManager();
        // clear() empties the old list object, which an earlier adapter may still hold, before the
        // field is pointed at the new playlist.
        audioBayanatList.clear();
        audioBayanatList = plm.getPlayList();
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Intent intent = new Intent(getActivity(),Audio_Player.class);
                // This is the same list the adapter below shows, so index i matches the tapped
                // row.
                intent.putExtra("bayaanList", audioBayanatList);
                intent.putExtra("index", i);
                intent.putExtra("Isdownload","true");
                startActivity(intent);
            }
        });
        Audio_Bayannat_Apapter adapter = new Audio_Bayannat_Apapter(getActivity(), audioBayanatList);
        audioList.setAdapter(adapter);
        return rootView;
    }
}
