/*
 * Shows two tabbed pages, 讲师排行 and 粉丝排行, which TabsActivity builds from getTabTitles and
 * createPage.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvovik.ui.fragment.FansRankingFragment;
import com.melvovik.ui.fragment.TeacherRankingFragment;

/**
 * 排行榜: teachers by votes and fans by what they gave, one tab each.
 */
public class RankingListActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate. SecondActivity stores it and shows it once
        // setContentView adds the title bar.
        setTitle("排行榜");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"讲师排行", "粉丝排行"};
    }

    @Override
    protected Fragment createPage(int position) {
        // Position 0 is the teacher ranking; every other position gets the fans ranking.
        return position == 0 ? new TeacherRankingFragment() : new FansRankingFragment();
    }
}
