/* The spinner of the screens whose loads the user may cancel with the back key. */
package com.torrovo.help;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialogWithoutTime {
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        return dialog;
    }
}
