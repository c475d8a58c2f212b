/*
 * Shows a paged list of audio items fetched from a server URL, with a keyword search and playback
 * on tap. Each request goes to Audio_Bayannat_Async along with the list view and a URL. The
 * fragment keeps the results, page counter and has-more flag in static fields, and resets them
 * before the first load and before each search. A scroll listener records the visible range. When
 * the scroll state changes at the end of the list, it requests more using the plain URL or the
 * search URL, depending on whether a search has been made.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.adapter.Audio_Bayannat_Apapter;
import com.example.async.Audio_Bayannat_Async;
import com.example.helping.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAudios extends Fragment {

    public static Audio_Bayannat_Apapter Audio_Bayannat_Apapter;
    /**
     * Static, so the rows outlive this view, and the same list object goes to the player on a tap.
     */
    public static ArrayList<HashMap<String, String>> audioBayanatList = new ArrayList<HashMap<String, String>>();
    /**
     * Set back to 1 before the first load and before each search; this fragment never raises it.
     */
    public static int pageNumber = 1;
    String url = PopUpTask.Domain_Url+"tariq_jameel_audio_v2.php?id=149";
    /**
     * Set true on each view creation and each search, and this fragment never sets it false; the
     * scroll listener loads more only while it is true.
     */
    public static boolean Audio_Bayanat_has_more;
    /**
     * Decides whether later pages carry the search keyword; once a search is made it stays true
     * until the view is created again.
     */
    boolean searching = false;
    ListView audioList;
    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the last row is on
     * screen.
     */
    int lastInScreen,totalItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audios, container, false);
        startActivity(new Intent(getActivity(), LoadAdds.class));
        final EditText searchBox = rootView.findViewById(R.id.search_edit_box);
        Button searchButton = rootView.findViewById(R.id.search_btn);
        // A new view starts in plain-list mode, even though the static list and flags may still
        // hold an earlier search.
        searching = false;
        Audio_Bayanat_has_more = true;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searching = true;
                // Clearing the list and resetting the page and the end flag before the request makes
                // search results replace the earlier items rather than append to them.
                audioBayanatList.clear();
                pageNumber = 1;
                Audio_Bayanat_has_more = true;
                String searchQuery = url+ "&keyword=";
                // The keyword is percent-encoded, so a query "two words" becomes
                // "&keyword=two%20words" and "&", "#" or non-ASCII letters stay in the keyword.
                searchQuery = searchQuery + Uri.encode(searchBox.getText().toString());
                new Audio_Bayannat_Async(getActivity(), audioList, searchQuery).execute();
            }
        });


        audioList=(ListView)rootView.findViewById(R.id.list_View);
        // The static list is emptied before the first request, so rows from an earlier view are
        // not kept above the new ones.
        audioBayanatList.clear();
        pageNumber = 1;
        new Audio_Bayannat_Async(getActivity(), audioList,url).execute();
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),Audio_Player.class);
                // The whole list and the tapped position go to Audio_Player; Isdownload is passed
                // as the string false, not a boolean.
                intent.putExtra("bayaanList", audioBayanatList);
                intent.putExtra("index", i);
                intent.putExtra("Isdownload","false");
                startActivity(intent);
            }
        });

        // Loads the next page once the end of the list is reached
        audioList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Example: with rows 10 to 19 on screen out of 20, onScroll gives lastInScreen 20
                // and totalItem 20, so another request is made; with rows 15 to 19 out of 30, 20
                // differs from 30 and nothing is loaded.
                if(lastInScreen == totalItem && Audio_Bayanat_has_more) {
                    String url1;

                    if (searching)
                    {
                        // The keyword is read from the box again here, so text edited without
                        // pressing search becomes the keyword for later pages.
                        url1 = url + "&keyword=";
                        url1 = url1 + Uri.encode(searchBox.getText().toString());
                    }
                    else
                    {
                        url1 = url;
                    }

                    new Audio_Bayannat_Async(getActivity(), audioList, url1).execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastInScreen = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;
            }
        });
        return rootView;
    }


}
