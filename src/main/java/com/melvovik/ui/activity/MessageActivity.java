package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melvovik.R;
import com.melvovik.ui.fragment.NoticeFragment;
import com.melvovik.ui.fragment.SystemMsgFragment;

/**
 * 消息: the system messages and the announcements, one tab each.
 */
public class MessageActivity extends SecondActivity {
    private static final String[] TITLES = {"系统消息", "公告"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SystemMsgFragment() : new NoticeFragment();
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
