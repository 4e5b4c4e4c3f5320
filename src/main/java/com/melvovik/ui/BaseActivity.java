package com.melvovik.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melvovik.R;

/**
 * Base of the app's screens: a view with id back closes the screen, and onUserChanged is told
 * of every login and logout.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Called after the user logged in or out.
     */
    public void onUserChanged() {
    }
}
