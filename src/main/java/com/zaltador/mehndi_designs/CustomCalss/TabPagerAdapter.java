/*
 * Creates each tab's fragment when asked and titles the two tabs. Position 0 gets a HandFragment.
 * Any other position gets a UrlImagePagerFragment whose arguments carry the stored foot_data URL
 * list and start index 0.
 */
package com.zaltador.mehndi_designs.CustomCalss;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.fragments.HandFragment;
import com.zaltador.mehndi_designs.fragments.UrlImagePagerFragment;

/**
 * The two pages of CategoryTabsFragment: the bundled hand designs, and a pager over the cached
 * foot designs.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible page is resumed; the other page stops at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HandFragment();
        }
        Fragment fragment = new UrlImagePagerFragment();
        Bundle bundle = new Bundle();
        // Read from preferences when the page is created, so the list is empty if foot_data has
        // not been stored yet.
        bundle.putStringArrayList("imagedata", MainActivity.preferenceStore.getStringList("foot_data"));
        bundle.putInt("position", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Hand Designs" : "Foot Designs";
    }
}
