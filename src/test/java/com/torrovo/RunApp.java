package com.torrovo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovo.ais_gannaur.Login;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.SelectImage;
import com.torrovo.replacement.Replacement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the web-service replacement, seeded afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunApp {
    @Before
    public void startReplacement() throws Exception {
        Replacement.start();
    }

    /** The screens install a crash handler that ends the process: none may outlive a test. */
    @After
    public void noCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Runs the main looper until the condition holds: AsyncTasks finish on other threads. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the Login screen and returns the screen it leads to. */
    protected static Activity signIn(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editUserPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
        return next(Activity.class);
    }

    /** Builds the next activity of this app that the app started, from its own Intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        until(() -> {
            // Requests to other apps (a gallery, a browser) name no activity of this one: passed over.
            while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started[0].getComponent() != null) return true;
            }
            return false;
        });
        try {
            Class<?> screen = Class.forName(started[0].getComponent().getClassName());
            if (!type.isAssignableFrom(screen)) throw new AssertionError("started " + screen.getName());
            return (T) Robolectric.buildActivity((Class<? extends Activity>) screen, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an entry of MainActivity's navigation without running the main looper. */
    protected static void select(MainActivity main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                main.onNavigationItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no navigation entry " + title);
    }

    /** Opens a screen of the home and destroys the home before its load answers: the loading dialog must go too. */
    protected static void homeGoesWhileLoading(MainActivity main, String title) {
        select(main, title);
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(loading.isShowing());
    }

    /** Picks an entry of MainActivity's navigation; returns the fragment it shows (null for an activity). */
    protected static Fragment open(MainActivity main, String title) {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        select(main, title);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        return shown == before ? null : shown;
    }

    /** The texts of the shown TextViews under a view, one a line. */
    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Picks an image through the screen's addImage button, SelectImage and the gallery; returns SelectImage. */
    protected static SelectImage pickImage(Activity screen) {
        click(screen.findViewById(R.id.addImage));
        SelectImage chooser = next(SelectImage.class);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        return chooser;
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
