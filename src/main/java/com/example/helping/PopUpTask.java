/*
 * Loads app configuration as an AsyncTask: a progress dialog shows while the background step
 * fetches JSON from a URL supplied by the native library, then onPostExecute copies the "result"
 * object's fields into static fields, saves two values to preferences and lists required packages
 * that are not installed. Whatever the outcome, it then starts MainActivity with the raw JSON and
 * finishes the calling activity, so the context passed in must be an Activity.
 */
package com.example.helping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.MainActivity;

public class PopUpTask extends AsyncTask < String, Void, JSONObject >

{

    public static String url="";

    public static String status_start, status_end, Admob_banner, Admob_interstitial, Adcolony_Appid, Adcolony_Zoneid, Facebook_banner, Facebook_intesterial, Dev_id, App_id, Domain_Url, Rate_url, Share_url, Email_id;

    public static String[] Banner_Ratio, Interestitial_Ratio;
    public static String tweet_url;
    public static String Agent = "",btn_text;
    public static String otherapps_url,fb_url;

    /**
     * Static, so each new task overwrites it; it backs the dialog, the preferences, the package
     * manager and the final activity switch.
     */
    static Context mcontxt;

    ProgressDialog dialog;

    String not_installed_packs;

    boolean flag = false;

    public PopUpTask(Context context) {
        mcontxt = context;
    }

    static {
        // Runs once when the class is first loaded; the library must be loaded before poptask, the
        // native method, can be called, and url is set before any task runs.
        System.loadLibrary("native-lib");
        url = poptask();
    }

    public static native String poptask();



    @Override

    protected void onPreExecute() {

        dialog = ProgressDialog.show(mcontxt, "Please wait", "Loading...");
    }

    @Override
    protected JSONObject doInBackground(String...args) {
        JsonClass jp = new JsonClass();
        JSONObject response = jp.Getresponse2(url, mcontxt, 0);
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject result)

    {

        super.onPostExecute(result);

        // Failures while dismissing are swallowed so the switch to MainActivity still happens.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }

        if (result != null) {
            try {
                Helping helping = new Helping(mcontxt);
                // A missing key throws JSONException, caught below: fields assigned before it keep
                // their new values, later ones keep earlier values (null on a first run), and
                // navigation continues.
                JSONObject jsonObject1 = result.getJSONObject("result");
                status_start =jsonObject1.getString("status_start");
                status_end =jsonObject1.getString("status_end");

                Admob_banner =jsonObject1.getString("admob_banner");
                Admob_interstitial =jsonObject1.getString("admob_intesterial");
                Adcolony_Appid =jsonObject1.getString("adcolony_appid");
                Adcolony_Zoneid =jsonObject1.getString("adcolony_zoneid");
                Facebook_banner =jsonObject1.getString("facebook_banner");
                Facebook_intesterial =jsonObject1.getString("facebook_intesterial");

                Dev_id= jsonObject1.getString("startapp_developer");
                App_id = jsonObject1.getString("startapp_appid");

                // Comma-separated, so "1,3" becomes ["1", "3"].
                Banner_Ratio = jsonObject1.getString("banner_ratio").split(",");
                Interestitial_Ratio = jsonObject1.getString("intesterial_ratio").split(",");
                Domain_Url = Helping.convert(jsonObject1.getString("domain"));
                Agent = Helping.convert(jsonObject1.getString("agent"));

                String values = jsonObject1.getString("utube_keys");
                String vurl = jsonObject1.getString("utube_url");

                SharedPreferences pref = mcontxt.getSharedPreferences("uvalue", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // Stored in the "uvalue" preference file; apply writes asynchronously.
                editor.putString("values", values); // Storing string
                editor.putString("vurl", vurl);

                editor.apply();
                Rate_url=jsonObject1.getString("rate_url");

                Email_id =jsonObject1.getString("email");

                String packages =jsonObject1.getString("packages");


                // Runs only when a status field is exactly "true"; with packages "a,b,c" and only
                // b installed, not_installed_packs becomes "a,c".
                if(status_start.equals("true") || status_end.equals("true")) {
                    if (!packages.equals("")) {
                        not_installed_packs="";
                        String[] packs = packages.split(",");
                        for (int i = 0; i < packs.length; i++) {
                            boolean state = appInstalledOrNot(packs[i]);
                            if (!state) {
                                if(not_installed_packs.equals(""))
                                    not_installed_packs = packs[i];
                                else
                                    not_installed_packs += ","+packs[i];
                            }

                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        else{
            Toast.makeText(mcontxt, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent(mcontxt, MainActivity.class);
        if (result != null) {
            // MainActivity gets the JSON text, or "" when the fetch failed, under "Result".
            intent.putExtra("Result", result.toString());
        } else {
            intent.putExtra("Result", "");
        }
        intent.putExtra("Flag", flag);


        mcontxt.startActivity(intent);
        ((Activity) mcontxt).finish();
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which yields false.
     */
    public boolean appInstalledOrNot(String uri) {

        PackageManager pm = mcontxt.getPackageManager();

        boolean app_installed;

        try {

            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {

            app_installed = false;

        }

        return app_installed;

    }

}
