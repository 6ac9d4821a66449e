// Stand-in for the CSJ ad SDK's interstitial: showing it shows it and closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void showInteractionAd(Activity activity) {
        listener.onAdShow();
        listener.onAdDismiss();
    }
}
