/*
 * Keeps one indeterminate, non-cancellable progress dialog for the whole process. show puts it up
 * once, and hide dismisses it and clears the field so the next show builds a fresh one.
 */
package com.garmevex.AdsSdk.Common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading overlay shown while an ad loads. Only hide() takes it away.
 */
public class AdTimeOutUtils {

    private static AdTimeOutUtils instance;
    private ProgressDialog dialog;

    private AdTimeOutUtils() {}

    public static AdTimeOutUtils getInstance() {
        if (instance == null) {
            instance = new AdTimeOutUtils();
        }
        return instance;
    }

    /**
     * A second show while a dialog is up does nothing, so the context passed first owns the dialog
     * until hide runs.
     */
    public void show(Context context) {
        if (dialog != null) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hide() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
    }
}
