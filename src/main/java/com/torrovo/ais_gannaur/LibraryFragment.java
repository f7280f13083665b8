/*
 * Shows a two-tab screen: the view inflates a ViewPager with a TabLayout bound to it, and a nested
 * state-saving pager adapter supplies an issued-books page at position 0 and a catalogue page at
 * position 1. The modify_allowed argument is copied into a static field when the view is built,
 * and the adapter passes it only to the catalogue page, at the moment that page is created.
 */
package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment {
    /**
     * Static, so every instance shares one value: the argument of the most recently built view is
     * what later catalogue pages receive. It stays "0" until a view is built.
     */
    static String modify_allowed="0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_fragment, container, false);
        // Requires an arguments bundle; if the key is absent, the field becomes null.
        modify_allowed=getArguments().getString("modify_allowed");
        ViewPager viewPager =  rootView.findViewById(R.id.viewPager);

        // The child fragment manager nests the pages in this fragment's lifecycle rather than the
        // activity's.
        MyPagerAdapter adapterViewPager = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapterViewPager);

        TabLayout tabLayout =  rootView.findViewById(R.id.tabLayout);
        assert tabLayout != null;
        // Binding after setAdapter lets the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    public class MyPagerAdapter extends SmartFragmentStatePagerAdapter {
        private int NUM_ITEMS = 2;
        private final List<String> fragmentTitleList = new ArrayList<>();
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Titles are added in page order, so indexes 0 and 1 match the positions handled in
            // getItem.
            fragmentTitleList.add(getString(R.string.IssuedBook));
            fragmentTitleList.add(getString(R.string.Catalogue));
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Nullable
        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 and 1, so the pager never reaches the null default.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment=IssuedBook.newInstance("","");
                    break;
                case 1:
                    fragment=Catalogue.newInstance(modify_allowed,"");
                    break;
                default:
                    break;
            }
            return fragment;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
