// Stand-in for the CSJ ad SDK's ad loader, an ad service that can't be had here. Each load answers
// on the main thread, answerDelayMillis later (the stand-in's network), from the AdSlot it is
// given: a code id that is empty or not a number gives onError, any other gives ads made for it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public static long answerDelayMillis = 0;

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface InteractionAdListener {
        void onError(int code, String message);
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Runs the answer on the main thread, or onError when the slot's code id is empty or not a number. */
    private void answer(final String kind, final AdSlot slot, final ErrorListener error, final Runnable load) {
        Log.i("TTAdSdk", "load " + kind + " codeId=" + slot.codeId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId == null || !slot.codeId.matches("[0-9]+")) {
                    error.onError(40004, "invalid code id: " + slot.codeId);
                } else {
                    load.run();
                }
            }
        }, answerDelayMillis);
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot, boolean banner) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        // Always exactly adCount ads here, whereas the SDK returns what its server fills, which
        // can be fewer.
        for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(context, banner));
        return ads;
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer("interaction express", slot, listener::onError, () -> listener.onNativeExpressAdLoad(expressAds(slot, false)));
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer("banner express", slot, listener::onError, () -> listener.onNativeExpressAdLoad(expressAds(slot, true)));
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer("native", slot, listener::onError, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeAd(slot.codeId));
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        // onFullScreenVideoCached follows the load at once here, as does onRewardVideoCached
        // below; the SDK calls these only after the video has been downloaded.
        answer("full screen video", slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer("reward video", slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardAmount, slot.rewardName));
            listener.onRewardVideoCached();
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        answer("interaction", slot, listener::onError, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    /**
     * The timeout argument is ignored and onTimeout is never called, whereas the SDK calls
     * onTimeout when no splash has loaded within that many milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        answer("splash", slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer("banner", slot, listener::onError, () -> listener.onBannerAdLoad(new TTBannerAd(context)));
    }
}
