/*
 * Runs a web-based game in a bridge WebView after checking the server for a newer resource
 * package. onCreate asks for storage permission, starts the ad SDK and launches a worker thread
 * that fetches the version JSON. If the server version differs from the one stored in preferences,
 * a zip is downloaded into a per-URL folder under files/preload and extracted there, and only then
 * is the stored version updated. Worker threads never touch views directly: they send message 1 to
 * handler to build and show the WebView, and message 0 to loadingTextHandler to show progress
 * text. Network failures go through alertNetworkError, which restarts the version check.
 */
package com.hq.dnwbdcs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.DSAdsSDKCallBack;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.ds.new2048.cs.yuexiao1.R;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Lifecycle hooks are passed to the ad SDK singleton and to the WebView once it exists; webView
 * stays null until enterGame runs.
 */
public class NActivity extends Activity{

    private final String TAG = "MainActivity";

    /**
     * Counts calls to alertNetworkError and is never reset, so only the very first network failure
     * retries without a dialog.
     */
    private int retryTimes = 0;
    private final String domain = "https://s1.game-server.example";
    private String version = "1.1.0";
    /**
     * Endpoint whose JSON must hold data.version; see onGetVersionConfig.
     */
    private String versionUrl = domain + "/" + "android/vercheck.json";
    private final String zipRoot = domain + "/" + "android/packages/";
    /**
     * Page loaded in the WebView; its directory also names the local preload folder, and
     * onGetVersionConfig may append a query flag to it.
     */
    private String gameUrl = domain + "/" + "android/index.html?ADTAG=ds";
    // Local root for preloaded game resources; the game's URL directory is appended to it
    private String preloadPath;

    private SharedPreferences sp;
    private TextView loadingText;
    private String loadingTxt;
    private Handler handler;
    /**
     * Built while the activity is constructed on the main thread, so it handles messages there;
     * updateLoadingText stores the text in loadingTxt before sending what 0, and this reads
     * whatever value is current when the message is handled.
     */
    Handler loadingTextHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                loadingText.setText(loadingTxt);
            }
        }
    };

    /**
     * Time in milliseconds when the app was last seen going to the background; onResume compares
     * against it to decide on a reload.
     */
    private long leaveTime;

    private BridgeWebView webView;

    /**
     * A view that already has a parent cannot be added again, so this must run once per WebView
     * made in enterGame.
     */
    public void showGame() {
        ((RelativeLayout)findViewById(R.id.web_view_container)).addView(webView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadingText = findViewById(R.id.loading_text);
        // Ends in a slash so the result of getFileDirByUrl can be appended directly.
        preloadPath = getFilesDir().getAbsolutePath() + "/preload/";
        // Created here on the main thread, so enterGame, which builds views, runs there no matter
        // which worker thread sends message 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    enterGame();
                }
            }
        };
        // These three calls only start work; the game page appears later, when message 1 reaches
        // handler.
        verifyStoragePermissions();
        initSDK();
        getVersionConfig();
    }

    /**
     * Reached only through handler, so it always runs on the main thread.
     */
    private void enterGame() {
        webView = new BridgeWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Settings and the client are set before loadUrl so the first request already goes through
        // QWebViewClient.
        initWebViewSettings();

        // Hardware layer from KitKat on, software layer below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Bridge handlers are registered before the page loads so its script can call them as soon
        // as it starts.
        setExternalInterfaces();
        setSDKExtInterfaces();
        webView.loadUrl(gameUrl);
        showGame();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initWebViewSettings() {
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        localWebSettings.setAllowUniversalAccessFromFileURLs(true);
        localWebSettings.setAllowFileAccessFromFileURLs(true);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setDatabaseEnabled(true);
        localWebSettings.setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache/");
        localWebSettings.setDatabaseEnabled(true);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setMediaPlaybackRequiresUserGesture(false);
        localWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        localWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // QWebViewClient answers some requests from the app's bundled assets instead of the
        // network.
        webView.setWebViewClient(new QWebViewClient(this, webView));
        localWebSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void onPause() {
        DSAdsSDKLogic.getInstance().onDSPause();
        if (this.webView != null) this.webView.onPause();
        super.onPause();
        Log.i("Activity", "onpause ok");
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True while the app is in the foreground; it starts false, so the first onResume takes the
     * inactive branch.
     */
    public boolean active = false;
    @Override
    protected void onStop() {
        super.onStop();
        DSAdsSDKLogic.getInstance().onDSStop();
        if (!CommonUtils.isAppOnForeground(this.getApplicationContext())) {
            setActive(false);
            leaveTime = System.currentTimeMillis();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        DSAdsSDKLogic.getInstance().onDSDestroy();
        if (this.webView != null) this.webView.destroy();
    }

    @Override
    public void onResume() {
        DSAdsSDKLogic.getInstance().onDSResume();
        if (this.webView != null) this.webView.onResume();
        super.onResume();
        if (!this.isActive()) {
            setActive(true);
            // 5*60*1000 = 300000 ms: after more than five minutes away the page reloads, while
            // shorter absences keep its state; with no WebView yet, nothing is reloaded.
            if (System.currentTimeMillis() - leaveTime > 5*60*1000) {
                if (this.webView != null) this.webView.reload();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result, including the storage request made with code 1001, on to the ad SDK
        // plugin.
        DSAdsSDKPlugin.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Web端可直接调用的接口
    private void setExternalInterfaces() {
        // The page calls this to show a rewarded video; a reply goes back through function only
        // for two of the ad codes.
        webView.registerHandler("sendToNativeForVideo", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
                DSAdsSDKCallBack callBack = new DSAdsSDKCallBack()
                {

                    @Override
                    public void onAdsStatus(int code, int channel, int adsType, String msg) {
                        Log.e(TAG,"======code :"+code+"  adschannel : "+channel+" adsType :"+adsType  + " msg :" + msg);
                        // On close the web side gets back its own request data; on a show failure
                        // it gets the SDK's message instead; any other code sends no reply.
                        if (code == DSAdsCode.DS_ADS_CODE_Closed) {
                            Log.d(TAG, "完成观看视频，给予奖励");
                            function.onCallBack(data);
                        }
                        if (code == DSAdsCode.DS_ADS_CODE_ShowFailed) {
                            Log.d(TAG, "载入视频失败");
                            function.onCallBack(msg);
                        }
                    }
                };
                // Each call builds a fresh callback bound to this request's function, so
                // overlapping requests reply to their own callers.
                DSAdsSDKPlugin.getInstance().requestDSAds(NActivity.this,1,4,-1,-1,-1,callBack);
            }
        });
    }

    private void initSDK()
    {
        DSAdsSDKCallBack callBack = new DSAdsSDKCallBack()
        {

            @Override
            public void onAdsStatus(int code, int channel, int adsType, String msg) {
                Log.e(TAG,"======code :"+code+"  adschannel : "+channel+" adsType :"+adsType  + " msg :" + msg);
                // alertSDKError's button calls initSDK again, so a failed init can be retried any
                // number of times.
                if (code == DSAdsCode.DS_CODE_INIT_FAILED)
                {
                    alertSDKError();
                } else if(code == DSAdsCode.DS_CODE_INIT_SUCCESS)
                {
                    DSAdsSDKPlugin.getInstance().onDSRewardVideoLoad(false);
                }
            }
        };
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(this,"ddd",callBack);
    }


    // Web端可直接调用的接口
    private void setSDKExtInterfaces() {
        webView.registerHandler("sdk", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i(TAG, "handler data from web = " + data);
                // The request data is only logged; every call replies with the ID from
                // DeviceIDUtils.
                function.onCallBack(DeviceIDUtils.getDeviceId(NActivity.this));
            }
        });
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Request code passed to requestPermissions; the result arrives in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1001;

    /**
     * From API 23 on, only the write permission is checked, but when it is missing both read and
     * write are requested together; below API 23 nothing happens, and exceptions are printed and
     * ignored.
     */
    public void verifyStoragePermissions() {

        // Check if we have write permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getVersionConfig() {
        // Network I/O runs off the main thread; its results reach the UI only through handler
        // messages.
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    URL url = new URL(versionUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);//设置连接超时为5秒
                    conn.setReadTimeout(5000);
                    conn.setUseCaches(true);
                    conn.setRequestMethod("GET");//设置请求方式为GET
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    // Any status other than 200 enters the game with whatever is already on the
                    // device instead of retrying.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        String result = streamToString(inputStream);//将输入流转化为String类型
                        Log.e(TAG,"Get方式请求成功，result--->" + result);
                       // Runs on this worker thread, so the download that may follow also starts
                       // from here.
                       onGetVersionConfig(result);
                    } else {
                        Log.e(TAG,"Get方式请求失败 "+versionUrl);
                        handler.sendEmptyMessage(1);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    alertNetworkError();
                }
            }
        }).start();
    }

    /**
     * Expects JSON such as {"data":{"version":"1.2.0"}}; a missing key throws and is handled like
     * a network error.
     */
    private void onGetVersionConfig(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            version = obj.getJSONObject("data").getString("version");
            Log.e(TAG, "version" + version);
            // An empty version skips updating: the flag is joined with & because gameUrl already
            // has a query, and the game is entered.
            if (version.equals("")) {
                gameUrl = gameUrl + (gameUrl.contains("?") ? "&" : "?") + "ignoreVersionConfig=true";
                handler.sendEmptyMessage(1);
                return;
            }

            // sp is assigned here, before preloadGame, so unzip can later write to it.
            sp = getSharedPreferences("ver", MODE_PRIVATE);
            // The default equals the initial version field, so on a fresh install a server version
            // of 1.1.0 downloads nothing while 1.2.0 triggers a download.
            String localVersion = sp.getString("version", "1.1.0");
            Log.e(TAG, "localVersion" + localVersion);
            if (!localVersion.equals(version)) {
                preloadGame();
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            alertNetworkError();
        }
    }

    //http网络输入流转成String类型字符串
    private String streamToString(InputStream is) {
        // Bytes are decoded with the platform default charset; on any read error null is returned.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节数组缓存流
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {//该循环是读取输入流中数据
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] result = baos.toByteArray();
            return new String(result);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return null;
    }

    private void preloadGame() {
        // For the default gameUrl this gives files/preload/https/s1.game-server.example/android/,
        // the folder the zip is saved and unpacked in.
        String preloadGameFilePath = preloadPath + getFileDirByUrl(gameUrl);
        File file = new File(preloadGameFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The package is named after the server version, e.g. .../android/packages/1.2.0.zip.
        String url = zipRoot + version + ".zip";
        downloadGameRes(url, preloadGameFilePath);
    }

    /**
     * Callable from worker threads: the text reaches the view through a message to
     * loadingTextHandler.
     */
    private void updateLoadingText(String text) {
        loadingTxt = text;
        loadingTextHandler.sendEmptyMessage(0);
    }

    private void downloadGameRes(final String url, final String localPath) {

        final String loading = getString(R.string.loading);
        updateLoadingText(loading + "0%");
        //下载函数
        String savePath = localPath + "game.zip";
        Log.i("下载更新包:", loading);
        // The download is written as game.zip inside the preload folder, replacing any earlier
        // file of that name.
        final File zip = new File(savePath);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int length = 0;
                int upNum = 0;
                HttpURLConnection conn = null;
                InputStream inputStream=null;
                FileOutputStream outputStream = null;
                boolean isDownload=false;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // A non-200 response leaves isDownload false, so the game opens without an
                    // update.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        length = conn.getContentLength();
                        inputStream = conn.getInputStream();
                        outputStream = new FileOutputStream(zip);
                        byte buffer[] = new byte[4096];
                        int readsize = 0;
                        int percent = 0, old = 0;
                        while ((readsize = inputStream.read(buffer)) != -1) {
                            upNum += readsize;
                            outputStream.write(buffer, 0, readsize);
                            // Floating-point division keeps the fraction: 2048 of 8192 bytes gives
                            // 0.25 * 100 = 25.
                            percent = (int)(Math.floor(upNum) / Math.floor(length) * 100);
                            String progress = percent < 100 ? percent+ "%" : "100%";
                            // Text updates only when the percent has grown by at least 2, e.g.
                            // from old 0 it waits for 2, which limits messages to the main thread.
                            if (percent > old+1) {
                                Log.i(TAG, "更新百分比:" + progress);
                                updateLoadingText(loading  + progress);
                                old = percent;
                            }
                        }

                        isDownload=true;
                    }
                }catch(Exception e)
                {
                    isDownload=false;
                    e.printStackTrace();
                    alertNetworkError();
                }
                finally {
                    // If closing fails, the thread stops here, neither unzipping nor entering the
                    // game.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (conn != null) conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertNetworkError();
                        return;
                    }
                }
                // Extraction runs on this same download thread.
                if(isDownload)
                  unzip(zip);
                else
                {
                    Log.e(TAG,"未更新成功，直接进入游戏,version:"+version);
                    handler.sendEmptyMessage(1);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Runs on the download thread; both the success and the failure path end by sending message 1.
     */
    private void unzip(File zip) {
        updateLoadingText(getString(R.string.unzip));

        try {
            // Unpacks next to the zip, writing over existing files in the preload folder.
            unZipFile(zip.getPath(), zip.getParent() + "/");
            // The version is saved only after a full extraction, so after a failed one the old
            // version stays stored and the download repeats on the next launch.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("version",version);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"解压失败,直接进入游戏,version:"+version+" "+e);
            // A failed extraction deletes the zip and enters the game with whatever files exist.
            zip.delete();
            handler.sendEmptyMessage(1);
            return;
        }
        // 完成后删除zip包
        zip.delete();
        updateLoadingText(getString(R.string.unzip_ok));
        Log.e(TAG,"解压成功,更新成功"+version);
        handler.sendEmptyMessage(1);
    }

    /**
     * Extracts every entry under outPathString, creating folders as needed. Each entry's canonical
     * path must be the base itself or lie below it; an entry such as ../x resolves above the base
     * and throws IOException, though files from earlier entries may already be written.
     */
    public void unZipFile(String zipFileString, String outPathString) throws IOException, FileNotFoundException,ZipException {
        ZipFile zipFile = new ZipFile(zipFileString);
        String basePath = new File(outPathString).getCanonicalPath();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String szName = entry.getName();
            String outPathname = outPathString + "/" + szName;
            String entryPath = new File(outPathname).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                zipFile.close();
                throw new IOException("Zip entry outside of target directory: " + szName);
            }
            if (entry.isDirectory()) {
                File folder = new File(outPathname);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                continue;
            }
            // Creates the parent folder of a file entry whose directory entry came later or is
            // absent from the archive.
            if (!(new File(outPathname.substring(0, outPathname.lastIndexOf("/")))).exists()) {
                (new File(outPathname.substring(0, outPathname.lastIndexOf("/")))).mkdirs();
            }
            // try-with-resources closes both streams for each entry, even if copying fails.
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outPathString + "/" + szName));
                 BufferedInputStream in  = new BufferedInputStream(zipFile.getInputStream(entry))) {
                byte[] buffer = new byte[1024];
                int readLen = 0;
                while ((readLen = in.read(buffer)) != -1) {
                    out.write(buffer,0,readLen);
                }
            }
        }
        zipFile.close();
    }

    private static String getFileDirByUrl(String url) {
        String path = url.substring(0,url.lastIndexOf('/')+1);
        path = path.replaceFirst("://", "/");
        return path.replace(":","#0A");
    }

    /**
     * Runs on worker threads. The first failure retries at once; later ones prepare a Looper on
     * the calling thread so a dialog can be shown from it, and Looper.loop then keeps that thread
     * waiting while the dialog's button restarts the check.
     */
    private void alertNetworkError() {
        retryTimes++;
        if (retryTimes > 1) {
            Looper.prepare();
            new AlertDialog.Builder(this).setTitle("网络异常").setMessage("请确认连接网络后重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getVersionConfig();
                }
            }).show().setCanceledOnTouchOutside(false);
            Looper.loop();
        } else getVersionConfig();
    }

    private void alertSDKError() {
        // The page is paused while the dialog is open, then resumed and reloaded after the user
        // confirms.
        if (this.webView != null) this.webView.onPause();
        new AlertDialog.Builder(this).setTitle("网络异常").setMessage("请确认连接网络后重试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initSDK();
                if (webView != null) {
                    webView.onResume();
                    webView.reload();
                }
            }
        }).show().setCanceledOnTouchOutside(false);

    }
}
