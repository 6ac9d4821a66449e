/*
 * Drives an ad SDK from a single shared instance: LogicInitDSAds checks runtime permissions,
 * initDSAds then starts the analytics, push and crash libraries, and DSInitAdsTask fetches the ad
 * configuration from the server. A successful start response fills DSAdsParams with per-channel ad
 * parameters, sets up each listed ad channel and starts a five-minute heartbeat whose replies can
 * remap ad types. Ad requests pass through a channel-to-type mapping table that is kept both in
 * DSAdsParams.DSADSLocalAdsParams and in adsType.txt on external storage. Every server call goes
 * through RequestHttp, which signs the sorted parameter values with MD5. Status codes and ad
 * events are fanned out to the analytics libraries, the plugin listener and the server event
 * endpoint.
 */
package com.garmevex.AdsSdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.Code.DSStatisticsEventId;
import com.garmevex.AdsSdk.Common.DSClientInfo;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.Common.DSInstallTime;
import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.httpNet.DSAdsHttpConnection;
import com.garmevex.AdsSdk.httpNet.DSEncryptUtils;
import com.garmevex.AdsSdk.params.DSAdsParams;
import com.getui.gs.sdk.GsManager;
import com.igexin.sdk.PushManager;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSAdsSDKLogic extends Activity{

    /**
     * Only instance handed out by getInstance; it keeps the context, activity and flags that the
     * async tasks and timers read later.
     */
    private static DSAdsSDKLogic dsAdsSDKLogic = null;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only handles results
     * that carry this code.
     */
    private static final int PERMISSION_REQUEST = 1001;

    private Context context;

    private static String TAG = "DSAdsSDKLogic";

    /**
     * Set to true once initDSAds gets past the network check, so the several permission paths that
     * call initDSAds start the SDK only once per LogicInitDSAds call.
     */
    private boolean isInit;

    /**
     * Channel ids taken from the keys of the server's ads_ls object, in iteration order, and
     * passed to initChannelADS.
     */
    private static int[] channelArr;

    /**
     * Cached JSON text of the channel-to-type mapping, in the form
     * {"channel":{"srcType":destType}}; it is refreshed by every read and save of that mapping.
     */
    private static String localAdsTypeData;

    /**
     * 定时器任务
     */
    private static Timer heartTimer;

    /**
     * 定时任务类
     */
    private static TimerTask heartTimerTask;
    /**
     * 处理事件
     */
    private static Handler timerHandler;

    private Activity AppActivtiy;

    /**
     * Holds the response of the last RequestHttp call; static and shared by the start, heart and
     * event requests.
     */
    private static String startRequestResult;

    private FileInputStream fis;

    private DataInputStream dis;

    private static String currentRequestType = "start";

    private FileOutputStream fos;

    private DataOutputStream dos;

    private ProgressDialog loadingDialog = null;

    /**
     * Static so that only one denial dialog exists at a time; it is cleared in its OK handler so
     * that a later denial builds a new one.
     */
    private static AlertDialog permissionDialog;

    /**
     * Counts checkPermission calls; onRequestPermissionsResult asks again only while this is at
     * most 5.
     */
    private static int permissNum = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e(TAG,"----oncreate");

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppActivtiy(Activity appActivtiy) {
        AppActivtiy = appActivtiy;
    }

    /**
     * Private so that callers must go through getInstance.
     */
    private DSAdsSDKLogic(){}

    /**
     * False until LogicInitDSAds runs; permission results that arrive earlier are ignored, so a
     * host forwarding results before SDK init does not start the SDK.
     */
    private boolean isRequestInit = false;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DSAdsSDKLogic getInstance() {
        if(dsAdsSDKLogic == null) {
            dsAdsSDKLogic = new DSAdsSDKLogic();
        }

        return dsAdsSDKLogic;
    }

    /**
     * Runtime permissions that checkPermission asks for before the SDK starts.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Permissions still missing; filled by checkPermission and shrunk as
     * onRequestPermissionsResult reports grants, and when it ends up empty the SDK starts.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Rebuilds the list of missing permissions and either starts the SDK at once (nothing missing,
     * or an old Android version) or shows the system permission request, whose answer comes back
     * through onRequestPermissionsResult.
     */
    public void  checkPermission(){

        mPermissionList.clear();
        // Counted before anything else, so the first call from LogicInitDSAds moves it from 1 to
        // 2.
        permissNum++;
        // Only versions newer than LOLLIPOP (API 21) are checked here; older devices grant
        // permissions at install time, so init goes ahead directly.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0;i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this.AppActivtiy, permissions[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG,"======111111=mpermissionList : " + mPermissionList);
                    mPermissionList.add(permissions[i]);

                }else {
                    Log.e(TAG,"=======mpermissionList : 权限已开");
                }
            }
            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                Log.e(TAG,"========权限全都授予了");
                if(!isInit) {
                    initDSAds();
                }
            } else {//请求权限方法
                Log.e(TAG,"=======mpermissionList : " + mPermissionList);
                String[] per = mPermissionList.toArray(new String[mPermissionList.size()]);
                // The result goes to the host activity, so it reaches this object only if that
                // activity forwards onRequestPermissionsResult here.
                ActivityCompat.requestPermissions(this.AppActivtiy, per, PERMISSION_REQUEST);
            }
        }else{
            if(!isInit) {
                initDSAds();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        Log.e(TAG, "requestCode : " + requestCode + " persmissions " + permissions + " grantResult : " + grantResult);

        // Skips the result while LogicInitDSAds has not been called yet.
        if(!isRequestInit) {
            Log.e(TAG,"======没有触发初始化接口暂时不用处理");
            return;
        }

        if (requestCode == PERMISSION_REQUEST) {

            Log.e(TAG,"==========permissions.length :" + permissions.length);

            for (int i = 0; i < permissions.length; i++) {
                Log.e(TAG,"申请的权限为：" + permissions[i] + ",申请结果：" + grantResult[i]);

                if (grantResult[i] == PackageManager.PERMISSION_DENIED) {

                    // Built only when no dialog is pending, so several denials in one result share
                    // a single dialog.
                    if (permissionDialog == null) {
                        permissionDialog = new AlertDialog.Builder(this.AppActivtiy)
                                .setTitle(DSConfigPlugin.getDSStringsValueByName("DSAdsTips"))
                                .setMessage(DSConfigPlugin.getDSStringsValueByName("DSAdsTipsContent"))
                                .setCancelable(false)
                                .setNegativeButton(DSConfigPlugin.getDSStringsValueByName("DSAdsOK"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.e(TAG,"=====onclick");
                                        // Clearing the field lets the next denial build a fresh
                                        // dialog; starting init here means a user who refuses
                                        // still gets the SDK started.
                                        permissionDialog = null;
                                        if(!isInit) {
                                            initDSAds();
                                        }
                                    }

                                })
                                .create();
                    }

                    if (permissionDialog != null && !permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                    // Example: LogicInitDSAds makes the count 2; each denial calls checkPermission
                    // again while the count is 2 to 5, raising it to 6 at most, so there are up to
                    // four extra requests before asking stops.
                    if (permissNum <= 5) {//多次申请权限
                        checkPermission();
                    }
                } else {
                    Log.e(TAG, "=======移除已经授权的权限" + permissions[i]);
                    Log.e(TAG,"=======移除已经授权的权限 11111" + permissions);
                    // The list was rebuilt by checkPermission, so only permissions that were still
                    // missing are removed here.
                    mPermissionList.remove(permissions[i]);
                }
            }

            // An empty permissions array, which can come from an interrupted request, is treated
            // as nothing denied, and init goes ahead.
            if(permissions.length == 0) {
                if(!isInit) {
                    initDSAds();
                }
            }
        }
        // Runs whatever the request code was; once nothing is missing the SDK starts, with isInit
        // stopping a second start.
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            Log.e(TAG,"====listenter====权限全都授予了");
            if(!isInit) {
                initDSAds();
            }
        }

    }


    /**
     * Entry point for SDK start; appId is not used here because the ids come from DSAdsParams. The
     * context must be an Activity, since it is cast to one below.
     */
    public void LogicInitDSAds(Context context, String appId) {
        this.context = context;
        // Throws ClassCastException if a non-Activity context is passed.
        this.AppActivtiy = (Activity) context;
        isRequestInit = true;
        isInit = false;
        checkPermission();

    }

    /**
     * Starts the push, crash, analytics and install-time services, then marks the SDK as started,
     * seeds the type mapping and sends the start request on DSInitAdsTask. Without network it
     * stops early and leaves isInit false, so a later call can try again.
     */
    public void initDSAds() {

        Log.e(TAG,"=======initDSAds ");


        try {
            // Without network only a notice and the DS_CODE_NO_NETWORK status are produced; isInit
            // stays false.
            if(!DSClientInfo.getInstance().isNetworkAvailable(context)) {

                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("当前网络不可用，请连接网络后重新启动")
                        .setCancelable(false)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e(TAG,"====network=onclick");
                            }
                        })
                        .create().show();

                LogicCodeStatusListener(DSAdsCode.DS_CODE_NO_NETWORK,"network is not link",
                        0,"",0,"",0);
                return;
            }
            // The config plugin gets the activity before setDSParams, which loads the ids that the
            // libraries below read from DSAdsParams.
            DSConfigPlugin.getInstance().setConfigContext(this.AppActivtiy);

            Log.e(TAG,"=======ddd");

            DSConfigPlugin.getInstance().setDSParams(this.AppActivtiy);

            // Push must be set up before its intent service is registered.
            PushManager.getInstance().initialize(context, null);
            PushManager.getInstance().registerPushIntentService(context, DSGTIntentService.class);

            GsManager.getInstance().init(context);

            CrashReport.initCrashReport(context, DSAdsParams.BuglyAppId, false);

            DSInstallTime insTime = new DSInstallTime();
            insTime.StartInstallEvent(getAppActivtiy());


            TalkingDataGA.init(context,DSAdsParams.TDAppId,DSAdsParams.TDChannel);
            String deviceId = TalkingDataGA.getDeviceId(context);
            Log.e(TAG,"========initDSAds: talkingDataGA deviceID " + deviceId );
            // The TalkingData device id is stored in DSAdsParams so it can be sent as
            // third_deviceId in later server requests.
            DSAdsParams.setTDDeviceID(deviceId);

            UMConfigure.init(context, DSAdsParams.UMAppId, DSAdsParams.UMChannel, UMConfigure.DEVICE_TYPE_PHONE, "");

            UMConfigure.setLogEnabled(true);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//选用AUTO页面采集模式
            // Umeng treats a return within 90,000 ms (90 seconds) as the same session.
            MobclickAgent.setSessionContinueMillis(90000L);

            deviceId = UMConfigure.getUMIDString(context);
            Log.e(TAG,"========initDSAds: UMConfigure deviceID " + deviceId );
            DSAdsParams.setUMDeviceID(deviceId);


            // Integer.valueOf throws NumberFormatException if JLYQAppId is not numeric; the catch
            // below then skips the rest of this block, but isInit is still set and the start
            // request still runs.
            int JLaid = Integer.valueOf(DSAdsParams.JLYQAppId);
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(DSAdsParams.JLYQAppName).setChannel(DSAdsParams.JLYQChannel).setAid(JLaid)
                    .createTeaConfig());

            EventUtils.setRegister("mobile", true);
            // Reports a register event and a purchase event with count 1 and amount 1 to the
            // TeaAgent event log.
            EventUtils.setPurchase(null, null, null, 1, null, null, true,
                    1);

            String JLDeviceId = TeaAgent.getUserUniqueID();
            Log.e(TAG,"========initDSAds: TeaAgent deviceID " + JLDeviceId );
        }catch (Exception e ){
            e.printStackTrace();
        }


        // Set before the start request, so a failed request does not let the permission paths
        // start the SDK a second time.
        isInit = true;


        //初始本地存取广告类型
        setCurrentAdsType(-1,-1,-1);
        // The start request runs off the main thread; its reply is handled by
        // DSInitAdsTask.onPostExecute on the main thread.
        new DSInitAdsTask().execute("");
    }



    /**
     * Preloads a native interstitial express ad from slot (1,1) on the CSJ channel; nothing is
     * loaded when no slot is set.
     */
    public void ProLoadNativeIntersitialExpressAd(Context context,DSAdsSDKCallBack dsAdsSDKCallBack) {
        String bannerSlot = DSAdsParams.getAdsNativeInsteritialExpressSlot(1,1);
        if(bannerSlot != null && bannerSlot != "") {
            DSAdsChuanShanJia.getInstance().CSJLoadNativeInterstitialExpress(context, bannerSlot, dsAdsSDKCallBack, false);
        }
    }

    /**
     * Shows an ad of the given type on the current channel after mapping it through the local type
     * table; the context must be an Activity because of the cast below.
     */
    public void LogicRequestDSAds(Context context, int slotNum, int adsType, int gravity, int width, int height) {
        Log.d(TAG, "requestDSAds: type: " + adsType + "slotNum : " + slotNum);

        this.context = context;
        this.AppActivtiy = (Activity) context;
        DSConfigPlugin.getInstance().setConfigContext(getAppActivtiy());

        // The table can redirect a requested type; with {"1":{"5":9}} and current channel 1, a
        // request for type 5 loads type 9, and with no entry the type is kept.
        int destinationType = getCurrentAdsType(DSAdsParams.DSADSCurrentAdsChannel,adsType);

        // The mapped type, not the requested one, is checked for support, and an unsupported type
        // ends the request with DS_CODE_ADS_NO_SUPPORT.
        Log.d(TAG, "requestDSAds: currentype " + destinationType);
        // 检测当前渠道是否支持的广告类型
        if(!DSAdsType.isSupport(DSAdsParams.DSADSCurrentAdsChannel, destinationType)) {
            LogicCodeStatusListener(DSAdsCode.DS_CODE_ADS_NO_SUPPORT,"ad type is no support",
                    0,"",0,"",0);
            return;
        }

        String appId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsAppId",0,0);
        // The ad id is looked up by the mapped type and the current slot in
        // DSAdsParams.currSlotNum; the slotNum argument is only logged.
        String appKey = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsId", destinationType,DSAdsParams.currSlotNum);
        Log.e(TAG," ======CurrentAdsChannel " + DSAdsParams.DSADSCurrentAdsChannel + " currentType : " + destinationType);
        // A missing app id or ad id is reported as an init failure, since both come from the start
        // response.
        if(appId == null || appId == "" || appKey == null || appKey == "") {
            LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),
                    0,"",0,"",0);
            return;
        }

        // Only channel 1 dispatches a request; for any other channel nothing is shown and no
        // status is sent.
        if(DSAdsParams.DSADSCurrentAdsChannel == 1) {
            // 请求广告 显示广告
            DSAdsChuanShanJia.getInstance().reqeuestCSJAds(context,destinationType,appId,appKey,gravity,width,height,null);
        }
    }



    /**
     * Central sink for status codes: for request, click, close and show events it reports to the
     * analytics libraries, then it passes the code to the plugin listener, handles the splash rule
     * on init success and sends the event to the server.
     */
    public void LogicCodeStatusListener(int code,String msg,int channel,String appId,int adsType,String adsId, int eventId) {

        // Other event ids skip the analytics block but still reach the plugin listener and the
        // server report.
        if(eventId == DSAdsCode.DS_ADS_CODE_RequestAds || eventId == DSAdsCode.DS_ADS_CODE_Clicked || eventId == DSAdsCode.DS_ADS_CODE_Closed || eventId == DSAdsCode.DS_ADS_CODE_Showing) {
            String eventIdStr = DSStatisticsEventId.getStatisticsEventId(channel,adsType,eventId);
            Log.e(TAG,"=======eventId : " + eventIdStr);
            Map<String, String> params = new HashMap<String, String>();
            // The statistics id is used as both key and value of the single parameter.
            params.put(eventIdStr,eventIdStr);

            String TDEventtypeId = DSStatisticsEventId.getStatisticsEventTypeId(channel,adsType,eventId);

            //统计
            TalkingDataGA.onEvent(TDEventtypeId, params);
            MobclickAgent.onEvent(context, eventIdStr);

            try {
                Log.e(TAG,"========巨量 ");
                JSONObject event = new JSONObject();
                event.put(eventIdStr, eventIdStr);
                AppLogNewUtils.onEventV3(TDEventtypeId, event);
            } catch (Exception e) {
                e.printStackTrace();
            }

            GsManager.getInstance().onEvent(eventIdStr);

        }

        Log.e(TAG,"================code : " + code + "====msg : " + msg);

        // The plugin listener sees every code, including failures with empty ids.
        DSAdsSDKPlugin.getInstance().onDSAdsStatusListener(code,msg,channel,appId,adsType,adsId,eventId);

        // Splash ads start only one day after the first recorded init: the first success only
        // records the time in firstInstall.txt.
        if(code == DSAdsCode.DS_CODE_INIT_SUCCESS)
        {
            if(DSAdsParams.DSIsShowSplash.equals("true")) {
                String time = DSConfigPlugin.getSDCardFileContent(context,"firstInstall.txt");

                if(!TextUtils.isEmpty(time)) {
                    long beginTime = Long.parseLong(time);
                    long currentTime = System.currentTimeMillis();

                    // 24*60*60*1000 is 86,400,000 ms; with beginTime 1,000,000 a splash request
                    // goes out only once the clock passes 87,400,000.
                    if(currentTime > beginTime + 24*60*60*1000) {
                        Log.e(TAG,"==========展示开屏");
                        // Requests ad type 1 with slot 1 and -1 for gravity, width and height.
                        LogicRequestDSAds(context, 1, 1, -1, -1, -1);
                    }

                }else {
                    // No stored time yet, so the current time becomes the install start and no
                    // splash is shown this time.
                    String currentTime = String.valueOf(System.currentTimeMillis());
                    DSConfigPlugin.setSDCardFileContent(context,"firstInstall.txt",currentTime);
                }

            }
        }

        // Only events that carry both an app id and an ad id are sent; the failure codes above
        // pass empty strings and are not uploaded.
        if(appId != "" && adsId != "" && code != DSAdsCode.DS_CODE_ADS_PARAMS_NULL) {
            Log.e(TAG,"=======status: " + eventId + "====msg : " + msg);
            sendAdsStatus(channel,appId,adsType,adsId,eventId,"-1");
        }

    }





    /**
     * 初始化渠道 广告 SDK
     * @param ints 渠道列表
     */
    public void initChannelADS(int[] ints) {
        // Only channel 1 has an init path; other ids in the list are skipped.
        for (int i = 0; i < ints.length; i++) {
            if(ints[i] == 1) {
                // Lets the CSJ library ask for the permissions it needs before the app id from the
                // start response is passed to it.
                TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
                String appId = DSAdsParams.getAdsParamByKey(1,"adsAppId",0,0);
                DSAdsChuanShanJia.getInstance().initCSJAds(context,appId,null);
            }
        }
    }



    /**
     * Builds the start request body and sends it synchronously, so it must run off the main
     * thread, as DSInitAdsTask does.
     */
    public String StartApp(Context context) {

        this.context = context;
        this.AppActivtiy = (Activity) context;
        DSConfigPlugin.getInstance().setConfigContext(getAppActivtiy());
        currentRequestType = "start";
        JSONObject params = new JSONObject();
        try {
            params.put("appId", DSAdsParams.DSAppId);
            params.put("version", DSAdsParams.DSADSVersion);
            params.put("client_info", DSClientInfo.getInstance().getClientInfo(this.context));
            params.put("mainId", DSAdsParams.DSMainChannel);
            params.put("third_deviceId", DSAdsParams.getCountChannelDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the server reply, or the previous reply if the body could not be signed.
        return RequestHttp(DSAdsParams.DSADSURL,"start",params.toString());
    }

    /**
     * Shows at most one non-cancelable spinner; a second call while one is showing does nothing.
     */
    private void showProgressDialog(Activity activity, String message) {
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {}

        });
        loadingDialog.show();
    }


    /**
     * Dismisses the spinner if one is up and clears the field so that the next show can create a
     * new one.
     */
    private void hideProgressDialog(Activity activity) {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Starts the heartbeat once per process: the timer and its task are created only while
     * heartTimer is null, so repeated successful starts do not add more timers.
     */
    public void sendHeart(Context context,String ads_type_json) {

        if(timerHandler == null) {
            // The handler binds to the thread that calls this method, here the main thread from
            // onPostExecute, so the AsyncTask it starts is launched from that thread.
            timerHandler = new TimerHandler(this);
        }

        if(heartTimer == null) {
            heartTimer = new Timer();
            heartTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "run: ==========");
                    Message message = new Message();
                    message.what = 1;
                    timerHandler.sendMessage(message);
                }
            };
            // The first beat fires at once and then every 300,000 ms, which is five minutes; the
            // timer thread only posts message 1, and the handler starts the network task.
            heartTimer.schedule(heartTimerTask,0,300000);
        }
    }

    /**
     * Builds and sends the heartbeat body synchronously, so it runs inside DSHeartAdsTask's
     * background step.
     */
    public String sendHeartMessage(String ads_type_json) {
        JSONObject heart = new JSONObject();
        try {
            heart.put("appId", DSAdsParams.DSAppId);
            heart.put("deviceId", DSClientInfo.getInstance().getAndroidDeviceid());
            heart.put("mainId", DSAdsParams.DSMainChannel);
            heart.put("version", DSAdsParams.DSADSVersion);
            heart.put("client_info", DSClientInfo.getInstance().getClientInfo(context));
            heart.put("third_deviceId", DSAdsParams.getCountChannelDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"=======heart -------");
        return RequestHttp(DSAdsParams.DSADSURL,"heart",heart.toString());
    }

    /**
     * Sends one heartbeat off the main thread and applies any ad type changes in the reply on the
     * main thread.
     */
    class DSHeartAdsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... strings) {
            return sendHeartMessage("");
        }


        @Override
        protected void onPostExecute(String result) {

            // An empty reply is reported as a heartbeat failure with empty ids, so nothing is
            // uploaded to the event endpoint.
            if(result == null || result == "") {
                LogicCodeStatusListener(DSAdsCode.DS_CODE_REQUEST_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsHeartRequestFailed"),
                        0, "", 0, "", 0);
                return;
            }

            JSONObject response = null;
            try {
                response = new JSONObject(result);

                // Code 100 means success; ads_type is optional in the heartbeat reply, unlike the
                // start reply.
                if (response.getInt("code") == 100) {

                    if(response.has("ads_type")) {
                        String ads_type_json = response.getString("ads_type");

                        resetChangeAdsTypeParams(ads_type_json);
                    }

                }else {
                    // Any other code is reported as a heartbeat failure; the server's code and
                    // message are read but not passed on.
                    int code = response.getInt("code");
                    String msg = response.getString("msg");
                    LogicCodeStatusListener(DSAdsCode.DS_CODE_REQUEST_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsHeartRequestFailed"),
                            0, "", 0, "", 0);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



    }




    /**
     * Sends one event to the server's event endpoint on a background task; the numeric eventId is
     * used unless eventName is something other than "-1".
     */
    public void sendAdsStatus(int channel,String adsAppId,int type,String adsId,int eventId,String eventName)
    {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", DSAdsParams.DSAppId);
            body.put("deviceId", DSClientInfo.getInstance().getAndroidDeviceid());
            body.put("adsAppId", adsAppId);
            body.put("adsType", type);
            body.put("adsId", adsId);

            // DSCountUPLoadEvent passes a text event name, so that name replaces the numeric id in
            // the eventId field.
            if(eventName.equals("-1")) {
                body.put("eventId", eventId);
            }else {
                body.put("eventId", eventName);
            }

            body.put("adsChannel", channel);
            body.put("mainId", DSAdsParams.DSMainChannel);
            body.put("version", DSAdsParams.DSADSVersion);
            body.put("client_info", DSClientInfo.getInstance().getClientInfo(context));
            body.put("third_deviceId", DSAdsParams.getCountChannelDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as text and signed inside RequestHttp on the background thread.
        new DSStatusAdsTask().execute(body.toString());
    }

    /**
     * Posts one event body and reports an upload failure when there is no reply.
     */
    class DSStatusAdsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            return RequestHttp(DSAdsParams.DSADSURL,"event",params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // Also dismisses any spinner left open, even though this task never shows one.
            hideProgressDialog(AppActivtiy);

            if(result ==null || result == "") {
                LogicCodeStatusListener(DSAdsCode.DS_CODE_UPLOAD_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsUpLoadFailed"),
                        0, "", 0, "", 0);
                return;
            }

            Log.d(TAG, "sendAdsStatus : " + result);

            JSONObject response = null;
            try {
                response = new JSONObject(result);
                // The reply code is read and discarded; a non-JSON reply is only printed.
                int code = response.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Runs the start request behind a spinner and, on a code 100 reply, loads ad parameters,
     * applies type remapping, sets up channels and starts the heartbeat.
     */
    class DSInitAdsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog(AppActivtiy, DSConfigPlugin.getDSStringsValueByName("DSAdsInitReqesting"));
        }

        @Override
        protected String doInBackground(String... strings) {
            // Run off the main thread, since StartApp sends the HTTP request synchronously.
            return StartApp(AppActivtiy);

        }

        @Override
        protected void onPostExecute(String result) {

            hideProgressDialog(AppActivtiy);


            if(result == null || result == "") {

                LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),
                        0,"",0,"",0);

                return;
            }

            JSONObject response = null;
            try {
                response = new JSONObject(result);

                if (response.getInt("code") == 100) {
                    // The current channel must be set before any ad request, since
                    // LogicRequestDSAds reads it to find ids.
                    DSAdsParams.DSADSCurrentAdsChannel = response.getInt("currAdsChannel");
                    String adsParams = response.getString("ads_ls");
                    // ads_ls is stored first because resetChangeAdsTypeParams below may edit these
                    // parameters.
                    DSAdsParams.setDSADS_AllParams(adsParams);
                    String ads_type_json = response.getString("ads_type");

                    //修改本地广告类型
                    resetChangeAdsTypeParams(ads_type_json);

                    // Each key of ads_ls is a channel id in text form, such as "1".
                    JSONObject items = new JSONObject(adsParams);

                    Iterator<String> keys = items.keys();

                    int j = 0;
                    channelArr = new int[items.length()];

                    while (keys.hasNext()) {
                        // A non-numeric key throws NumberFormatException, which the JSONException
                        // catch below does not handle.
                        int key = Integer.parseInt(keys.next());
                        channelArr[j] = key;

                        j++;
                    }

                    // Channels are set up before the heartbeat starts, so heartbeat remaps apply
                    // to channels that are already running.
                    initChannelADS(channelArr);

                    sendHeart(context,"");


                }else {
                    // Any other code is reported as an init failure; the server message is read
                    // but not passed on.
                    String msg = response.getString("msg");
                    LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED, DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),
                            0,"",0,"",0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Signs and posts a JSON body: the values are taken in ascending key order, each followed by
     * "#", the app key is appended, the MD5 of that text in lower case goes in as "sign", and the
     * result goes to DSAdsHttpConnection.doPost.
     */
    public static String RequestHttp(String urlString,String type,String params) {


        try {
            JSONObject json = new JSONObject(params);

            Iterator<String> iterator = json.keys();
            int length = json.length();

            Log.d(TAG, "run: requestLength : " + length);

            String[] keyArr = new String[length];
            int i = 0;

            while (iterator.hasNext()) {
                String key = iterator.next();
                keyArr[i] = key;
                i++;
            }


            // Sorting makes the signature independent of JSON key order; the server must rebuild
            // the string the same way.
            Arrays.sort(keyArr);


            StringBuilder sb = new StringBuilder();
            int len = keyArr.length;

            // 拼接字符串
            for(int j = 0;j < len;j++) {
                // Nested objects such as client_info are signed in their JSON text form; example:
                // {"b":"2","a":"1"} gives "1#2#" plus the key.
                sb.append(json.getString(keyArr[j]));
                sb.append("#");
            }

            // The app key is added to the signed text but is not sent in the body.
            sb.append(DSAdsParams.DSAppKey);

            // 签名参数
            String md5 = DSEncryptUtils.md5(sb.toString()).toLowerCase();
            // The sign field is added after signing, so it is not part of its own digest.
            json.put("sign",md5);
            startRequestResult = DSAdsHttpConnection.doPost(urlString,type ,json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the body fails to parse, the reply stored by the previous call is returned.
        return startRequestResult;
    }

    /**
     * 解析 广告 Json
     * @param jsonData
     */
    public void resetChangeAdsTypeParams(String jsonData) {


        // While the stored change list is the empty string it only receives this JSON and nothing
        // is remapped, so the first call after start only records the list.
        if(DSAdsParams.DSADS_ChangeTypeParams == "") {
            Log.e(TAG,"resetChangeAdsTypeParams : DSADS_ChangeTypeParams is null");
            DSAdsParams.DSADS_ChangeTypeParams = jsonData;
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonData);

            // Each entry is an object with state, destAdsAppId, adsChannel, srcType, destType and
            // an adsId array; an entry missing any of these throws and stops the walk for the rest
            // of the array.
            for (int i = 0 ; i < jsonArray.length(); i++) {

                JSONObject eachData = jsonArray.getJSONObject(i);
                JSONObject adsParamsJson = new JSONObject(eachData.toString());
                // Only entries with state 1 are applied; others leave the mapping and parameters
                // as they are.
                if(adsParamsJson.getInt("state") == 1) {
                    String adsKey = adsParamsJson.getString("destAdsAppId");
                    int channel = adsParamsJson.getInt("adsChannel");
                    int srcType = adsParamsJson.getInt("srcType");
                    int destType = adsParamsJson.getInt("destType");

                    // The mapping sends srcType to destType first, then the destination type gets
                    // the new app id and ad ids, so later requests for srcType use the new ids.
                    JSONArray adsIdJsonArray = adsParamsJson.getJSONArray("adsId");

                    //改成目标类型
                    setCurrentAdsType(channel,srcType,destType);

                    // 重置广告参数
                    resetAdsAllParams("",channel,adsKey,destType,adsIdJsonArray);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a new app id and ad id list for one channel and type into
     * DSAdsParams.DSADS_AllParams, whose shape is
     * {"channel":{"adsAppId":..,"adsKey":..,"param":{"type":{"adsId":[..],"adsWidth":..,"adsHeight":..,"adsType":..}}}}.
     */
    public void resetAdsAllParams(String jsonData,int channel,String appId,int destType,JSONArray adsIdJsonArray) {


        // 获取原有参数
        String adsParam = DSAdsParams.DSADS_AllParams;
        // With no stored parameters, the jsonData argument becomes the whole parameter set.
        if(adsParam != "" && adsParam != null) {
            try {
                JSONObject adsParamJson = new JSONObject(adsParam);

                String currentChannel = String.valueOf(channel);

                // optString with a null fallback tells an existing channel from a new one.
                if(adsParamJson.optString(currentChannel, null) != null) {
                    JSONObject currentAdsChannelData = new JSONObject(adsParamJson.getString(currentChannel));

                    currentAdsChannelData.put("adsAppId", appId);
                    JSONObject currentAdsTypeData = new JSONObject(currentAdsChannelData.getString("param"));
                    // A type the channel lacks is added with width and height set to 1; an
                    // existing type keeps its sizes and only its adsId list is replaced.
                    if(!currentAdsTypeData.has(String.valueOf(destType))) {
                        JSONObject newAdsIdJson = new JSONObject();
                        newAdsIdJson.put("adsHeight",1);
                        newAdsIdJson.put("adsWidth",1);
                        newAdsIdJson.putOpt("adsId",adsIdJsonArray);
                        newAdsIdJson.put("adsType",destType);

                        currentAdsTypeData.putOpt(String.valueOf(destType), newAdsIdJson);
                    }else {
                        JSONObject adsIdJson = new JSONObject(currentAdsTypeData.getString(String.valueOf(destType)));
                        adsIdJson.putOpt("adsId",adsIdJsonArray);
                        currentAdsTypeData.putOpt(String.valueOf(destType), adsIdJson);
                    }

                    currentAdsChannelData.putOpt("param", currentAdsTypeData);



                    // The edited channel replaces the old entry under the same key, so other
                    // channels stay as they were.
                    adsParamJson.putOpt(String.valueOf(channel), currentAdsChannelData);

                    adsParam = adsParamJson.toString();
                }else {
                    // New channel: built with an empty adsKey and only the one type entry.
                    JSONObject adsIdJson = new JSONObject();
                    adsIdJson.putOpt("adsId",adsIdJsonArray);
                    adsIdJson.put("adsWidth",1);
                    adsIdJson.put("adsHeight",1);
                    adsIdJson.put("adsType",destType);

                    JSONObject adsTypeJson = new JSONObject();
                    adsTypeJson.put(String.valueOf(destType),adsIdJson);
                    JSONObject channelJson = new JSONObject();
                    channelJson.put("param",adsTypeJson);
                    channelJson.put("adsKey","");
                    channelJson.put("adsAppId",appId);


                    // 结合
                    adsParamJson.put(String.valueOf(channel),channelJson);
                    adsParam = adsParamJson.toString();
                }

            } catch (JSONException e) {
                // On a parse error adsParam keeps the previous text, so the store below is
                // rewritten unchanged.
                Log.e(TAG,"===============heart e: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            adsParam = jsonData;
        }

        DSAdsParams.setDSADS_AllParams(adsParam);
    }

    public Context getContext() {
        return context;
    }


    public Activity getAppActivtiy() {
        return AppActivtiy;
    }

    /**
     * Looks up type in the mapping for channel and returns the mapped type, or type itself when
     * there is no mapping, no channel entry or no type entry.
     */
    public int getCurrentAdsType(int channel,int type) {

        localAdsTypeData = getLocalAdsTypeData(getAppActivtiy());

        int destinationType = type;

        if(localAdsTypeData != null && localAdsTypeData != "") {

            try {


                JSONObject localAdsTypeDataJson = new JSONObject(localAdsTypeData);

                String currentAdsChannelTypeJsonStr = localAdsTypeDataJson.getString(String.valueOf(channel));

                JSONObject currentAdsChannelTypeJson = new JSONObject(currentAdsChannelTypeJsonStr);


                // getInt throws JSONException when the entry is missing, which leaves
                // destinationType at the requested type.
                destinationType = currentAdsChannelTypeJson.getInt(String.valueOf(type));

                Log.d(TAG, "getCurrentAdsType: destinationType " + destinationType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return destinationType;
    }

    /**
     * Sets mapping[channel][localType] = newType and saves the table; with both types -1, as
     * initDSAds calls it, it only makes sure the table exists and writes it out.
     */
    public void setCurrentAdsType(int channel,int localType,int newType) {

        localAdsTypeData = getLocalAdsTypeData(getAppActivtiy());
        // The in-memory copy replaces whatever was read just above, so when it is empty a new
        // default table is built even if adsType.txt exists.
        localAdsTypeData = DSAdsParams.DSADSLocalAdsParams;

        if(localAdsTypeData == null || localAdsTypeData == "") {

            try {

                JSONObject json = new JSONObject();
                // The default is the identity table for channels 1 to 5 and types 1 to 11, such as
                // "3":{"1":1,...,"11":11}.
                for(int i=1;i<=5;i++) {
                    JSONObject adsRelation = new JSONObject();
                    for(int j=1;j<=11;j++) {

                        adsRelation.put(String.valueOf(j),j);

                    }
                    json.put(String.valueOf(i),adsRelation);
                }
                localAdsTypeData = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A channel outside the table makes getString throw, so no change is made but the table is
        // still saved.
        if(localType != -1 || newType != -1) {
            try {

                JSONObject localAdsTypeDataJson = new JSONObject(localAdsTypeData);
                JSONObject currentAdsTypeJson = new JSONObject(localAdsTypeDataJson.getString(String.valueOf(channel)));
                currentAdsTypeJson.put(String.valueOf(localType),newType);
                localAdsTypeDataJson.put(String.valueOf(channel),currentAdsTypeJson);
                localAdsTypeData = localAdsTypeDataJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Saving also updates DSAdsParams.DSADSLocalAdsParams, so later reads skip the file.
        saveLocalAdsTypeData(AppActivtiy,localAdsTypeData);
    }


    /**
     * Returns the mapping text, preferring the in-memory copy; otherwise it reads adsType.txt
     * under <external storage>/<package name>, and it returns an empty string when the file is
     * missing or unreadable.
     */
    public String getLocalAdsTypeData(Activity activity)
    {
        String data = "";
        try {
            if(DSAdsParams.DSADSLocalAdsParams != "") {
                data = DSAdsParams.DSADSLocalAdsParams;
                this.localAdsTypeData = data;
                return data;
            }
            // With no activity the stored context is cast to Activity; if both are null the
            // NullPointerException below is caught and the empty string returned.
            if(activity == null) {
                if(this.context != null) {
                    activity = (Activity)this.context;
                }

            }
            String pkg_name = activity.getPackageName();
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(rootDir + "/" + pkg_name +"/adsType.txt");
            if (file.exists()) {
                try {
                    this.fis = new FileInputStream(file);
                    this.dis = new DataInputStream(fis);
                    try
                    {
                        // The file holds one string written by writeUTF, so readUTF reads back
                        // exactly what saveLocalAdsTypeData wrote.
                        data = this.dis.readUTF();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }  finally {
                    try {
                        if(this.fis != null)
                        {
                            this.fis.close();
                        }
                        if(this.dis != null)
                        {
                            this.dis.close();
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Updates the in-memory mapping and writes it to adsType.txt, creating the package folder and
     * file as needed; the activity argument is not used, and the package name comes from the
     * stored context.
     */
    public void saveLocalAdsTypeData(Activity activity,String str)
    {
        // Set first, so the in-memory table changes even when the file cannot be written.
        DSAdsParams.DSADSLocalAdsParams = str;

        try {
            String pkg_name = this.context.getPackageName();
            String sdCardExist = Environment.getExternalStorageState();
            if (sdCardExist != null) {
                String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                File rootFile = new File(rootDir + "/" + pkg_name);
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }

                String fileDir = rootDir + "/" + pkg_name +"/adsType.txt";

                File file = new File(fileDir);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    this.fos = new FileOutputStream(file);
                    this.dos = new DataOutputStream(fos);
                    try
                    {
                        // The text is checked by parsing; text that is not a JSON object is kept
                        // in memory but not written to the file.
                        JSONObject json = new JSONObject(str);
                        this.localAdsTypeData = json.toString();
                        // writeUTF stores a two-byte length and modified UTF-8, so the encoded
                        // table must fit in 65,535 bytes or an exception is thrown and printed.
                        this.dos.writeUTF(json.toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (this.fos != null) {
                            this.fos.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Host activities call this from onResume; it sets the TalkingData account to the device id
     * and resumes the TeaAgent session.
     */
    public void onDSResume() {
        Log.d(TAG, "onResume: dddddddd");
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context));
        TeaAgent.onResume(context);
    }

    /**
     * Host onPause hook; pairs with onDSResume to close the TeaAgent session.
     */
    public void onDSPause() {
        Log.d(TAG, "onPause: dddddddd");
        TeaAgent.onPause(context);
    }

    /**
     * Host lifecycle hooks that only log.
     */
    public void onDSStop() {
        Log.d(TAG, "onStop: ddddddd");
    }

    public void onDSDestroy() {
        Log.d(TAG, "onDSDestroy: ddddddd");
    }

    public void onDSRestart() {
        Log.d(TAG, "onDSRestart: ddddddd");
    }

    public void onDSStart() {
        Log.d(TAG, "onDSStart: ddddddd");
    }

    /**
     * Removes the CSJ banner ad.
     */
    public void closeBannerAd() {
        DSAdsChuanShanJia.getInstance().closeBannerAds();
    }

    /**
     * Removes the CSJ native banner express ad.
     */
    public void closeNativeBannerExpressAd() {
        DSAdsChuanShanJia.getInstance().CSJRemoveNatvieBannerExpressAd();
    }



    /**
     * Sends a custom event to the four analytics libraries with eventName as the value under
     * eventId, then uploads it to the server.
     */
    public void DSCountUPLoadEvent(String eventId,String eventName)
    {
        // Example: eventId "level" with eventName "5" is uploaded as eventId "level_5".
        String eventAll = eventId + "_" + eventName;
        Log.e(TAG,"==========eventAll : " + eventAll);
        Map<String, String> params = new HashMap<String, String>();
        params.put(eventId,eventName);

        TalkingDataGA.onEvent(eventId,params);
        MobclickAgent.onEvent(AppActivtiy,eventId,params);

        try{
            JSONObject event =  new JSONObject();
            event.put(eventId, eventName);

            AppLogNewUtils.onEventV3(eventId,event);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            JSONObject event = new JSONObject();
            event.put(eventId, eventName);
            GsManager.getInstance().onEvent(eventId,event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Channel 0 and type 0 with "-1" ids mark this as a custom event rather than an ad event.
        sendAdsStatus(0,"-1",0,"-1",0,eventAll);

    }

    /**
     * Receives the timer's messages on the thread it was created on and starts one heartbeat task
     * per message; it holds the SDK object only through a weak reference.
     */
    public class TimerHandler extends Handler {
        WeakReference<DSAdsSDKLogic> mActivity;

        TimerHandler(DSAdsSDKLogic activity) {
            mActivity = new WeakReference<DSAdsSDKLogic>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, starts a heartbeat.
            new DSHeartAdsTask().execute("");
            super.handleMessage(msg);

        }
    }

}
