// Stand-in for the CSJ ad SDK's dislike dialog: a dialog on the activity given, whose one reason
// reports onSelected.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
    }

    private final Activity activity;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        final String[] reasons = {"不感兴趣"};
        new AlertDialog.Builder(activity).setItems(reasons, (dialog, which) -> {
            if (callback != null) callback.onSelected(which, reasons[which]);
        }).show();
    }
}
