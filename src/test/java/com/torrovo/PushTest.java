/*
 * Robolectric tests for push messaging and crash handling. Services are built directly with the
 * intents they would receive: a token event whose token has to end up on the user row at sign-in,
 * and a message event that has to post one notification opening MainActivity. The crash test
 * checks which default uncaught-exception handler each stage installs, and that MainActivity
 * started with an error extra shows the report in a dialog.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torrovo.ais_gannaur.BeforeLoginDashboard;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.help.ExceptionHandler;
import com.torrovo.help.ExceptionHandler3;
import com.torrovo.help.MyFirebaseInstanceIDService;
import com.torrovo.help.MyFirebaseMessagingService;
import com.torrovo.replacement.Replacement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Builds each service with Robolectric.buildService and runs it through create and startCommand.
 */
public class PushTest extends RunApp {
    /** None from an earlier screen counts. */
    @Before
    public void removeHandler() {
        // Runs before each test and clears the default handler, so the handler checks see only
        // what this test's screens install.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * The token given to the token service is kept until login; after the teacher signs in, the
     * teacher's users row has to carry it.
     */
    @Test
    public void tokenGivenToTheTokenServiceReachesTheReplacementAtLogin() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "device-token-7")).create().startCommand(0, 1);
        assertTrue(signIn("teacher", "teacher") instanceof MainActivity);
        assertEquals("device-token-7", Replacement.row("users", "username", "teacher").getString("token"));
    }

    /**
     * One message event posts exactly one notification. Its text is the message, and its content
     * intent opens MainActivity with the header in the "Notification" extra.
     */
    @Test
    public void pushMessageBecomesANotificationThatOpensMainActivity() {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("header", "Holiday").putExtra("message", "School is closed on Friday")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("School is closed on Friday", shadowOf(posted.get(0)).getContentText().toString());
        // getSavedIntent returns the Intent inside the PendingIntent, so the target class and
        // extras can be asserted directly.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Holiday", opens.getStringExtra("Notification"));
    }

    /**
     * While a parent is signed in with no student chosen, a push still posts exactly one
     * notification.
     */
    @Test
    public void aParentGetsAPushThatNamesNoStudent() {
        signIn("parent", "parent");
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("header", "Holiday").putExtra("message", "School is closed on Friday")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * The dashboard installs ExceptionHandler3 and signing in replaces it with ExceptionHandler. A
     * MainActivity started with an error extra, in a new cleared task, shows the report.
     */
    @Test
    public void crashHandlersAreInstalledAndMainActivityShowsTheReport() {
        Robolectric.buildActivity(BeforeLoginDashboard.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler3);
        signIn("teacher", "teacher");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        // MainActivity as ExceptionHandler starts it after a crash.
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("error", "************ CAUSE OF ERROR ************\n\njava.lang.IllegalStateException: boom");
        // The extra has a banner line, a blank line and then the exception, and the report dialog
        // must contain that exception line.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // The Profile that the home opens on shows its progress over the report.
        AlertDialog report = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)).reduce((a, b) -> b).get();
        assertTrue(shadowOf(report).getMessage().toString().contains("IllegalStateException: boom"));
    }
}
