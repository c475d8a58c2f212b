package com.example.async;

import android.content.Context;
import android.os.AsyncTask;

import com.example.helping.JsonClass;
import com.example.helping.PopUpTask;

import org.json.JSONObject;

/**
 * Asks the public ip-api.com service for the device's country code and stores it in the static
 * CountryCode. It then starts a PopUpTask in every outcome: success, a parse failure or a null
 * response.
 */
public class GetCountryCode extends AsyncTask<String, Void, JSONObject> {
    String url = "http://ip-api.com/json";
    Context mcontext;
    /**
     * Starts empty and keeps that value when the lookup fails, so readers must cope with an empty
     * code.
     */
    public static String CountryCode = "";

    public GetCountryCode(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return new JsonClass().Getresponse(url, mcontext);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if (json != null) {
            try {
                CountryCode = json.getString("countryCode");
                new PopUpTask(mcontext).execute();
            } catch (Exception e) {
                new PopUpTask(mcontext).execute();
            }

        } else {
            new PopUpTask(mcontext).execute();
        }

    }

}
