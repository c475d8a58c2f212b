/*
 * Persists a list of strings as one Gson JSON array under PREFS_KEY in the private "AOP_PREFS"
 * file, with each change reading, modifying and rewriting the whole list. Static helpers
 * separately read and write single ints and strings in the default shared preferences, and
 * getCurrentDate formats today's date.
 */
package com.example.helping;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SharedPreference
{
    /**
     * Only getValue() reads it, so that method needs the one-argument constructor.
     */
    Context context;

    public SharedPreference() {
    }

    public SharedPreference(Context context) {
        this.context = context;
    }

    public static final String PREFS_NAME = "AOP_PREFS";

    public static final String PREFS_KEY = "AOP_PREFS_String";

    /**
     * Replaces the whole stored list; for ["a","b"] the stored text is ["a","b"] as JSON, and
     * commit writes synchronously.
     */
    public void save(Context context, List<String> favorites){

        SharedPreferences settings;

        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        editor = settings.edit();

        Gson gson = new Gson();

        String jsonFavorites = gson.toJson(favorites);

        editor.putString(PREFS_KEY, jsonFavorites);

        editor.commit();
    }

    /**
     * Duplicates are allowed; the new entry goes to the end.
     */
    public void addFavorite(Context context, String favorite){

        List<String> favorites = getFavorites(context);

        if (favorites == null)

            favorites = new ArrayList<String>();

        favorites.add(favorite);

        save(context, favorites);
    }

    /**
     * Returns null when nothing is stored, as opposed to an empty list; the copy into ArrayList
     * matters because Arrays.asList is fixed-size and callers add or remove.
     */
    public ArrayList<String> getFavorites(Context context){

        SharedPreferences settings;

        List<String> favorites;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(PREFS_KEY)){

            String jsonFavorites = settings.getString(PREFS_KEY, null);

            Gson gson = new Gson();

            String[] favoriteItems = gson.fromJson(jsonFavorites,

                    String[].class);

            favorites = Arrays.asList(favoriteItems);

            favorites = new ArrayList<String>(favorites);

        } else
            return null;

        return (ArrayList<String>) favorites;
    }

    /**
     * Clears every key in "AOP_PREFS", not just the list.
     */
    public void clearSharedPreference(Context context){

        SharedPreferences settings;

        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        editor = settings.edit();

        editor.clear();

        editor.commit();
    }

    /**
     * Removes the first equal entry only; does nothing when no list is stored.
     */
    public void removeFavorite(Context context, String favorite){

        ArrayList<String> favorites = getFavorites(context);

        if (favorites != null){

            favorites.remove(favorite);

            save(context, favorites);
        }
    }


    /**
     * Removes only the list key, so getFavorites then returns null.
     */
    public void removeValue(Context context){
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove(PREFS_KEY);
        editor.commit();


    }

    public String  getValue(){
        SharedPreferences settings;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String jsonFavorites = settings.getString(PREFS_KEY, null);
        return jsonFavorites;
    }

    public static void SaveInt(String key, int count, Context mcontxt) {
        SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(mcontxt).edit();
        edt.putInt(key, count);
        edt.commit();
    }

    public static void SaveString(String key, String value, Context mcontxt) {
        SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(mcontxt).edit();
        edt.putString(key, value);
        edt.commit();
    }

    public static int getIntValue(String key, Context mcontxt) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mcontxt);
        return settings.getInt(key, 0);
    }

    public static String getValue(String key, Context mcontxt) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mcontxt);
        return settings.getString(key, "");
    }

    public static String getCurrentDate()
    {
        Calendar calendar = Calendar.getInstance();
        // Day, month and four-digit year joined by " / " with a trailing space, in the default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd / MM / yyyy ");
        String strDate = sdf.format(calendar.getTime());
        return strDate;
    }
}
