// Stand-in for the Getui GS analytics SDK, which no registry serves: it logs each call.
package com.getui.gs.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GsManager {

    private static final GsManager instance = new GsManager();

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("GsManager", "init " + context.getPackageName());
    }

    public void onEvent(String eventId) {
        Log.i("GsManager", "onEvent " + eventId);
    }

    public void onEvent(String eventId, JSONObject params) {
        Log.i("GsManager", "onEvent " + eventId + " " + params);
    }
}
