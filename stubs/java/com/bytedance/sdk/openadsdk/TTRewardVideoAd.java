// Stand-in for the CSJ ad SDK's reward video: showing it plays it through, verifies the slot's
// reward and closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Callbacks fire at once and the reward is always verified; the SDK plays the video first and
     * can report false.
     */
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, rewardAmount, rewardName);
        listener.onAdClose();
    }
}
