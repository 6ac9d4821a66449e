/*
 * Covers SDK start-up: the network and permission checks, the signed start request, the heartbeat
 * and its redirects, status uploads, and the lifecycle calls into analytics. Statuses come back as
 * "code:adsType" through the harness callback. Server traffic is read from the requests the test
 * servers took, each stored as text whose JSON body follows the first space.
 */
package com.garmevex.AdsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.content.Context;

import com.garmevex.AdsSdk.params.DSAdsParams;
import com.hq.dnwbdcs.AppHarness;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The SDK's init and its server. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private SdkHarness sdk;

    @After
    public void tearDown() {
        if (sdk != null) sdk.stop();
    }

    private static JSONObject body(String request) throws Exception {
        // Drops everything up to and including the first space, leaving only the JSON body.
        return new JSONObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void initStartsChannelOneAndTheHeartbeat() throws Exception {
        sdk = new SdkHarness(null, true).init();
        // A good start reports 1:-1, sends the app id taken from the app's resources, and has made
        // exactly one heartbeat by the time init returns.
        assertTrue(sdk.statuses.contains("1:-1"));
        assertEquals("10086", body(AppHarness.taken("start").get(0)).getString("appId"));
        assertEquals(1, AppHarness.taken("heart").size());
    }

    @Test
    public void requestsAreSignedWithTheValuesInKeyOrderAndTheAppKey() throws Exception {
        sdk = new SdkHarness(null, true).init();
        // Rebuilds the signature from every field except sign, sorted by key. Each value is
        // followed by '#', the app key is appended, and the MD5 of that text as 32 hex digits must
        // equal sign.
        JSONObject start = body(AppHarness.taken("start").get(0));
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = start.keys(); it.hasNext(); ) keys.add(it.next());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(start.getString(key)).append('#');
        text.append("a3f9c2e17b5d48e6");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), start.getString("sign"));
    }

    @Test
    public void refusedOrMissingStartReplyGivesStatusTwoAndNoHeartbeat() throws Exception {
        // A server holding a different app key refuses the start, giving 2:0 and no 1:-1.
        sdk = new SdkHarness(AppHarness.plan(plan -> plan.put("appKey", "another key")), true).init();
        assertTrue(sdk.statuses.contains("2:0"));
        assertFalse(sdk.statuses.contains("1:-1"));
        sdk.stop();

        // Stopping the servers before init leaves the start unanswered, which also gives only 2:0
        // and no heartbeat.
        sdk = new SdkHarness(null, true);
        sdk.stop();
        sdk.init();
        assertEquals(List.of("2:0"), sdk.statuses);
        assertTrue(AppHarness.taken("heart").isEmpty());
    }

    @Test
    public void noNetworkShowsTheDialogAndStatusZero() throws Exception {
        sdk = new SdkHarness(null, true);
        // With no active network, init stops at 0:0 and shows a tips dialog titled 提示 without
        // sending a start request.
        shadowOf((ConnectivityManager) sdk.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sdk.init();
        assertEquals(List.of("0:0"), sdk.statuses);
        assertEquals("提示", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertTrue(AppHarness.taken("start").isEmpty());
    }

    @Test
    public void deniedPermissionsShowTheTipsAskAgainAndInitGoesOn() throws Exception {
        sdk = new SdkHarness(null, false);
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(sdk.activity, "ddd", sdk.callback);
        // Denying every requested permission makes the SDK ask again (a new request object) and
        // show the tips. The start is held until the negative button is clicked, after which
        // exactly one start is sent.
        ShadowActivity.PermissionsRequest asked = shadowOf(sdk.activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        DSAdsSDKPlugin.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        assertNotSame(asked, shadowOf(sdk.activity).getLastRequestedPermission());
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf(tips).getTitle().toString());
        assertTrue(AppHarness.taken("start").isEmpty());
        tips.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        sdk.run(300);
        assertEquals(1, AppHarness.taken("start").size());
    }

    @Test
    public void statusWithAnAdIsUploadedSignedAndAnUploadWithoutReplyGivesStatusFour() throws Exception {
        // A type 2 request uploads its status 31 with the ad id and a sign. Once the servers are
        // stopped, a custom event's unanswered upload gives 4:0.
        sdk = new SdkHarness(null, true).init();
        sdk.request(2);
        boolean uploaded = false;
        for (String event : AppHarness.taken("event")) {
            JSONObject body = body(event);
            uploaded |= body.getInt("eventId") == 31 && body.getString("adsId").equals("945300002") && body.has("sign");
        }
        assertTrue(uploaded);
        sdk.stop();
        sdk.statuses.clear();
        DSAdsSDKPlugin.getInstance().DSCountUPEvent("7", "login");
        sdk.run(300);
        assertEquals(List.of("4:0"), sdk.statuses);
    }

    @Test
    public void heartbeatRedirectsMergeIntoExistingAndNewTypes() throws Exception {
        // The heartbeat carries three redirects. The two state 1 entries set channel 1's app id,
        // send type 3 to 13 with a new id, and add a type 12 entry (adsWidth 1) for 2 to 12. The
        // state 0 entry for 4 to 5 leaves type 4 as it was.
        sdk = new SdkHarness(AppHarness.plan(plan -> {
            plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param").remove("12");
            plan.put("ads_type", new JSONArray()
                    .put(new JSONObject("{\"state\":1,\"adsChannel\":1,\"srcType\":3,\"destType\":13,\"destAdsAppId\":\"5120009\",\"adsId\":[\"945300099\"]}"))
                    .put(new JSONObject("{\"state\":1,\"adsChannel\":1,\"srcType\":2,\"destType\":12,\"destAdsAppId\":\"5120009\",\"adsId\":[\"945300120\"]}"))
                    .put(new JSONObject("{\"state\":0,\"adsChannel\":1,\"srcType\":4,\"destType\":5,\"destAdsAppId\":\"5120009\",\"adsId\":[\"945300055\"]}")));
        }), true).init();

        assertEquals("5120009", DSAdsParams.getAdsParamByKey(1, "adsAppId", 0, 0));
        assertEquals("945300099", DSAdsParams.getAdsParamByKey(1, "adsId", 13, 1));
        JSONObject added = new JSONObject(DSAdsParams.DSADS_AllParams).getJSONObject("1").getJSONObject("param").getJSONObject("12");
        assertEquals(1, added.getInt("adsWidth"));
        assertEquals("945300120", added.getJSONArray("adsId").getString(0));
        assertEquals(13, DSAdsSDKLogic.getInstance().getCurrentAdsType(1, 3));
        assertEquals(4, DSAdsSDKLogic.getInstance().getCurrentAdsType(1, 4));
        // A type 3 request is then served as type 13.
        assertTrue(sdk.request(3).contains("31:13"));

        // A heartbeat signed with a different key gives 3:0.
        DSAdsParams.DSAppKey = "another key";
        sdk.statuses.clear();
        DSAdsSDKLogic.getInstance().new DSHeartAdsTask().execute("");
        sdk.run(300);
        assertEquals(List.of("3:0"), sdk.statuses);
    }

    @Test
    public void resumeAndPauseReachTalkingDataAndAppLog() throws Exception {
        sdk = new SdkHarness(null, true).init();
        // Resume and pause reach both libraries, and the account that is set is TalkingData's
        // device id.
        DSAdsSDKPlugin.getInstance().onDSResume();
        DSAdsSDKPlugin.getInstance().onDSPause();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs.add(item.tag + " " + item.msg);
        assertTrue(logs.contains("TalkingDataGA setAccount " + TalkingDataGA.getDeviceId(sdk.activity)));
        assertTrue(logs.contains("TeaAgent onResume"));
        assertTrue(logs.contains("TeaAgent onPause"));
    }
}
