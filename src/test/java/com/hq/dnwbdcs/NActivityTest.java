/*
 * Tests the activity shell once the game is entered: the bridge handlers the page calls, the web
 * view client's asset serving, the reload after a long stay in the background, and the network
 * dialog when the SDK start fails. page() plays the page by feeding a jsbridge URL to the web view
 * client and takes the next URL the view loads as the answer. Tests build the expected answer from
 * the static callbackId. webView() is also used by GameUpdateTest. Tests that need the SDK's
 * AsyncTasks run on cue hold them in a list and run them with runHeld.
 */
package com.hq.dnwbdcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.ds.new2048.cs.yuexiao1.R;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The app shell as the user and the game page use it. */
@RunWith(RobolectricTestRunner.class)
public class NActivityTest {

    private static final String GAME_URL = "https://s1.game-server.example/android/index.html?ADTAG=ds";
    private HttpServer servers;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its singletons and timers in static fields, so each test starts from the
        // state a new process has.
        AppHarness.resetSdk();
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop(0);
    }

    /**
     * Only direct children of web_view_container are searched; null means the game has not been
     * entered yet.
     */
    static BridgeWebView webView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.web_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BridgeWebView) return (BridgeWebView) container.getChildAt(i);
        }
        return null;
    }

    /**
     * Each page() call takes the next id, and tests build the expected callback from its value
     * after the call.
     */
    private static int callbackId;

    /** The page sends a message; the answer the page got back, if any, within the time. */
    private static String page(Activity activity, String handler, String data) throws Exception {
        BridgeWebView web = webView(activity);
        String before = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://" + handler + "?callbackId=" + (++callbackId) + "&data=" + Uri.encode(data));
        // The answer is seen only as a change of the last loaded URL, waited for up to 5 seconds.
        AppHarness.runUntil(activity, 5000, () -> !shadowOf(web).getLastLoadedUrl().equals(before));
        String answer = shadowOf(web).getLastLoadedUrl();
        // Null when nothing new was loaded within the time.
        return answer.equals(before) ? null : answer;
    }

    /** Launched with the servers up, the game entered and the SDK's start done. */
    private Activity started() throws Exception {
        servers = AppHarness.servers(null, null);
        Activity activity = AppHarness.launch().get();
        // A heart request at the ad server marks the SDK's start as done; both this and the web
        // view must appear within 15 seconds.
        assertTrue(AppHarness.runUntil(activity, 15000, () -> webView(activity) != null && !AppHarness.taken("heart").isEmpty()));
        return activity;
    }

    @Test
    public void launchLoadsTheGameIntoTheBridgeWebView() throws Exception {
        Activity activity = started();
        BridgeWebView web = webView(activity);
        assertEquals(GAME_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebViewClient() instanceof QWebViewClient);
        // The handlers map is private, so it is read by reflection; exactly these two names must
        // be registered.
        Field handlers = BridgeWebView.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        assertEquals(Set.of("sendToNativeForVideo", "sdk"), ((Map<?, ?>) handlers.get(web)).keySet());
        // The launch sent exactly one start request to the ad server.
        assertEquals(1, AppHarness.taken("start").size());
    }

    @Test
    public void rewardVideoAskedByThePageAnswersWithThePagesDataWhenClosed() throws Exception {
        Activity activity = started();
        String answer = page(activity, "sendToNativeForVideo", "level-3");
        // The answer has the form javascript:JsBridge.onCallback("id","data"); with id 1 it is
        // javascript:JsBridge.onCallback("1","level-3"), echoing the page's own data.
        assertEquals("javascript:JsBridge.onCallback(\"" + callbackId + "\",\"level-3\")", answer);
    }

    @Test
    public void videoFailureAnswersThePageWithTheMessage() throws Exception {
        Activity activity = started();
        page(activity, "sendToNativeForVideo", "level-3");
        // Drives the SDK's status listener directly with the arguments of a failed video; the
        // shell then answers the page call above, whose id callbackId still holds.
        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(26, "video failed", 1, "", 4, "", 26);
        assertEquals("javascript:JsBridge.onCallback(\"" + callbackId + "\",\"video failed\")", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void deviceIdAskedByThePageIsTheDevicesOwnEachTime() throws Exception {
        Activity activity = started();
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The expected string is built before page() runs, so callbackId + 1 equals the id page()
        // is about to send: with callbackId 4 both are 5. The answer is the ANDROID_ID whatever
        // data is sent.
        assertEquals("javascript:JsBridge.onCallback(\"" + (callbackId + 1) + "\",\"" + id + "\")", page(activity, "sdk", ""));
        assertEquals("javascript:JsBridge.onCallback(\"" + (callbackId + 1) + "\",\"" + id + "\")", page(activity, "sdk", "again"));
    }

    /**
     * A minimal GET request with no headers, not for the main frame, for the overload that takes a
     * request instead of a URL string.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        // Drains the stream fully and decodes it as UTF-8, so the served bytes can be compared
        // with the asset as text.
        return out.toString("UTF-8");
    }

    @Test
    public void localGameFilesComeFromTheAssetsWithCorsHeaders() throws Exception {
        Activity activity = started();
        BridgeWebView web = webView(activity);
        QWebViewClient client = (QWebViewClient) shadowOf(web).getWebViewClient();
        // The reference content; the URL part after /android/ names the asset path.
        String asset = read(activity.getAssets().open("resource/asset.res.json"));

        // Both overloads serve the asset, with the CORS headers Access-Control-Allow-Origin "*"
        // and Access-Control-Allow-Credentials "true".
        WebResourceResponse byUrl = client.shouldInterceptRequest(web, "https://s1.game-server.example/android/resource/asset.res.json");
        assertEquals(asset, read(byUrl.getData()));
        assertEquals("*", byUrl.getResponseHeaders().get("Access-Control-Allow-Origin"));
        WebResourceResponse byRequest = client.shouldInterceptRequest(web, request("https://s1.game-server.example/android/resource/asset.res.json"));
        assertEquals(asset, read(byRequest.getData()));
        assertEquals("true", byRequest.getResponseHeaders().get("Access-Control-Allow-Credentials"));

        // Null hands the request back to the web view; here that holds for missing files under
        // Sound and gameImage and for main.js.
        assertNull(client.shouldInterceptRequest(web, "https://s1.game-server.example/android/2d/Sound/missing.mp3"));
        assertNull(client.shouldInterceptRequest(web, request("https://s1.game-server.example/android/gameImage/pic/missing.png")));
        assertNull(client.shouldInterceptRequest(web, request("https://s1.game-server.example/android/main.js")));
    }

    private static void inBackground(Context context, boolean background) {
        // Makes the activity manager report one process for this package, with importance cached
        // for background or foreground otherwise.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    private static Field leaveTime() throws Exception {
        // The private time of leaving, read and written by reflection so the test can age it
        // without waiting.
        Field field = NActivity.class.getDeclaredField("leaveTime");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void backFromTheBackgroundReloadsTheGameOnlyAfterFiveMinutes() throws Exception {
        servers = AppHarness.servers(null, null);
        ActivityController<? extends Activity> controller = AppHarness.launch();
        NActivity activity = (NActivity) controller.get();
        assertTrue(AppHarness.runUntil(activity, 10000, () -> webView(activity) != null));
        BridgeWebView web = webView(activity);

        inBackground(activity, false);
        // Stopping while the process is reported in the foreground keeps the activity active and
        // leaves leaveTime at 0.
        controller.pause().stop();
        assertTrue(activity.isActive());
        assertEquals(0, leaveTime().getLong(activity));

        controller.restart().resume();
        inBackground(activity, true);
        // Stopping while in the background marks the activity inactive and sets leaveTime to the
        // current time.
        controller.pause().stop();
        assertFalse(activity.isActive());
        assertTrue(System.currentTimeMillis() - leaveTime().getLong(activity) < 60000);
        controller.restart().resume();
        // Coming back right away does not reload the game.
        assertEquals(0, shadowOf(web).getReloadInvocations());

        controller.pause().stop();
        // Moves the time of leaving back 5 × 60 × 1000 + 1000 = 301000 ms, one second past five
        // minutes, so the next resume reloads once.
        leaveTime().setLong(activity, System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
        controller.restart().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        controller.pause().stop().destroy();
        List<String> sdk = new ArrayList<>();
        // The shell passes the activity's life cycle on to the SDK, which logs these messages
        // under its own tag; they are matched as written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DSAdsSDKLogic")) sdk.add(item.msg);
        assertTrue(sdk.contains("onResume: dddddddd"));
        assertTrue(sdk.contains("onPause: dddddddd"));
        assertTrue(sdk.contains("onStop: ddddddd"));
        assertTrue(sdk.contains("onDSDestroy: ddddddd"));
        boolean permissions = false;
        // The permission answer given at launch must also have reached the plugin, which logs it
        // with its request code appended.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DSAdsSDKPlugin")) permissions |= item.msg.equals("onRequestPermissionsResult1001");
        assertTrue(permissions);
    }

    @Test
    public void refusedSdkStartShowsTheNetworkDialogWhoseButtonInitsAgainAndReloads() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are held so the SDK's start runs only when runHeld is called.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // A plan with a different appKey, written to a temp file, makes the ad server refuse the
        // SDK's start.
        servers = AppHarness.servers(AppHarness.plan(plan -> plan.put("appKey", "another key")), null);
        Activity activity = AppHarness.launch().get();
        // Waits until the game is entered and the SDK has queued its first task.
        assertTrue(AppHarness.runUntil(activity, 10000, () -> webView(activity) != null && !held.isEmpty()));
        runHeld(activity, held);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short looper run lets the click's work finish before the reload count is read.
        AppHarness.runUntil(activity, 100, null);
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        runHeld(activity, held);
        // The first start and the one sent again by the dialog's button.
        assertEquals(2, AppHarness.taken("start").size());
    }

    @Test
    public void sdkFailureBeforeTheGameIsEnteredShowsTheNetworkDialog() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Started only to clear taken, then stopped so the SDK's start cannot reach the server.
        AppHarness.servers(null, null).stop(0);
        Activity activity = AppHarness.launch().get();
        assertTrue(AppHarness.runUntil(activity, 10000, () -> !held.isEmpty()));
        runHeld(activity, held);
        // This text ends in a full-width mark, unlike the one GameUpdateTest waits for.
        assertNotNull(AppHarness.shownDialog("请确认连接网络后重试！"));
        assertNull(webView(activity));
    }

    /**
     * Removing from the front runs tasks in the order queued, including any a task queues while
     * running; the short looper run then lets their results post.
     */
    private static void runHeld(Activity activity, List<Runnable> held) throws Exception {
        while (!held.isEmpty()) held.remove(0).run();
        AppHarness.runUntil(activity, 200, null);
    }
}
