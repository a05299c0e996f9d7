/*
 * Backs a ViewPager with a fixed list of fragments, shown in the order the list gives them.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the picker, one fragment each.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        // With this behaviour only the page on screen reaches the resumed state, so onResume work
        // runs for the current page alone.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
