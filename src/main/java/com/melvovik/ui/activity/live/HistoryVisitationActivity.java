/*
 * Shows the visitation history list by hosting a MainListFragment subclass. The fragment is given
 * a dataType argument and reloads its data as soon as its view is created.
 */
package com.melvovik.ui.activity.live;

import android.os.Bundle;
import android.view.View;

import com.melvovik.R;
import com.melvovik.ui.activity.MainListFragment;
import com.melvovik.ui.activity.SecondActivity;

public class HistoryVisitationActivity extends SecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.history_visitation));
        setContentView(R.layout.activity_history_visitation);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            HistoryFragment fragment = new HistoryFragment();
            Bundle args = new Bundle();
            // The fragment reads this dataType argument to decide which list it loads.
            args.putInt("dataType", 4);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    public static class HistoryFragment extends MainListFragment {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Reloading here fetches fresh data every time the view is created.
            reloadData();
        }
    }
}
