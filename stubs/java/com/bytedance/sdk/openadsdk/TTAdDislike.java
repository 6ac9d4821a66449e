// Stand-in for the CSJ ad SDK's dislike dialog: showing it picks the first reason.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
    }

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) callback.onSelected(0, "不感兴趣");
    }
}
