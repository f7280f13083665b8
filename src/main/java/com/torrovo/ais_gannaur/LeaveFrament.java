/*
 * Holds two tabs driven by a ViewPager: page 0 is ViewApliedLeave and page 1 is ApplyLeave.
 * onCreateView stores the modify_allowed argument in a static field, then links a pager adapter on
 * the child fragment manager to the TabLayout. The ApplyLeave page receives that value when the
 * adapter creates it.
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

import com.torrovo.help.SessionManager;
import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeaveFrament extends Fragment {
    SessionManager sessionManager;
    /**
     * Static, so every instance shares it: the most recent onCreateView's argument wins, and it is
     * "0" until one runs.
     */
    static String modify_allowed = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_fragment, container, false);
        // Requires fragment arguments; a missing bundle throws here, and a missing key stores
        // null.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());
        ViewPager vpPager = rootView.findViewById(R.id.viewPager);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        MyPagerAdapterAdmin adapterViewPager = new MyPagerAdapterAdmin(getChildFragmentManager());
        vpPager.setAdapter(adapterViewPager);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        assert tabLayout != null;
        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(vpPager);
        return rootView;
    }


    public class MyPagerAdapterAdmin extends SmartFragmentStatePagerAdapter {
        /**
         * Must match the cases in getItem and the size of fragmentTitleList; any other position
         * makes getItem return null.
         */
        private int NUM_ITEMS = 2;
        private final List<String> fragmentTitleList = new ArrayList<>();

        public MyPagerAdapterAdmin(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Titles are added in page order, so index 0 labels ViewApliedLeave and index 1 labels
            // ApplyLeave.
            fragmentTitleList.add(getString(R.string.ApproveLeaves));
            fragmentTitleList.add(getString(R.string.MyLeaves));
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ViewApliedLeave.newInstance("", "");
                case 1:
                    // Reads the static field when the page is created, so the value in effect at
                    // that moment is used.
                    return ApplyLeave.newInstance(modify_allowed, "");
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 are valid; any other index throws IndexOutOfBoundsException.
            return fragmentTitleList.get(position);
        }
    }

}
