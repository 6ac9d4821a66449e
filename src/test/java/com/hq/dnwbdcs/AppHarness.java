package com.hq.dnwbdcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garmevex.AdsSdk.Common.AdTimeOutUtils;
import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.AdServerStandIn;
import standin.StandInServers;

/**
 * Starts the app as Android does and plays the user: permission requests are answered, the main
 * looper runs in real time while the app's threads and servers work.
 */
public class AppHarness {

    public static boolean grant = true;
    private static ShadowActivity.PermissionsRequest answered;

    /** The stand-in servers, with the shipped plan and game folder unless told otherwise. */
    public static HttpServer servers(String plan, String gameFolder) throws Exception {
        AdServerStandIn.taken.clear();
        return StandInServers.start(plan == null ? "stubs/server/ads-plan.json" : plan,
                gameFolder == null ? "stubs/server/game" : gameFolder);
    }

    /** The shipped plan, changed by edit, in a file of its own. */
    public interface PlanEdit {
        void apply(JSONObject plan) throws Exception;
    }

    public static String plan(PlanEdit edit) throws Exception {
        JSONObject plan = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/ads-plan.json")), StandardCharsets.UTF_8));
        edit.apply(plan);
        File file = File.createTempFile("plan", ".json");
        Files.write(file.toPath(), plan.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The requests of that type that the ad server took. */
    public static List<String> taken(String type) {
        synchronized (AdServerStandIn.taken) {
            return AdServerStandIn.taken.stream().filter(r -> r.startsWith(type + " ")).collect(Collectors.toList());
        }
    }

    /** The SDK's process-wide state as a new process has it. */
    public static void resetSdk() throws Exception {
        Timer heart = (Timer) setStatic(DSAdsSDKLogic.class, "heartTimer", null);
        if (heart != null) heart.cancel();
        setStatic(DSAdsSDKLogic.class, "timerHandler", null);
        setStatic(DSAdsSDKLogic.class, "permissNum", 1);
        setStatic(DSAdsSDKLogic.class, "permissionDialog", null);
        setStatic(DSAdsSDKLogic.class, "dsAdsSDKLogic", null);
        setStatic(DSAdsSDKPlugin.class, "dsAdsSDKPlugin", null);
        setStatic(DSAdsChuanShanJia.class, "instance", null);
        setStatic(AdTimeOutUtils.class, "instance", null);
        DSAdsParams.DSADS_AllParams = "";
        DSAdsParams.DSADSLocalAdsParams = "";
        DSAdsParams.DSADS_ChangeTypeParams = "";
        DSAdsParams.currSlotNum = 1;
        TTAdNative.answerDelayMillis = 0;
        grant = true;
    }

    private static Object setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** The device's own id, which a real device always has and Robolectric's lacks. */
    public static void giveDeviceId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
    }

    /** The launcher activity that the manifest names, built with its launch intent. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        giveDeviceId();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    public static boolean runUntil(Activity activity, long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            answerPermissions(activity);
            shadowOf(Looper.getMainLooper()).idle();
            if (done != null && done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The shown alert dialog with that message, read by index as the app's own threads may show more meanwhile. */
    public static AlertDialog shownDialog(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) return (AlertDialog) dialog;
        }
        return null;
    }

    private static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
