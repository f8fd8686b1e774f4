package com.garrotec.merayog.lib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's error alert: an "Error!" dialog with the message and an Ok button that closes it.
 */
public class MerayogAlertDialog {
    public static AlertDialog dialog(Context context, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle("Error!")
                .setMessage(msg)
                .setPositiveButton("Ok", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
