// Stand-in for the AppLog (Ocean Engine) analytics SDK, which no registry serves: it logs each
// call; its user id is made from the device and the app id.
package com.ss.android.common.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class TeaAgent {

    private static String userUniqueId;

    public static void init(TeaConfig config) {
        String androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        userUniqueId = UUID.nameUUIDFromBytes((config.aid + androidId).getBytes()).toString();
        Log.i("TeaAgent", "init aid=" + config.aid + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    public static void onResume(Context context) {
        Log.i("TeaAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("TeaAgent", "onPause");
    }
}
