package com.garmevex.AdsSdk;

/**
 * 广告状态回调: code is one of DSAdsCode, channel the ad channel, adsType the ad type.
 */
public interface DSAdsSDKCallBack {

    void onAdsStatus(int code, int channel, int adsType, String msg);
}
