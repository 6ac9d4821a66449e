// Stand-in for the TalkingData game analytics SDK, which no registry serves: it logs each call;
// its device id is made from the device.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init appId=" + appId + " channel=" + channel);
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("td" + androidId).getBytes()).toString().replace("-", "");
    }

    public static void onEvent(String eventId) {
        Log.i("TalkingDataGA", "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        Log.i("TalkingDataGA", "onEvent " + eventId + " " + params);
    }
}
