// Stand-in for the CSJ ad SDK's ad manager: hands out the stand-in TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {

    public void requestPermissionIfNecessary(Context context) {
        Log.i("TTAdSdk", "requestPermissionIfNecessary");
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
