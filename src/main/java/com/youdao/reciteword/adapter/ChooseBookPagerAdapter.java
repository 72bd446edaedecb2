/*
 * Pager adapter holding fragments and tab titles in two parallel lists filled by addPage; pages
 * appear in insertion order.
 */
package com.youdao.reciteword.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseBookPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ChooseBookPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so each fragment's title sits at the same index.
     */
    public void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null, while getPageTitle reads titles.get directly and
        // throws for them.
        if (position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
