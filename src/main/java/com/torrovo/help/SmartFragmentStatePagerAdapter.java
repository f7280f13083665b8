package com.torrovo.help;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the screens' tab pagers: a FragmentStatePagerAdapter whose subclasses give the page
 * count, the pages and their titles.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
