package com.garmevex.AdsSdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.hq.dnwbdcs.AppHarness;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK as an app joins it: an activity, the app's callback recording each status as
 * "code:adsType", the stand-in servers, AsyncTasks run at once.
 */
public class SdkHarness {

    public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    public final DSAdsSDKCallBack callback = (code, channel, adsType, msg) -> statuses.add(code + ":" + adsType);
    public Activity activity;
    public HttpServer servers;

    /** Servers up with that plan (null: the shipped one), permissions granted if told. */
    public SdkHarness(String plan, boolean granted) throws Exception {
        AppHarness.resetSdk();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        servers = AppHarness.servers(plan, null);
        AppHarness.giveDeviceId();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** Inits the SDK and waits for the heartbeat that a good start begins. */
    public SdkHarness init() throws Exception {
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(activity, "ddd", callback);
        AppHarness.runUntil(activity, 5000, () -> !AppHarness.taken("heart").isEmpty());
        run(300);
        return this;
    }

    /** Asks for an ad as the app does, and returns the statuses that it brought. */
    public List<String> request(int adsType) throws Exception {
        statuses.clear();
        DSAdsSDKPlugin.getInstance().requestDSAds(activity, 1, adsType, -1, -1, -1, callback);
        run(300);
        return new ArrayList<>(statuses);
    }

    public void run(long millis) throws Exception {
        AppHarness.runUntil(activity, millis, null);
    }

    public void stop() {
        servers.stop(0);
    }
}
