// Stand-in for the CSJ (Pangle) ad SDK's entry point, which no registry serves: it only logs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
    }
}
