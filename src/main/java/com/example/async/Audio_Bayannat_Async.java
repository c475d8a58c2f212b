/*
 * Loads one page of audio lectures from a web service and appends them to a list shared through
 * static fields on FragmentAudios. The request URL is the given base plus "&page=" and the current
 * page number, and a progress dialog covers the fetch. On a "true" status each entry becomes a map
 * of id, title and two converted URLs. The first page then creates the adapter and attaches it to
 * the list view, later pages only refresh it, and the page counter advances. Any other status
 * clears the has-more flag.
 */
package com.example.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.Audio_Bayannat_Apapter;
import com.example.helping.Helping2;
import com.example.helping.JsonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.FragmentAudios;

public class Audio_Bayannat_Async extends
        AsyncTask<String, Void, JSONObject> {

    Context context;
    ProgressDialog dialog;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    String albumTitle = "abc";
    ListView listView;
    String songImage;
    String web_url;

    public Audio_Bayannat_Async(Context context, ListView listView, String web_url) {
        this.context = context;
        this.listView = listView;
        this.web_url = web_url;

    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", "Loading....");
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // FragmentAudios.pageNumber is read when the task runs, so it must already hold the wanted
        // page at that point.
        return new JsonClass().Getresponse2(web_url + "&page=" +
                FragmentAudios.pageNumber, context, 15);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        dialog.dismiss();

        if (json != null) {
            try {
                // The payload sits under "result". Its "status" is a string, compared with "true"
                // rather than parsed as a boolean.
                json = json.getJSONObject("result");
                String status = json.getString("status");
                if (status.equals("true")) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    // A missing key throws inside this loop, and the catch below only logs it.
                    // Entries added before that stay in the shared list, but the adapter is not
                    // refreshed and the page is not advanced.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                        map.put("title", jsonArray.getJSONObject(i).getString("name"));
                        map.put("bayan_url", Helping2.convert(jsonArray.getJSONObject(i).getString("bayan_url")));
                        map.put("bayan_url2", Helping2.convert(jsonArray.getJSONObject(i).getString("bayan_url2")));
                        FragmentAudios.audioBayanatList.add(map);
                    }
                    // Page 1 marks the first load, so only then is a new adapter built over the
                    // shared list. Later pages reuse that adapter.
                    if (FragmentAudios.pageNumber == 1) {
                        FragmentAudios.Audio_Bayannat_Apapter = new Audio_Bayannat_Apapter(
                                context, FragmentAudios.audioBayanatList);
                        listView.setAdapter(FragmentAudios.Audio_Bayannat_Apapter);
                    } else {
                        FragmentAudios.Audio_Bayannat_Apapter.notifyDataSetChanged();
                    }
                    // The counter moves only after a successful page, so a failed response leaves
                    // the next call on the same page.
                    FragmentAudios.pageNumber++;
                } else {
                    Toast.makeText(context, "No More Albums Available", Toast.LENGTH_SHORT).show();
                    // Clearing this flag is what tells callers to stop asking for pages. The
                    // refresh uses the adapter made for an earlier page.
                    FragmentAudios.Audio_Bayanat_has_more = false;
                    FragmentAudios.Audio_Bayannat_Apapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null response only shows a message; the page counter and the list stay as they
            // were.
            Toast.makeText(context, "Album not found", Toast.LENGTH_SHORT).show();
        }
    }
}
