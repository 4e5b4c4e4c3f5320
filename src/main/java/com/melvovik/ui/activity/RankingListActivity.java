package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melvovik.R;
import com.melvovik.ui.fragment.FansRankingFragment;
import com.melvovik.ui.fragment.TeacherRankingFragment;

/**
 * 排行榜: teachers by votes and fans by what they gave, one tab each.
 */
public class RankingListActivity extends SecondActivity {
    private static final String[] TITLES = {"讲师排行", "粉丝排行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("排行榜");
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new TeacherRankingFragment() : new FansRankingFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
