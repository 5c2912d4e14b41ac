/*
 * Builds a screen of two tabs over a swipeable pager. It inflates the layout, links the TabLayout
 * to the ViewPager, and adds two labelled tabs that fill the strip's width. It then gives the
 * pager a TabPagerAdapter whose pages live in this fragment's child fragment manager. Choosing a
 * tab moves the pager to that tab's index.
 */
package com.zaltador.mehndi_designs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaltador.mehndi_designs.CustomCalss.TabPagerAdapter;
import com.zaltador.mehndi_designs.R;

public class CategoryTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        viewPager = rootView.findViewById(R.id.viewpager);
        TabLayout navigationTabStrip = rootView.findViewById(R.id.navigation);

        navigationTabStrip.setupWithViewPager(viewPager);


        navigationTabStrip.addTab(navigationTabStrip.newTab().setText("Hand Designs"));
        navigationTabStrip.addTab(navigationTabStrip.newTab().setText("Foot Designs"));

        // set tab alignment
        navigationTabStrip.setTabGravity(TabLayout.GRAVITY_FILL);

        // This fragment is its own listener, so every tab selection arrives in onTabSelected
        // below.
        navigationTabStrip.addOnTabSelectedListener(this);
        // set viewpager adapter
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // Using the child fragment manager ties the page fragments' lifecycle to this fragment
        // instead of the hosting activity.
        viewPager.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index is used directly as the page index: tab 0 opens page 0, tab 1 opens page
        // 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
