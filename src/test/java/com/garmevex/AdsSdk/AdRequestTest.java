/*
 * Exercises ad requests on channel 1 end to end through the plugin, reading each outcome as the
 * ordered "code:adsType" statuses that the callback records. The tests edit the server plan to
 * drop or break slot ids, delay the channel's answers to force timeouts, and inspect the view tree
 * for inserted and closed ad containers. They also pin down the slot arithmetic of DSAdsParams and
 * the type redirect map of DSAdsSDKLogic. Each test builds its own harness, and tearDown stops
 * that harness's servers.
 */
package com.garmevex.AdsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;
import com.hq.dnwbdcs.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Ad requests through the channel. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private SdkHarness sdk;

    @After
    public void tearDown() {
        // Guards tests that never build a harness, such as the slot-rules test.
        if (sdk != null) sdk.stop();
    }

    private ViewGroup lastAdded() {
        // Ad containers are appended to the activity's content view, so the newest one is the last
        // child.
        ViewGroup content = sdk.activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void eachSupportedTypeEndsWithTheChannelsStatuses() throws Exception {
        // Each type in the channel's supported set gets one request, and each list is the full
        // status sequence in order. For reward video (4), the closing status 15 is followed by a
        // preload of the next slot, which is why 31 and 10 appear a second time.
        sdk = new SdkHarness(null, true).init();
        assertEquals(List.of("31:1", "18:1", "15:1"), sdk.request(1));
        assertEquals(List.of("31:2", "18:2"), sdk.request(2));
        assertEquals(List.of("31:3", "10:3", "18:3", "15:3"), sdk.request(3));
        assertEquals(List.of("31:4", "10:4", "18:4", "17:4", "27:4", "15:4", "31:4", "10:4"), sdk.request(4));
        assertEquals(List.of("31:5", "10:5", "18:5", "17:5", "15:5", "10:5"), sdk.request(5));
        assertEquals(List.of("31:9", "18:9"), sdk.request(9));
        // The native banner (9) arrives as a view whose title shows the returned ad id.
        ViewGroup nativeAd = lastAdded();
        TextView title = nativeAd.findViewById(sdk.activity.getResources().getIdentifier("tv_native_ad_title", "id", sdk.activity.getPackageName()));
        assertEquals("Ad 945300009", title.getText().toString());
        // Dislike opens a list dialog, and picking its first item empties the native container.
        nativeAd.findViewById(sdk.activity.getResources().getIdentifier("img_native_dislike", "id", sdk.activity.getPackageName())).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, nativeAd.getChildCount());
        assertEquals(List.of("31:12", "10:12", "18:12"), sdk.request(12));
        assertEquals(List.of("31:13", "10:13", "18:13"), sdk.request(13));
    }

    @Test
    public void unsupportedTypeMissingAdIdAndBadCodeIdFail() throws Exception {
        // The plan edits remove type 5's params, give type 3 an empty id, and give type 2 an id
        // the channel rejects.
        sdk = new SdkHarness(AppHarness.plan(plan -> {
            plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param").remove("5");
            plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param").getJSONObject("3").put("adsId", new JSONArray().put(""));
            plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param").getJSONObject("2").put("adsId", new JSONArray().put("bad-id"));
        }), true).init();
        // Type 7 is not in the channel's supported set, so it fails at once with 5:0 and no
        // request status.
        assertEquals(List.of("5:0"), sdk.request(7));
        // Missing params and an empty id both end in 2:0 before anything reaches the channel. The
        // rejected id gets as far as 31 and then fails with 11.
        assertEquals(List.of("2:0"), sdk.request(5));
        assertEquals(List.of("2:0"), sdk.request(3));
        assertEquals(List.of("31:2", "11:2"), sdk.request(2));
    }

    @Test
    public void closingBannersEmptiesThemAndReportsOnce() throws Exception {
        sdk = new SdkHarness(null, true).init();
        sdk.request(2);
        ViewGroup banner = lastAdded();
        assertEquals(1, banner.getChildCount());
        // The list is cleared before closing, so the final list shows that the plain banner close
        // added no status at all.
        sdk.statuses.clear();
        DSAdsSDKPlugin.getInstance().DSCloseBannerAds();
        // The second call of each close finds nothing left to close and adds no further status.
        DSAdsSDKPlugin.getInstance().DSCloseBannerAds();
        assertEquals(0, banner.getChildCount());

        sdk.request(12);
        ViewGroup express = lastAdded();
        assertEquals(1, express.getChildCount());
        DSAdsSDKPlugin.getInstance().DSCloseNativeExpressAds();
        DSAdsSDKPlugin.getInstance().DSCloseNativeExpressAds();
        assertEquals(0, express.getChildCount());
        // The express close adds exactly one 15:12, and the last uploaded event carries that type,
        // its ad id and event 15.
        assertEquals(List.of("31:12", "10:12", "18:12", "15:12"), sdk.statuses);
        List<String> events = AppHarness.taken("event");
        String closed = events.get(events.size() - 1);
        assertTrue(closed, closed.contains("\"adsType\":12") && closed.contains("\"adsId\":\"945300012\"") && closed.contains("\"eventId\":15"));
    }

    @Test
    public void wideBannerIsScaledToTheScreenWidth() throws Exception {
        sdk = new SdkHarness(null, true).init();
        int screen = DSConfigPlugin.getInstance().getScreenWidthOrigin();
        // A width of twice the screen's pixels and a height of 100 are scaled together to fit. The
        // width becomes the screen width and the height halves to 50.
        DSAdsSDKPlugin.getInstance().requestDSAds(sdk.activity, 1, 12, -1, screen * 2, 100, sdk.callback);
        sdk.run(300);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lastAdded().getLayoutParams();
        assertEquals(screen, params.width);
        assertEquals(50, params.height);
    }

    @Test
    public void preloadedAdsAreShownByTheNextRequestAndAClosedVideoPreloadsTheNextSlot() throws Exception {
        sdk = new SdkHarness(null, true).init();
        sdk.statuses.clear();
        // Preloads a reward video, a full-screen video and a native interstitial express without
        // showing them. Type 13 reports only 10 here, with no 31 before it.
        DSAdsSDKPlugin.getInstance().onDSRewardVideoLoad(false);
        DSAdsSDKPlugin.getInstance().onDSScreenVideoLoad(false);
        DSAdsSDKPlugin.getInstance().DSProLoadNativeIntersitialExpressAd(sdk.activity, sdk.callback);
        sdk.run(300);
        assertEquals(List.of("31:4", "31:5", "10:4", "10:5", "10:13"), sdk.statuses);

        // Answers are now delayed by a minute, so any status inside the 300 ms run must come from
        // a preloaded ad. The first request shows that ad, and the second finds none and only
        // reaches 31.
        TTAdNative.answerDelayMillis = 60000;
        assertEquals("18:4", sdk.request(4).get(0));
        assertEquals(List.of("31:4"), sdk.request(4));
        assertEquals("18:5", sdk.request(5).get(0));
        assertEquals(List.of("31:5"), sdk.request(5));
        // The native interstitial shows its preload with 31 then 18, while the request after it
        // only reaches 31.
        assertEquals(List.of("31:13", "18:13"), sdk.request(13));
        assertEquals(List.of("31:13"), sdk.request(13));
        // The upload for the shown reward video names ad id 945300014, which comes from its
        // preloaded slot.
        assertTrue(AppHarness.taken("event").stream().anyMatch(e -> e.contains("\"adsType\":4") && e.contains("\"adsId\":\"945300014\"")));
    }

    @Test
    public void unansweredVideoTimesOutAndAFailedVideoFallsBackToAnInterstitial() throws Exception {
        sdk = new SdkHarness(AppHarness.plan(plan -> {
            // Type 4's id is rejected and type 13 is removed, so a failed video has no
            // interstitial to fall back to.
            JSONObject param = plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param");
            param.getJSONObject("4").put("adsId", new JSONArray().put("bad-id"));
            param.remove("13");
        }), true).init();
        assertEquals(List.of("31:4", "11:4"), sdk.request(4));
        // Thirty idle seconds add nothing after a failure that was already reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("31:4", "11:4"), sdk.statuses);

        // With a minute's delay the request puts up the loading overlay. After 30 seconds the
        // overlay is gone and 11:-1 is reported, carrying ad type -1.
        TTAdNative.answerDelayMillis = 60000;
        sdk.request(4);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(overlay.isShowing());
        assertEquals(List.of("31:4", "11:-1"), sdk.statuses);
        sdk.stop();

        // With type 13 kept, the rejected video is followed by a native interstitial express
        // request that reports 10:13 and 18:13.
        sdk = new SdkHarness(AppHarness.plan(plan ->
                plan.getJSONObject("ads_ls").getJSONObject("1").getJSONObject("param").getJSONObject("4").put("adsId", new JSONArray().put("bad-id"))), true).init();
        assertEquals(List.of("31:4", "11:4", "10:13", "18:13"), sdk.request(4));
    }

    @Test
    public void splashIsRequestedOnStatusOneOnlyMoreThanADayAfterTheFirstRun() throws Exception {
        sdk = new SdkHarness(null, true);
        // A first install 25 hours ago is past one day, so the 1:-1 start status is followed by a
        // splash request (31:1, 18:1, 15:1).
        DSConfigPlugin.setSDCardFileContent(sdk.activity, "firstInstall.txt", String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L));
        sdk.init();
        assertTrue(sdk.statuses.containsAll(List.of("1:-1", "31:1", "18:1", "15:1")));
        sdk.stop();

        sdk = new SdkHarness(null, true);
        // At 23 hours, init still reports 1:-1 but asks for no splash.
        DSConfigPlugin.setSDCardFileContent(sdk.activity, "firstInstall.txt", String.valueOf(System.currentTimeMillis() - 23 * 3600 * 1000L));
        sdk.init();
        assertTrue(sdk.statuses.contains("1:-1"));
        assertFalse(sdk.statuses.contains("31:1"));
    }

    @Test
    public void slotRulesOfTheAdParams() throws Exception {
        // With empty params any lookup gives null. The channel is set before the params so that
        // later lookups have a current channel.
        DSAdsParams.DSADS_AllParams = "";
        assertNull(DSAdsParams.getAdsParamByKey(1, "adsId", 4, 1));
        DSAdsParams.DSADSCurrentAdsChannel = 1;
        DSAdsParams.DSADS_AllParams = "{\"1\":{\"adsAppId\":\"51\",\"adsKey\":\"k\",\"param\":{\"4\":{\"adsWidth\":600,\"adsId\":[\"a\",\"b\",\"c\"]}}}}";
        // Slot numbers index the adsId list from 1: slot 2 gives "b", slot 4 of three ids comes
        // back to "a", and slot 0 gives "". A type with no params also gives "".
        assertEquals("b", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 2));
        assertEquals("a", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 4));
        assertEquals("", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 0));
        assertEquals("", DSAdsParams.getAdsParamByKey(1, "adsId", 5, 1));
        // Channel-level keys are read with type 0, and numbers come back as text, for example
        // adsWidth 600 as "600".
        assertEquals("51", DSAdsParams.getAdsParamByKey(1, "adsAppId", 0, 0));
        assertEquals("600", DSAdsParams.getAdsParamByKey(1, "adsWidth", 4, 1));

        // From slot 1 the next slot is 2 and from slot 3 it is 4, while from slot 5 it returns to
        // 1. A type without params gives 0, and the last call leaves currSlotNum at 1.
        assertEquals(2, DSAdsParams.getCurrSlotNum(1, 4, 1));
        assertEquals(4, DSAdsParams.getCurrSlotNum(1, 4, 3));
        assertEquals(1, DSAdsParams.getCurrSlotNum(1, 4, 5));
        assertEquals(0, DSAdsParams.getCurrSlotNum(1, 5, 2));
        assertEquals(1, DSAdsParams.currSlotNum);
    }

    @Test
    public void typeMapStartsAsIdentityAndTakesRedirects() throws Exception {
        sdk = new SdkHarness(null, true).init();
        DSAdsSDKLogic logic = DSAdsSDKLogic.getInstance();
        // The map starts with every type pointing to itself. A redirect for channel 1 type 3
        // changes only that pair, leaving type 2 and channel 2 untouched.
        assertEquals(3, logic.getCurrentAdsType(1, 3));
        logic.setCurrentAdsType(1, 3, 13);
        assertEquals(13, logic.getCurrentAdsType(1, 3));
        assertEquals(2, logic.getCurrentAdsType(1, 2));
        assertEquals(3, logic.getCurrentAdsType(2, 3));
    }
}
