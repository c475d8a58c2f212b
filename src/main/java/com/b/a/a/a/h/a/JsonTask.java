/*
 * An abstract background task whose subclasses produce a string off the main thread and read or
 * write JSON through the JsonSource given at construction. When it finishes, the task hands itself
 * to an optional listener on the main thread.
 */
package com.b.a.a.a.h.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask
        extends AsyncTask<Void, Void, String> {
    private Listener listener;
    protected final JsonSource source;

    public JsonTask(JsonSource source) {
        this.source = source;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The result string is not passed on. The listener gets the task itself and must read what it
     * needs from it.
     */
    protected void notifyListener(String result) {
        if (this.listener != null) {
            this.listener.onDone(this);
        }

    }

    public void execute(ThreadPoolExecutor executor) {

        executeOnExecutor(executor);
    }

    @Override
    protected void onPostExecute(String json) {
        notifyListener(json);
    }

    public interface JsonSource {
        void setJson(JSONObject json);

        JSONObject getJson();
    }

    public interface Listener {
        void onDone(JsonTask task);
    }
}
