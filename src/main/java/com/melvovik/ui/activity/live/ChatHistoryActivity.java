/*
 * Shows chat history for one circle as tabbed ChatListFragment pages under a date title that
 * defaults to today. Each page reads the chosen date through getTime and the circle through
 * getCircleParams. Changing tab or picking a date calls requestRefresh on the visible page, so it
 * reloads for the current date. The date picker stops the user from choosing a day after today.
 */
package com.melvovik.ui.activity.live;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.fragment.ChatListFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatHistoryActivity extends BaseActivity implements ChatListFragment.Callback, CircleParams.CircleParamsGetter {

    public static final String EXTRA_CIRCLE_PARAMS = "circle_params";

    private TextView window_title;
    private TabLayout tabLayout ;
    private ViewPager viewPager;
    ChatListFragment[] fragments;

    /**
     * The formatter is shared by the initial title and every picked date, so getTime always
     * returns the same year-month-day shape.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private String time = mDateFormat.format(new Date());

    private CircleParams circleParams;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With a limit of 3, all four pages stay alive at once, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(3);

        circleParams = getIntent().getParcelableExtra(EXTRA_CIRCLE_PARAMS);
        // A circle whose quanzhu_id is "32" gets only the pages tagged "1" and "2". Every other
        // circle also gets "3" and "4".
        if ("32".equals(circleParams.quanzhu_id)) {
            fragments = new ChatListFragment[2];
        } else {
            fragments = new ChatListFragment[4];
            fragments[2] = ChatListFragment.newInstance("3");
            fragments[3] = ChatListFragment.newInstance("4");
        }

        fragments[0] = ChatListFragment.newInstance("1");
        fragments[1] = ChatListFragment.newInstance("2");

        // Titles are looked up by page position, so this array needs at least as many entries as
        // there are fragments.
        String[] title = getResources().getStringArray(R.array.historyArray);

        viewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager(), fragments,
                title));
        tabLayout.setupWithViewPager(viewPager);

        // Both views route to this activity's onClick, which handles the date view itself and
        // passes every click on to the base class.
        findViewById(R.id.history_date).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // Page positions match the fragments array indexes, so the newly selected page
                // refreshes against the current date.
                fragments[position].requestRefresh();
            }
        });
        window_title = (TextView) findViewById(R.id.window_title);
        window_title.setText(time);
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {

        private final Fragment[] fragments;
        private final String[] title;

        public HistoryPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] title) {
            super(fm);
            this.fragments = fragments;
            this.title = title;
        }

        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_date:
                // The dialog is built once on the first click and reused afterwards. It keeps the
                // last date the user picked.
                if (null == datePickerDialog) {
                    initDatePicker(v);
                }
                datePickerDialog.show();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Builds a dialog that opens on today's date. On confirm it stores the formatted date, updates
     * the title and refreshes only the current page.
     */
    private void initDatePicker(View v) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(v.getContext(),R.style.datePickerDialog,  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar historyTime = Calendar.getInstance();
                // The month passed here is zero-based, as Calendar expects, so it goes in
                // unchanged.
                historyTime.set(year, monthOfYear, dayOfMonth);
                time = mDateFormat.format(historyTime.getTime());
                window_title.setText(time);
                fragments[viewPager.getCurrentItem()].requestRefresh();
            }
        }, year, monthOfYear, dayOfMonth);
        // Re-initialising the picker attaches a change listener that pulls any future day back to
        // today.
        datePickerDialog.getDatePicker().init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar mCalendar = Calendar.getInstance();
                Calendar tempCalendar = Calendar.getInstance();
                // Taking midnight of the picked day means today never counts as future. Midnight
                // today is before now, but picking tomorrow gives a midnight after now, so the
                // picker resets.
                tempCalendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0);
                boolean isFuture = tempCalendar.after(mCalendar);
                if (isFuture)
                    view.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
            }
        });
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }
}
