// Stand-in for the Getui push SDK, which no registry serves: it logs each call and hands the
// registered receiver a client id made from the device, as the push service would.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        Log.i("PushManager", "initialize " + context.getPackageName());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        Log.i("PushManager", "registerPushIntentService " + serviceClass.getName());
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString().replace("-", "");
        try {
            serviceClass.newInstance().onReceiveClientId(context, clientId);
        } catch (ReflectiveOperationException e) {
            Log.e("PushManager", "receiver not made: " + e);
        }
    }
}
