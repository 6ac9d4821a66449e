package com.garmevex.AdsSdk.Common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.params.DSAdsParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SDK 配置: the settings shipped with the app as string resources, the screen, and the small
 * text files kept beside adsType.txt.
 */
public class DSConfigPlugin {

    private static DSConfigPlugin instance;
    /**
     * Static, so the config context is shared by the instance methods and the static string lookup
     * alike.
     */
    private static Activity context;

    private DSConfigPlugin() {}

    public static DSConfigPlugin getInstance() {
        if (instance == null) {
            instance = new DSConfigPlugin();
        }
        return instance;
    }

    public void setConfigContext(Activity activity) {
        context = activity;
    }

    public void setDSParams(Activity activity) {
        // The activity is stored first because every getDSStringsValueByName call below resolves
        // resources through it.
        context = activity;
        DSAdsParams.setDSAppId(getDSStringsValueByName("DSAppId"));
        DSAdsParams.setDSAppKey(getDSStringsValueByName("DSAppKey"));
        DSAdsParams.setDSMainChannel(getDSStringsValueByName("DSMainChannel"));
        DSAdsParams.setDSADSVersion(getDSStringsValueByName("DSADSVersion"));
        DSAdsParams.setDSADSURL(getDSStringsValueByName("DSADSURL"));
        DSAdsParams.setDSIsShowSplash(getDSStringsValueByName("DSIsShowSplash"));
        DSAdsParams.setDSIsShowInsteritialAD(getDSStringsValueByName("DSIsShowInsteritialAD"));
        DSAdsParams.setTDAppId(getDSStringsValueByName("TDAppId"));
        DSAdsParams.setTDChannel(getDSStringsValueByName("TDChannel"));
        DSAdsParams.setUMAppId(getDSStringsValueByName("UMAppId"));
        DSAdsParams.setUMChannel(getDSStringsValueByName("UMChannel"));
        DSAdsParams.setJLYQAppId(getDSStringsValueByName("JLYQAppId"));
        DSAdsParams.setJLYQAppName(getDSStringsValueByName("JLYQAppName"));
        DSAdsParams.setJLYQChannel(getDSStringsValueByName("JLYQChannel"));
        DSAdsParams.setBuglyAppId(getDSStringsValueByName("BuglyAppId"));
    }

    /**
     * A string resource by name, "" when there is none. Before the config context is set the
     * SDK's own context is used.
     */
    public static String getDSStringsValueByName(String name) {
        Context c = context != null ? context : DSAdsSDKLogic.getInstance().getContext();
        // getIdentifier returns 0 for an unknown name, and the next line turns that into "".
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        return id == 0 ? "" : c.getString(id);
    }

    private static File getSDCardFile(Context context, String fileName) {
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(rootDir + "/" + context.getPackageName() + "/" + fileName);
    }

    /**
     * The file's text, or the literal "" when there is none.
     */
    public static String getSDCardFileContent(Context context, String fileName) {
        File file = getSDCardFile(context, fileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled by a single read call. A length
            // of 0 makes len non-positive and gives "".
            byte[] data = new byte[(int) file.length()];
            int len = in.read(data);
            return len <= 0 ? "" : new String(data, 0, len, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setSDCardFileContent(Context context, String fileName, String content) {
        File file = getSDCardFile(context, fileName);
        // Creates the package folder on first write. A failed write is only printed, and nothing
        // is returned to the caller.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidthOrigin() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeightOrigin() {
        return getDisplayMetrics().heightPixels;
    }

    public float getScreenDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * In dp.
     */
    public int getScreenWidth() {
        // Pixels are divided by density and truncated. For example, 1080 px at density 3.0 gives
        // 360 dp, and 1080 px at 2.75 gives 392.
        return (int) (getScreenWidthOrigin() / getScreenDensity());
    }

    public int getScreenHeight() {
        return (int) (getScreenHeightOrigin() / getScreenDensity());
    }
}
