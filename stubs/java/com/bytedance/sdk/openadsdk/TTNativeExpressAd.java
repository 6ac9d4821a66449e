// Stand-in for the CSJ ad SDK's express ad: render() renders a plain View; a banner shows once
// rendered, an interstitial when showInteractionExpressAd is called.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final boolean banner;
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, boolean banner) {
        this.banner = banner;
        this.view = new View(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setSlideIntervalTime(int millis) {
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Reports success at once with a size of 0 by 0, whereas the SDK renders asynchronously and
     * reports the rendered width and height, or onRenderFail.
     */
    public void render() {
        listener.onRenderSuccess(view, 0, 0);
        if (banner) listener.onAdShow(view, getInteractionType());
    }

    public void showInteractionExpressAd(Activity activity) {
        listener.onAdShow(view, getInteractionType());
    }

    public void destroy() {
    }
}
