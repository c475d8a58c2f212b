/*
 * Lists the videos that SongsManagerVideo returns as its playlist, in the shared audio layout with
 * the search bar hidden. Tapping a row hands that row's bayan_url, typed as mp4 video, to an app
 * that can view it.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.example.adapter.Video_Bayannat_Adapter;
import com.example.helping.SongsManagerVideo;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentDownloadsVideos extends Fragment {


    /**
     * Static, and pointed at a fresh playlist each time the view is created.
     */
    public static ArrayList<HashMap<String, String>> videoBayanatList = new ArrayList<HashMap<String, String>>();
    ListView videoList;
    RelativeLayout searchlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_audios, container, false);
        searchlayout=(RelativeLayout)rootView.findViewById(R.id.searchlayout);
        searchlayout.setVisibility(View.GONE);
        videoList=(ListView)rootView.findViewById(R.id.list_View);
        SongsManagerVideo plm = new SongsManagerVideo();
        // Clearing first empties the previous list object before the field moves to the new
        // playlist.
        videoBayanatList.clear();
        videoBayanatList = plm.getPlayList();
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {


                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(videoBayanatList.get(i).get("bayan_url")));
                // setDataAndType puts the same URI back together with the video/mp4 type; calling
                // setType alone would clear the data set by the constructor.
                intent.setDataAndType(Uri.parse(videoBayanatList.get(i).get("bayan_url")), "video/mp4");

                startActivity(intent);
            }
        });


        Video_Bayannat_Adapter adapter = new Video_Bayannat_Adapter(getActivity(), videoBayanatList);
        videoList.setAdapter(adapter);
        return rootView;
    }
}
