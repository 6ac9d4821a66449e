// Stand-in for the AppLog (Ocean Engine) conversion events: it logs each event.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    public static void setRegister(String method, boolean success) {
        Log.i("AppLog", "setRegister " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i("AppLog", "setPurchase " + contentNumber + " " + success + " " + currencyAmount);
    }
}
