// Stand-in for the AppLog (Ocean Engine) analytics settings.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    Context context;
    String appName;
    String channel;
    int aid;
}
