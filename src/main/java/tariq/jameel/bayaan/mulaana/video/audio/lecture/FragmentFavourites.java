/*
 * Shows favourites read from DBHandler as one list of audio and video rows, and opens the matching
 * player on a tap. Each favourite becomes a map with id, title, bayan_url and songImage keys, and
 * an entry whose ID and path were already seen is skipped. A row whose songImage is "audio" goes
 * to Audio_Player. Any other row is treated as a YouTube link, and its streams are extracted
 * before WatchDrama starts. A tap sets shouldRefreshOnResume, so returning to the fragment
 * rebuilds the list from the database.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.example.adapter.Audio_Bayannat_Apapter1;
import com.example.helping.DBHandler;
import com.example.helping.Favourites_model;
import com.example.helping.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentFavourites extends Fragment {
    /**
     * Static, and cleared and refilled rather than replaced, so the adapter and the player intents
     * work on the same object.
     */
    public static ArrayList<HashMap<String, String>> audioBayanatList = new ArrayList<HashMap<String, String>>();
    public static int pageNumber = 1;
    String url = PopUpTask.Domain_Url+"tariq_jameel_audio_v2.php?id=149";
    boolean searching = false;
    ListView audioList;
    Audio_Bayannat_Apapter1 apapter;
    DBHandler db;
    List<String> mAllValues;
    private ArrayAdapter<String> mAdapter;
    private Context mContext;
    /**
     * Set on every row tap and cleared after one rebuild in onResume; it starts false, so the
     * first onResume rebuilds nothing.
     */
    private boolean shouldRefreshOnResume=false;
    List<Favourites_model> FavList = new ArrayList<Favourites_model>();

    /**
     * IDs with their paths already placed in the list; used to skip duplicates when favourites are
     * read more than once. Videos are all stored with ID 0, so their paths tell them apart.
     */
    ArrayList<String> data_id=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fav_frag, container, false);
        startActivity(new Intent(getActivity(), LoadAdds.class));
        audioList=(ListView)rootView.findViewById(R.id.list_View);
        db=new DBHandler(getActivity());

        FavList.clear();
        audioBayanatList.clear();
        data_id.clear();
        // The result replaces FavList, so the clear() above only empties the previous list object.
        FavList=db.GetAllFavourite();
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only rows whose songImage is exactly audio go to the audio player; every other
                // value takes the YouTube path.
                if(audioBayanatList.get(i).get("songImage").equals("audio")){
                    shouldRefreshOnResume = true;
                    Intent intent = new Intent(getActivity(), Audio_Player.class);
                    intent.putExtra("bayaanList", audioBayanatList);
                    intent.putExtra("index", i);
                    intent.putExtra("Isdownload", "false");
                    startActivity(intent);

                }
                else
                {
                    shouldRefreshOnResume = true;
                    getYoutubeDownloadUrl(audioBayanatList.get(i).get("bayan_url"),
                            audioBayanatList.get(i).get("title"),
                            getActivity());
                }

            }
        });


        // FavList already holds the favourites from the earlier call, so each entry appears twice
        // here; the data_id check keeps one row per ID and path.
        FavList.addAll(db.GetAllFavourite());
        for(int i=0;i< FavList.size();i++) {
            // Example: ID 0 with path p gives the key 0p, so a second ID 0 with the same path is
            // skipped, while one with a different path is kept.
            if(data_id.contains(FavList.get(i).getID() + FavList.get(i).get_bayanPath()))
            {
            }
            else
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(FavList.get(i).getID()));
                data_id.add(FavList.get(i).getID() + FavList.get(i).get_bayanPath());
                map.put("title", FavList.get(i).get_bayaanTitle());
                map.put("bayan_url", (FavList.get(i).get_bayanPath()));
                map.put("songImage", (FavList.get(i).get_image()));
                audioBayanatList.add(map);
            }
        }
        // A new adapter over the filled list shows the rows at once, without a separate change
        // notification.
        apapter=new Audio_Bayannat_Apapter1(getActivity(), audioBayanatList);
        audioList.setAdapter(apapter);
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs only after a tap has opened a player, so the rows match the database again when the
        // user comes back.
        if(shouldRefreshOnResume)
        {
            shouldRefreshOnResume = false;

            FavList.clear();
            // A new list has the same effect as clear(); here the database is read once, so the
            // check drops only duplicates stored in the database itself.
            data_id=new ArrayList<>();
            audioBayanatList.clear();
            db=new DBHandler(getActivity());
            FavList=db.GetAllFavourite();
            audioList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if(audioBayanatList.get(i).get("songImage").equals("audio") ){
                        shouldRefreshOnResume = true;
                        Intent intent = new Intent(getActivity(), Audio_Player.class);
                        intent.putExtra("bayaanList", audioBayanatList);
                        intent.putExtra("index", i);
                        intent.putExtra("Isdownload", "false");
                        startActivity(intent);

                    }
                    else
                    {
                        shouldRefreshOnResume = true;
                        getYoutubeDownloadUrl(audioBayanatList.get(i).get("bayan_url"),
                                audioBayanatList.get(i).get("title"),
                                getActivity());
                    }

                }
            });

            for(int i=0;i< FavList.size();i++) {
                if(data_id.contains(FavList.get(i).getID() + FavList.get(i).get_bayanPath()))
                {
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", String.valueOf(FavList.get(i).getID()));
                    data_id.add(FavList.get(i).getID() + FavList.get(i).get_bayanPath());
                    map.put("title", FavList.get(i).get_bayaanTitle());
                    map.put("bayan_url", (FavList.get(i).get_bayanPath()));
                    map.put("songImage", (FavList.get(i).get_image()));
                    audioBayanatList.add(map);
                }
            }
            apapter=new Audio_Bayannat_Apapter1(getActivity(), audioBayanatList);
            audioList.setAdapter(apapter);

        }
        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * The extraction runs in the background and its result arrives in onExtractionComplete, so
     * this method returns before any player starts.
     */
    private void getYoutubeDownloadUrl(String youtubeLink, String tittle, final Context context){
        @SuppressLint("StaticFieldLeak")
        YouTubeExtractor mExtractor = new  YouTubeExtractor(context) {

            @Override
            public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {

                // A null result means no streams came back for the link; the user sees a toast and
                // nothing opens.
                if(sparseArray == null){
                    Toast.makeText(context, "No Video Found", Toast.LENGTH_SHORT).show();
                    return;
                }

                //play the first mp4/3gp stream that has audio and at least 240p
                for(int i=0, itag; i< sparseArray.size() ; i++){

                    // SparseArray keys are kept in ascending order, so among the matching streams
                    // the one with the lowest itag is played.
                    itag = sparseArray.keyAt(i);
                    YtFile ytFile = sparseArray.get(itag);

                    // A stream qualifies only as mp4 or 3gp, with audio bitrate above 1 and height
                    // at least 240; a 144p mp4 or a stream with bitrate -1 is skipped, and if none
                    // qualifies nothing happens.
                    if((ytFile.getFormat().getExt().equals("mp4")||ytFile.getFormat().getExt().equals("3gp"))&& ytFile.getFormat().getAudioBitrate()>1 && ytFile.getFormat().getHeight()>=240)
                    {
                        Intent intent=new Intent(context,WatchDrama.class);
                        // WatchDrama receives the stream URL, the original link and the title.
                        intent.putExtra("VideoURL",ytFile.getUrl());
                        intent.putExtra("url",youtubeLink);
                        intent.putExtra("VideoTitle",tittle);
                        context.startActivity(intent);
                        break;
                    }

                }
            }
        };

        mExtractor.extract(youtubeLink, true, false);
    }
}
