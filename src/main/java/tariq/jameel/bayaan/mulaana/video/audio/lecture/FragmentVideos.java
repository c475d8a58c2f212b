/*
 * Shows a paged list of video search results fetched as JSON and opens a playable stream when a
 * row is tapped. onCreateView builds the request URL from a base URL and a randomly picked key
 * stored in SharedPreferences, clears the shared static list and fetches the first page. The
 * scroll listener asks for the next page once the last row is visible. makeJsonObjectRequest
 * appends results to the static data list and rebinds the adapter, while next_page, iscall and
 * Video_Bayanat_has_more decide whether another load may start. A tap hands the video link to
 * YouTubeExtractor and starts WatchDrama with the first suitable stream and the whole list.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.VideoAdpater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideos extends Fragment
{

    ListView list_View;
    /**
     * Static, so it outlives any one fragment and is handed whole to WatchDrama; each map holds
     * id, title, thumbnail_120_url and created_time, plus fixed channel and duration values.
     */
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    public static VideoAdpater videoAdpater;
    /**
     * Token of the page to request next; while empty, requests use Url with no pageToken.
     */
    String next_page = "";
    /**
     * Set in onScroll to the index just past the last visible row and compared with totalItem in
     * onScrollStateChanged.
     */
    int lastInScreen;
    int totalItem;
    /**
     * Set false when a response carries no nextPageToken, which stops scroll-triggered loads.
     */
    boolean Video_Bayanat_has_more = true;
    Dialog dialog;
    /**
     * Cleared when a scroll load starts and set again only after a response with a token or a
     * failed request, so further scroll events cannot start a second request while one is pending.
     */
    private boolean iscall = true;
    String Url = "";
    /**
     * One queue serves every page of this fragment; onDestroy stops it.
     */
    RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos, container,
                false);

        // LoadAdds is started every time this view is created, on top of this screen.
        startActivity(new Intent(getActivity(), LoadAdds.class));
        // "values" holds comma-separated keys and "vurl" the base URL; both default to empty.
        SharedPreferences prefUrl = getActivity().getSharedPreferences("uvalue", Context.MODE_PRIVATE);
        String keys = prefUrl.getString("values", "");
        String url = prefUrl.getString("vurl", "");
        String[] str = keys.split(",");
        String key = "";
        // picks one of the first four stored keys at random
        int randomNum = new Random().nextInt(4) + 1;
        // If fewer keys are stored than randomNum needs, the caught IndexOutOfBoundsException
        // leaves key empty; for example, with one key stored and randomNum 3 the URL ends up with
        // "&key=". The final else is never reached, because randomNum is always 1 to 4.
        try {
            if (randomNum == 1) {
                key = str[0];
            } else if (randomNum == 2) {
                key = str[1];
            } else if (randomNum == 3) {
                key = str[2];
            } else if (randomNum == 4) {
                key = str[3];
            } else {
                key = str[0];
            }
        }catch (IndexOutOfBoundsException e){
        }
        // maxResults=10 asks for ten items a page; the last page may hold fewer.
        Url = url + "&key=" + key + "&part=snippet,id&maxResults=10&q=tariq%20jameel";
        Log.d("urlll",Url);
        list_View = (ListView) rootView.findViewById(R.id.list_View);

        // The static list must be cleared because it outlives the fragment; otherwise rows from an
        // earlier view would be shown again and tapped positions would point at the wrong entries.
        data.clear();
        try {
            // Either response listener dismisses this dialog; if creating it fails, the exception
            // is swallowed.
            dialog = ProgressDialog.show(getActivity(), "", "Loading....");
        }catch (Exception e){}

        makeJsonObjectRequest();

        list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

// The position indexes data directly because the adapter is built over this same list.
String youutubeurl="https://www.youtube.com/watch?v="+data.get(position).get("id");
                getYoutubeDownloadUrl(youutubeurl,position,data.get(position).get("title"));

            }
        });

        list_View.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Equality means the last row is visible; for example, first 5 plus 5 visible
                // against 10 total gives 10 == 10. The check runs only when the scroll state
                // changes, not on every scroll frame.
                if (FragmentVideos.this.lastInScreen == FragmentVideos.this.totalItem) {
                    if (Video_Bayanat_has_more && iscall) {
                        iscall = false;

                        try {
                            dialog = ProgressDialog.show(getActivity(), "", "Loading....");
                        }catch (Exception e){}

                        makeJsonObjectRequest();

                    }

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

    /**
     * Builds the page URL from Url and next_page and sends it through Volley as a GET; on success
     * it appends the page to data and rebinds the list.
     */
    private void makeJsonObjectRequest() {
        String url_v = "";
        if (next_page.equals("")) {
            url_v = Url;

        } else {
            // For example, a next_page of "ABC" gives Url + "&pageToken=ABC".
            url_v = Url + "&pageToken=" + next_page;

        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url_v, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            // A missing token marks the last page.
                            if (response.has("nextPageToken")){
                                next_page = response.getString("nextPageToken");
                            }else {
                                next_page = "";
                                Video_Bayanat_has_more = false;
                            }


                            for (int i = 0; i < response.getJSONArray("items").length(); i++) {
                                String id = "";
                                HashMap<String, String> map = new HashMap<>();
                                JSONArray jArray = response.getJSONArray("items");
                                boolean chk = false;
                                // Only entries whose id holds a videoId are kept; for channel
                                // results the channelId is read but chk stays false, so the row is
                                // dropped.
                                if (jArray.getJSONObject(i).getJSONObject("id").has("videoId")){
                                    id = jArray.getJSONObject(i).getJSONObject("id").getString("videoId");
                                    chk = true;

                                }else{
                                    if (jArray.getJSONObject(i).getJSONObject("id").has("channelId")){
                                        id = jArray.getJSONObject(i).getJSONObject("id").getString("channelId");
                                    }

                                }

                                String title = jArray.getJSONObject(i).getJSONObject("snippet").getString("title");
                                String timestamp = jArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt");

                                String thumbnailUrl = jArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");
                                map.put("channel", "dailymotion");
                                map.put("id", id);
                                android.util.Log.d("ids", id);
                                map.put("title", title);
                                map.put("thumbnail_120_url", thumbnailUrl);
                                map.put("created_time", timestamp);
                                map.put("duration", "4");

                                // Despite the blank line, this if controls the data.add statement
                                // below it.
                                if (chk)

                                data.add(map);
                            }

                            // A new adapter is built over the shared static list on each page, so
                            // list positions stay aligned with data.
                            videoAdpater = new VideoAdpater(getActivity(), data);
                            list_View.setAdapter(videoAdpater);

                            // When next_page holds a token, both flags are set so the next scroll
                            // to the end can request again.
                            if (next_page.equals("")) {
                                Video_Bayanat_has_more = false;
                            } else {
                                iscall = true;
                                Video_Bayanat_has_more = true;
                            }


                            dialog.dismiss();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // the failed page is asked again at the next scroll to the end
                iscall = true;

            }
        });

        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        jsonObjReq.setTag(this);
        mRequestQueue.add(jsonObjReq);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Drops the pages still on their way, which would find no screen, and ends the queue's threads.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(this);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Resolves stream URLs for the link in the background and starts WatchDrama with the first
     * stream that passes the filter; listIDex becomes videoIndex within the bayaanList extra. A
     * null result shows a toast.
     */
    private void getYoutubeDownloadUrl(String youtubeLink, final int listIDex, final String TITLE) {
        new YouTubeExtractor(getActivity()) {

            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                if (ytFiles == null) {
                    Toast.makeText(getActivity(),"No Video Found",Toast.LENGTH_SHORT).show();
                    // Something went wrong we got no urls. Always check this.
                    return;
                }
                // Iterate over itags
                for (int i = 0; i < ytFiles.size(); i++) {
                    // ytFile represents one file with its url and meta data
                    YtFile ytFile = ytFiles.get(ytFiles.keyAt(i));
                    // Accepts mp4 or 3gp with an audio bitrate above 1 and a height of at least
                    // 240. Entries are checked in ascending itag order, the SparseArray key order.
                    // If none qualifies, nothing starts and no message is shown.
                    if ((ytFile.getFormat().getExt().equals("mp4") || ytFile.getFormat().getExt().equals("3gp") )&& ytFile.getFormat().getAudioBitrate() > 1 && ytFile.getFormat().getHeight() >= 240) {
                        Intent i1 = new Intent(getActivity(), WatchDrama.class);
                        i1.putExtra("bayaanList", data);

                        i1.putExtra("VideoURL", ytFile.getUrl());
                        i1.putExtra("videoIndex", listIDex);
                        i1.putExtra("VideoSource", "youtube");
                        i1.putExtra("VideoTitle", TITLE);
                        i1.putExtra("url", youtubeLink);
                        startActivity(i1);
                        break;
                    }




                }
            }
        }.extract(youtubeLink, true, false);
    }
}
