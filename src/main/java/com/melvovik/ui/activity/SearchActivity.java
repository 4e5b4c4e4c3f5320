/*
 * Runs teacher searches through a TeacherListFragment, choosing between the all and followed lists
 * by the all flag that the two tabs set. Each non-empty keyword is moved to the front of a history
 * list capped at ten. The list is saved to shared preferences as Gson JSON and redrawn as tappable
 * rows. An empty keyword lists without a filter and is not recorded. The history is read back in
 * onCreate, so it outlives the screen.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvovik.R;
import com.melvovik.common.entity.History;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.melvovik.ui.fragment.TeacherListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索: teachers, all or only those the user follows, by keyword. Keywords searched before are
 * kept, newest first, and a tap searches one again.
 */
public class SearchActivity extends SecondActivity implements TeacherListFragment.Callback {
    private static final String PREF_HISTORY = "search_history";
    /**
     * After each recorded search, the list is trimmed from its oldest end to this many keywords.
     */
    private static final int MAX_HISTORY = 10;
    private TeacherListFragment fragment;
    private EditText editKeyword;
    private TextView tabAll;
    private TextView tabAttention;
    private LinearLayout historyLayout;
    /**
     * true searches all teachers and false only followed ones. It starts as true, matching the
     * first load in onCreate.
     */
    private boolean all = true;
    private final List<History> histories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("搜索");
        setContentView(R.layout.activity_search);
        editKeyword = (EditText) findViewById(R.id.edit_keyword);
        tabAll = (TextView) findViewById(R.id.tab_all);
        tabAttention = (TextView) findViewById(R.id.tab_attention);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        findViewById(R.id.btn_search).setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabAttention.setOnClickListener(this);
        // The stored JSON array of History objects is read back. Gson returns null when nothing is
        // stored, hence the check.
        History[] saved = new Gson().fromJson(SharedPreferenceUtil.getInstance().getString(PREF_HISTORY), History[].class);
        if (saved != null) {
            histories.addAll(Arrays.asList(saved));
        }
        showHistory();
        fragment = new TeacherListFragment();
        // The first page shows all teachers before any keyword is typed.
        fragment.getAll();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                search(editKeyword.getText().toString().trim());
                break;
            case R.id.tab_all:
                // Switching tab reruns the search with the current keyword, so the results follow
                // the tab.
                all = true;
                search(editKeyword.getText().toString().trim());
                break;
            case R.id.tab_attention:
                all = false;
                search(editKeyword.getText().toString().trim());
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * An empty keyword lists all teachers, or all followed ones.
     */
    void search(String kw) {
        // The tab highlight follows the flag on every search, history taps included.
        tabAll.setSelected(all);
        tabAttention.setSelected(!all);
        if (TextUtils.isEmpty(kw)) {
            if (all) {
                fragment.getAll();
            } else {
                fragment.getAttention();
            }
            return;
        }
        History history = new History();
        history.name = kw;
        // List.remove drops the first entry equal to the new one by History.equals, so a
        // re-searched keyword moves to the front instead of repeating.
        histories.remove(history);
        histories.add(0, history);
        // For example, with ten entries kept, a new keyword makes eleven and the last, oldest one
        // is dropped.
        while (histories.size() > MAX_HISTORY) {
            histories.remove(histories.size() - 1);
        }
        SharedPreferenceUtil.getInstance().save(PREF_HISTORY, new Gson().toJson(histories));
        showHistory();
        if (all) {
            fragment.searchAll(kw);
        } else {
            fragment.searchAttention(kw);
        }
    }

    private void showHistory() {
        // The rows are rebuilt from scratch each time so they match the list order.
        historyLayout.removeAllViews();
        for (final History history : histories) {
            TextView item = new TextView(this);
            item.setText(history.name);
            // setPadding takes raw pixels, so these values do not scale with screen density.
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the keyword in the box first means a later tab switch searches the
                    // same word.
                    editKeyword.setText(history.name);
                    search(history.name);
                }
            });
            historyLayout.addView(item);
        }
    }

    @Override
    public void onSearchComplete() {
    }
}
