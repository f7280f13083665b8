package com.torrovo;

import android.app.Activity;

import com.torrovo.ais_gannaur.BeforeLoginDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not a test): starts the manifest's launcher activity under
 * Robolectric, with the web-service replacement running, and prints the texts the screen shows.
 */
public class Start extends RunApp {
    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        until(() -> true);
        System.out.println("---- " + screen.getClass().getSimpleName() + " ----");
        System.out.print(text(screen.getWindow().getDecorView()));
    }
}
