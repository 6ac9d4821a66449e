// Stand-in for the CSJ ad SDK's banner: a plain View, shown once its listener is set.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }

    private final View view;

    TTBannerAd(Context context) {
        view = new View(context);
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int millis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }
}
