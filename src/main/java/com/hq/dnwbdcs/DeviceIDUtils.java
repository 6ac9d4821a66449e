/*
 * Gives the Android ID through the shared DSClientInfo, which also stores the passed context
 * there.
 */
package com.hq.dnwbdcs;

import android.content.Context;

import com.garmevex.AdsSdk.Common.DSClientInfo;

public class DeviceIDUtils {

    public static String getDeviceId(Context context) {
        return DSClientInfo.getInstance().getAndroidId(context);
    }
}
