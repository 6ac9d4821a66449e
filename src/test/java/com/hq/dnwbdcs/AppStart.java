package com.hq.dnwbdcs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: the stand-in servers on loopback, the launcher activity of the manifest in
 * Robolectric, permissions granted as a user would, the app's log on the console. Run it with
 * mvn -q test -Dtest=AppStart; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppHarness.servers(null, null);
        System.out.println("==== first start");
        ActivityController<? extends Activity> app = AppHarness.launch();
        AppHarness.runUntil(app.get(), 8000, null);
        app.pause().stop().destroy();
        System.out.println("==== second start");
        AppHarness.runUntil(AppHarness.launch().get(), 4000, null);
    }
}
