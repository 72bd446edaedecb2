/*
 * Pager adapter over a fixed fragment list that also records which fragment instance is actually
 * attached at each position. FragmentPagerAdapter can return a fragment restored by the
 * FragmentManager instead of calling getItem, so getFragment returns that recorded instance, which
 * may differ from fragments.get(position).
 */
package com.youdao.reciteword.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表Pager适配器
 *
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    private SparseArray<Fragment> fragmentsByPosition;

    public ListFragmentPagerAdapter(FragmentManager fm,
                                    List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // The list must be non-null here, because size() is called on it; its size is only a
        // capacity hint for the position map.
        fragmentsByPosition = new SparseArray<>(fragments.size());
    }

    public Fragment getFragment(int position) {
        // Returns null for positions that have not been instantiated yet.
        return fragmentsByPosition.get(position);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records whatever instance the base class returned, whether it was newly created or
        // restored.
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

}
