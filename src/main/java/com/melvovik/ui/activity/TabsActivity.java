/*
 * Lays out a ViewPager and a TabLayout and fills the pager with a FragmentPagerAdapter that asks
 * the subclass for each page and title. The TabLayout takes its tabs from the adapter's page
 * titles. getTabTitles therefore sets both the number and the labels of the tabs, and createPage
 * must handle every position below that count.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melvovik.R;

/**
 * A titled screen of tabbed pages; subclasses name the tabs and make each page.
 */
public abstract class TabsActivity extends SecondActivity {

    protected abstract String[] getTabTitles();

    protected abstract Fragment createPage(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their title before calling super.onCreate, and this setContentView then
        // shows it in the bar.
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position it holds no fragment for,
                // so a page is normally created once.
                return createPage(position);
            }

            @Override
            public int getCount() {
                return getTabTitles().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitles()[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
