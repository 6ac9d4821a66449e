/*
 * Reports device and app facts for the SDK: network state, a JSON summary of build, package and
 * screen, and the Android ID. Each method that takes a Context stores it in the shared singleton.
 * getAndroidDeviceid reuses whichever context was stored last, so one of the other methods has to
 * run before it.
 */
package com.garmevex.AdsSdk.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public class DSClientInfo {

    private static DSClientInfo instance;
    private Context context;

    private DSClientInfo() {}

    public static DSClientInfo getInstance() {
        if (instance == null) {
            instance = new DSClientInfo();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        this.context = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device and the app as a JSON text.
     */
    public String getClientInfo(Context context) {
        this.context = context;
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getAndroidId(context));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("packageName", context.getPackageName());
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
            info.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public String getAndroidDeviceid() {
        return getAndroidId(context);
    }

    public String getAndroidId(Context context) {
        this.context = context;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
