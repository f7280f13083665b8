/* The "please wait" spinner every screen shows while it talks to the web service. */
package com.torrovo.help;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }
}
