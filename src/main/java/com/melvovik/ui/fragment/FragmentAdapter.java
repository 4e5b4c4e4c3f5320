package com.melvovik.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvovik.ui.BaseFragment;

import java.util.List;

/**
 * Pages of fragments, titled by each fragment's getTitle().
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    /**
     * Each fragment has its own tag, so pages built anew are shown rather than older ones of the
     * same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }
}
