package com.miberel.ringoffire.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyProgressDialog {

    /**
     * A spinner that the user cannot cancel; the caller shows and dismisses it.
     */
    public static ProgressDialog myDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
