/*
 * Singleton entry point that implements DSAdsSDK by storing the caller's context, Activity and
 * callback, then delegating most operations to the DSAdsSDKLogic singleton. Status reports flow
 * the other way: onDSAdsStatusListener hands the code, channel, ad type and message to whichever
 * callback was stored last. Reward-video and interstitial-video loads skip the logic class: they
 * read an ad id from DSAdsParams for the current channel and call DSAdsChuanShanJia directly.
 * Lifecycle and permission hooks log and then forward to the logic singleton.
 */
package com.garmevex.AdsSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.params.DSAdsParams;

/**
 * 聚合入口
 */

public class DSAdsSDKPlugin extends Activity implements DSAdsSDK {

    /**
     * Lazily created shared instance. The constructor is private, so getInstance is the only way
     * to obtain it.
     */
    private static DSAdsSDKPlugin dsAdsSDKPlugin;
    private static String TAG = "DSAdsSDKPlugin";
    /**
     * Replaced by every init or request call, so status events go to the most recent caller's
     * callback. It stays null until one of those calls supplies a callback.
     */
    private DSAdsSDKCallBack dsAdsSDKCallBack;
    private Context context;
    /**
     * Kept alongside context. Both are overwritten on each init or request call and pushed into
     * DSAdsSDKLogic when permission results arrive.
     */
    private Activity AppActivtiy;

    private DSAdsSDKPlugin() {

    }

    /**
     * The first call creates the instance, and every later call returns that same instance.
     */
    public static DSAdsSDKPlugin getInstance() {
        if (dsAdsSDKPlugin == null) {
            dsAdsSDKPlugin = new DSAdsSDKPlugin();
        }
        return dsAdsSDKPlugin;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e(TAG, "----oncreate");
    }

    @Override
    public void initGarmeVexADS(Context mContext, String appid, DSAdsSDKCallBack mDSAdsSDKCallBack) {
        Log.d(TAG, "initGarmeVexADS: " + mContext + "gamename: " + appid);
        context = mContext;
        // The cast requires mContext to be an Activity. Any other Context, such as an application
        // context, throws ClassCastException here, before the callback is stored.
        AppActivtiy = (Activity) mContext;
        dsAdsSDKCallBack = mDSAdsSDKCallBack;


        DSAdsSDKLogic.getInstance().LogicInitDSAds(context, appid);

    }

    @Override
    public void requestDSAds(Context mContext, int slotNum, int adsType, int gravity, int width, int height, DSAdsSDKCallBack mDSAdsSDKCallBack) {
        context = mContext;
        AppActivtiy = (Activity) context;
        dsAdsSDKCallBack = mDSAdsSDKCallBack;


        DSAdsSDKLogic.getInstance().LogicRequestDSAds(context, slotNum, adsType, gravity, width, height);
    }

    @Override
    public void onDSAdsStatusListener(int code, String msg, int channel, String appId, int adsType, String adsId, int eventId) {
        Log.e(TAG, "onDSAdsStatusListener: code " + code + "msg :" + msg);
        // Without a stored callback the status is only logged. The callback receives code,
        // channel, adsType and msg, while appId, adsId and eventId are not passed on.
        if (dsAdsSDKCallBack != null) {
            dsAdsSDKCallBack.onAdsStatus(code, channel, adsType, msg);
        }
    }


    @Override
    public void DSCloseBannerAds() {
        DSAdsSDKLogic.getInstance().closeBannerAd();
    }

    @Override
    public void DSCloseNativeExpressAds() {
        DSAdsSDKLogic.getInstance().closeNativeBannerExpressAd();

    }

    public void setContext(Context applicationContext) {
        this.context = applicationContext;
    }

    public Context getContext() {
        return context;
    }

    public void setAppActivtiy(Activity appActivtiy) {
        AppActivtiy = appActivtiy;
    }

    public Activity getAppActivtiy() {
        return AppActivtiy;
    }

    @Override
    public void onDSRewardVideoLoad(boolean isImmediateShow) {
        // Looks up the value under key adsId for the current channel in DSAdsParams, then loads it
        // with the context stored by the last init or request. The interstitial loader below
        // differs only in its numeric lookup argument and the load method it calls.
        String rewardVideoid = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsId", 4, 1);
        DSAdsChuanShanJia.getInstance().CSJRewardVideoLaod(context, rewardVideoid);
    }

    @Override
    public void onDSScreenVideoLoad(boolean isImmediateShow) {
        String screenvideoid = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsId", 5, 1);
        DSAdsChuanShanJia.getInstance().CSJScreenVideoLoad(context,screenvideoid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult" + requestCode);
        // The stored Activity and context are pushed into the logic singleton before the result is
        // forwarded, so the permission handling there uses the values from the latest init or
        // request call.
        DSAdsSDKLogic.getInstance().setAppActivtiy(this.AppActivtiy);
        DSAdsSDKLogic.getInstance().setContext(this.context);
        DSAdsSDKLogic.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Each lifecycle hook only logs and then forwards to the DSAdsSDKLogic method of the same
     * name.
     */
    @Override
    public void onDSResume() {
        Log.d(TAG, "onResume: dddddddd");
        DSAdsSDKLogic.getInstance().onDSResume();
    }

    @Override
    public void onDSPause() {
        Log.d(TAG, "onPause: dddddddd");
        DSAdsSDKLogic.getInstance().onDSPause();
    }

    @Override
    public void onDSStop() {
        Log.d(TAG, "onStop: ddddddd");
        DSAdsSDKLogic.getInstance().onDSStop();
    }

    @Override
    public void onDSDestroy() {
        Log.d(TAG, "onDSDestroy: ddddddd");

        DSAdsSDKLogic.getInstance().onDSDestroy();
    }

    @Override
    public void onDSRestart() {
        Log.d(TAG, "onDSRestart: ddddddd");
        DSAdsSDKLogic.getInstance().onDSRestart();
    }

    @Override
    public void onDSStart() {
        Log.d(TAG, "onDSStart: ddddddd");
        DSAdsSDKLogic.getInstance().onDSStart();
    }

    public void doAdsShowing(int adsType) {

    }

    public void doAdsClose(int adsType) {

    }

    @Override
    public void DSProLoadNativeIntersitialExpressAd(Context context, DSAdsSDKCallBack mDSAdsSDKCallBack) {
        DSAdsSDKLogic.getInstance().ProLoadNativeIntersitialExpressAd(context, mDSAdsSDKCallBack);
    }

    @Override
    public void DSCountUPEvent(String eventId, String eventName) {

        DSAdsSDKLogic.getInstance().DSCountUPLoadEvent(eventId, eventName);
    }
}
