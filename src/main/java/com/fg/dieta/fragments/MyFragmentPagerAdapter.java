/*
 * Builds one PageFragment for each string in the given list. The page count is the list size, and
 * page n gets index n and the list's n-th string.
 */
package com.fg.dieta.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> konstArt;

    public MyFragmentPagerAdapter(FragmentManager fm, List<String> konst) {
        super(fm);
        this.konstArt = konst;
    }

    @Override
    public int getCount() {
        return konstArt.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = PageFragment.newInstance(position);
        fragment.setArt(konstArt.get(position));

        return fragment;
    }
}
