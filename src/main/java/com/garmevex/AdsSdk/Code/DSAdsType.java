package com.garmevex.AdsSdk.Code;

/**
 * 各渠道支持的广告类型
 */
public class DSAdsType {

    /**
     * Channel 1 (CSJ): splash, banner, interstitial, reward video, full-screen video, native
     * banner, native express banner and native interstitial express.
     */
    private static final int[] CSJ_TYPES = {1, 2, 3, 4, 5, 9, 12, 13};

    public static boolean isSupport(int channel, int type) {
        if (channel == 1) {
            for (int t : CSJ_TYPES) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
