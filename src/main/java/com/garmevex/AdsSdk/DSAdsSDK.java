/*
 * Contract for the ads SDK entry point. A host initialises it with an app id and a callback, then
 * requests ads by slot, type, gravity and size, and can close or preload ads. The host also
 * forwards permission results and its Activity lifecycle events. Status updates come back through
 * onDSAdsStatusListener.
 */
package com.garmevex.AdsSdk;

import android.content.Context;

public interface DSAdsSDK {

    /*初始化*/
    void initGarmeVexADS(Context context,String appid,DSAdsSDKCallBack dsAdsSDKCallBack);

    /*广告请求*/
    void requestDSAds(Context context,int slotNum,int adsType,int gravity,int width,int height,DSAdsSDKCallBack dsAdsSDKCallBack);

    /*广告请求状态监听*/
    void onDSAdsStatusListener(int code,String msg,int channel,String appId,int adsType,String adsId,int eventId);

    /*关闭banner广告*/
    void DSCloseBannerAds();

    /*关闭模板广告*/
    void DSCloseNativeExpressAds();

    /*激励视频广告加载*/
    void onDSRewardVideoLoad(boolean isImmediateShow);

    /*插屏广告加载*/
    void onDSScreenVideoLoad(boolean isImmediateShow);

    /*加载模板插屏*/
    void DSProLoadNativeIntersitialExpressAd(Context context,DSAdsSDKCallBack mDSAdsSDKCallBack);

    /*权限**/
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    /**
     * These lifecycle hooks mirror the Activity callbacks of the same name.
     */
    void onDSResume();

    void onDSPause();

    void onDSStop();

    void onDSDestroy();

    void onDSRestart();

    void onDSStart();

    /*计数*/

    void DSCountUPEvent(String eventId,String eventName);
}
