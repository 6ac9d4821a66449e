// Stand-in for the CSJ ad SDK's splash: a plain View, shown and timed out once its listener is set.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
        listener.onAdTimeOver();
    }
}
