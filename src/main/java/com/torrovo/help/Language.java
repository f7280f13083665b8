/*
 * Switches the given Resources to Hindi for "hi", Arabic for "ar" and English for any other code,
 * by editing a copy of the current configuration.
 */
package com.torrovo.help;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Language {

    /**
     * local must not be null, because a switch on a null String throws NullPointerException.
     */
    public static void changeLanguage(Resources resources, String local) {
        Configuration conf = new Configuration(resources.getConfiguration());
        switch (local) {
            case "hi":
                conf.locale = new Locale("hi");
                break;
            case "ar":
                conf.locale = new Locale("ar");
                break;
            default:
                conf.locale = Locale.ENGLISH;
                break;
        }
        resources.updateConfiguration(conf, resources.getDisplayMetrics());

    }

}
