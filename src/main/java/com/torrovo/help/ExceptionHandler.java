/*
 * Acts as an uncaught-exception handler that turns a crash into a fresh start of MainActivity.
 * uncaughtException renders the throwable's stack trace to text and appends device and firmware
 * fields read from Build. The combined report becomes the "error" extra of an intent that opens
 * MainActivity in a new, cleared task. The handler then kills its own process, so the report
 * survives only inside that relaunched activity.
 */
package com.torrovo.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.torrovo.ais_gannaur.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
    /**
     * The activity used to start the restart intent; the handler holds a reference to it for as
     * long as the handler itself is reachable.
     */
    private final Activity myContext;
    private final String LINE_SEPARATOR = "\n";

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    public void uncaughtException(Thread thread, @NonNull Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        // Writing into a StringWriter captures the whole trace, including any chained causes, as
        // one string.
        exception.printStackTrace(new PrintWriter(stackTrace));
        String errorReport = stackTrace.toString();

        String brand=Build.BRAND;
        String device=Build.DEVICE;
        String model=Build.MODEL;
        String id=Build.ID;
        String product=Build.PRODUCT;
        String sdk=Build.VERSION.SDK;
        String release=Build.VERSION.RELEASE;
        String incremental=Build.VERSION.INCREMENTAL;


        final Intent intent = new Intent(myContext, MainActivity.class);

        // CLEAR_TASK only takes effect together with NEW_TASK; the pair drops the task's existing
        // activities, so the user lands on a single new MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // ERROR-MESSAGES-NOT-TRANSLATABLE-IN-APP
        intent.putExtra("error", "************ CAUSE OF ERROR ************\n\n" +
                errorReport +
                "\n************ DEVICE INFORMATION ***********\n" +
                "Brand: " +
                brand +
                LINE_SEPARATOR +
                "Device: " +
                device +
                LINE_SEPARATOR +
                "Model: " +
                model +
                LINE_SEPARATOR +
                "Id: " +
                id +
                LINE_SEPARATOR +
                "Product: " +
                product +
                LINE_SEPARATOR +
                LINE_SEPARATOR +
                "************ FIRMWARE ************\n" +
                "SDK: " +
                sdk +
                LINE_SEPARATOR +
                "Release: " +
                release +
                LINE_SEPARATOR +
                "Incremental: " +
                incremental +
                LINE_SEPARATOR);

        // The start request goes out before the kill; in the reverse order, nothing would be
        // launched.
        myContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

}
