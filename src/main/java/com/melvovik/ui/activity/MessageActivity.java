/*
 * Shows two tabbed pages, 系统消息 and 公告, which TabsActivity builds from getTabTitles and createPage.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvovik.ui.fragment.NoticeFragment;
import com.melvovik.ui.fragment.SystemMsgFragment;

/**
 * 消息: the system messages and the announcements, one tab each.
 */
public class MessageActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate. SecondActivity only stores it until its title
        // bar exists and then shows it.
        setTitle("消息");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"系统消息", "公告"};
    }

    @Override
    protected Fragment createPage(int position) {
        // Position 0 is the system messages; every other position gets the notices page.
        return position == 0 ? new SystemMsgFragment() : new NoticeFragment();
    }
}
