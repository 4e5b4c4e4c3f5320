package com.melvovik.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. initialize() runs once the view exists; a refresh or UI refresh
 * asked for earlier runs once it does.
 */
public class BaseFragment extends Fragment {
    private String title;
    private boolean initialized;
    private boolean refreshPending;
    private boolean refreshUIPending;

    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        initialized = true;
        if (refreshUIPending) {
            refreshUIPending = false;
            refreshUI();
        }
    }

    /**
     * A refresh asked for before the view existed runs here, after the subclass's onViewCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (refreshPending) {
            refreshPending = false;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    protected void initialize() {
    }

    protected void refresh() {
    }

    public void requestRefresh() {
        if (initialized) {
            refresh();
        } else {
            refreshPending = true;
        }
    }

    public void refreshUI() {
    }

    public void requestRefreshUI() {
        if (initialized || getView() != null) {
            refreshUI();
        } else {
            refreshUIPending = true;
        }
    }
}
