/*
 * Only inflates the chat test layout; unlike the other screens it extends ActionBarActivity
 * directly.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melvovik.R;

public class ChatTestActivity extends ActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_test);


    }
}
