/*
 * Checks that ad statuses and custom events reach the three analytics libraries, read back from
 * their log lines, and the event server. It also checks the install-time brackets kept in
 * installTime.txt and the push client id. The logs helper flattens the captured log into "tag
 * message" strings, which the assertions match exactly.
 */
package com.garmevex.AdsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.Common.DSInstallTime;
import com.hq.dnwbdcs.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Analytics, install-time tracking and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private SdkHarness sdk;

    @After
    public void tearDown() {
        if (sdk != null) sdk.stop();
    }

    private static List<String> logs() {
        List<String> logs = new ArrayList<>();
        // Each entry is the tag, one space, then the message, the form that every expected string
        // below follows.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs.add(item.tag + " " + item.msg);
        return logs;
    }

    @Test
    public void adStatusesReachEachAnalyticsLibraryUnderTheirEventNames() throws Exception {
        sdk = new SdkHarness(null, true).init();
        sdk.request(3);
        List<String> logs = logs();
        // Each status of a type 3 request is sent under the kind name ads_event_<code>, with the
        // per-channel name ads_1_3_<code> as both key and value.
        for (int event : new int[]{31, 18, 15}) {
            assertTrue(logs.contains("TalkingDataGA onEvent ads_event_" + event + " {ads_1_3_" + event + "=ads_1_3_" + event + "}"));
            assertTrue(logs.contains("AppLog onEventV3 ads_event_" + event + " {\"ads_1_3_" + event + "\":\"ads_1_3_" + event + "\"}"));
            assertTrue(logs.contains("GsManager onEvent ads_1_3_" + event));
        }
        // Status 10 does occur for type 3 but is not logged by GsManager.
        assertFalse(logs.contains("GsManager onEvent ads_1_3_10"));
    }

    @Test
    public void customEventReachesEachLibraryAndTheServer() throws Exception {
        sdk = new SdkHarness(null, true).init();
        // A custom event "7" with value "login" reaches each library keyed by its id, and reaches
        // the server as eventId "7_login".
        DSAdsSDKPlugin.getInstance().DSCountUPEvent("7", "login");
        sdk.run(300);
        List<String> logs = logs();
        assertTrue(logs.contains("TalkingDataGA onEvent 7 {7=login}"));
        assertTrue(logs.contains("AppLog onEventV3 7 {\"7\":\"login\"}"));
        assertTrue(logs.contains("GsManager onEvent 7 {\"7\":\"login\"}"));
        assertTrue(AppHarness.taken("event").stream().anyMatch(e -> e.contains("\"eventId\":\"7_login\"")));
    }

    @Test
    public void installTimeReportsTheCurrentBracketOnce() throws Exception {
        sdk = new SdkHarness(null, true).init();
        // Waits up to 3 seconds for the upload with eventId 900001, which TalkingData logs as
        // intsalltask_1.
        AppHarness.runUntil(sdk.activity, 3000, () -> AppHarness.taken("event").stream().anyMatch(e -> e.contains("\"eventId\":900001")));
        assertTrue(logs().contains("TalkingDataGA onEvent intsalltask_1"));
        // After that upload the stored flags number 37, with key "1" false and key "30" true.
        JSONObject flags = new JSONObject(DSConfigPlugin.getSDCardFileContent(sdk.activity, "installTime.txt"));
        assertEquals("false", flags.getString("1"));
        assertEquals("true", flags.getString("30"));
        assertEquals(37, flags.length());
    }

    @Test
    public void installBracketsFlagsAndWindow() throws Exception {
        sdk = new SdkHarness(null, true);
        DSInstallTime install = new DSInstallTime();
        install.mActivity = sdk.activity;
        // getEventTime maps seconds since install to a bracket. Up to 30 seconds gives 1, 31 gives
        // 30, 95 and 120 give 60, 7200 gives 3600, and 7260 gives 7200. Past 7260 the result
        // returns to 1.
        install.setInstallArrayNum();
        assertEquals(1, install.getEventTime(1));
        assertEquals(1, install.getEventTime(30));
        assertEquals(30, install.getEventTime(31));
        assertEquals(60, install.getEventTime(95));
        assertEquals(60, install.getEventTime(120));
        assertEquals(3600, install.getEventTime(7200));
        assertEquals(7200, install.getEventTime(7260));
        assertEquals(1, install.getEventTime(7261));

        install.setInstallTimerJson();
        // Once bracket 60 is marked, it stays false even after the flags are rebuilt. Second 61
        // has no flag, so it is false as well.
        assertTrue(install.isUpLoadInstallJsonObject(60));
        install.setInstallJsonObject(60);
        assertFalse(install.isUpLoadInstallJsonObject(60));
        install.setInstallTimerJson();
        assertFalse(install.isUpLoadInstallJsonObject(60));
        assertFalse(install.isUpLoadInstallJsonObject(61));

        // Uploading is wanted only inside the window: true just after install, false at 7261
        // seconds and at one day.
        assertTrue(install.isUpLoadTask());
        DSConfigPlugin.setSDCardFileContent(sdk.activity, "firstInstall.txt", String.valueOf(System.currentTimeMillis() - 7261 * 1000L));
        assertFalse(install.isUpLoadTask());
        DSConfigPlugin.setSDCardFileContent(sdk.activity, "firstInstall.txt", String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000L));
        assertFalse(install.isUpLoadTask());
    }

    @Test
    public void pushReceiverGetsAClientIdMadeFromTheDevice() throws Exception {
        sdk = new SdkHarness(null, true).init();
        assertTrue(logs().stream().anyMatch(l -> l.matches("GTIntentService onReceiveClientId -> clientid = [0-9a-f]{32}")));
    }
}
