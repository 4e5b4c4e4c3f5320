/*
 * Lets the user pick a gender and returns "1" for man or "2" for woman under "data_key", closing
 * on either tap.
 */
package com.melvovik.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.melvovik.R;
import com.melvovik.ui.activity.SecondActivity;

public class ChangeGenderActivity extends SecondActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_gender);
        String gender = getIntent().getStringExtra("value");
        CheckedTextView ctv_man = (CheckedTextView) findViewById(R.id.ctv_man);
        CheckedTextView ctv_woman = (CheckedTextView) findViewById(R.id.ctv_woman);
        // Only "2" checks woman; any other value, including a missing extra, checks man.
        boolean isWoman = "2".equals(gender);
        ctv_man.setChecked(!isWoman);
        ctv_woman.setChecked(isWoman);

        ctv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A tap returns its value even when it matches the current one, so the caller
                // always gets RESULT_OK.
                intent.putExtra("data_key", "1");
                ChangeGenderActivity.this.setResult(RESULT_OK, intent);
                ChangeGenderActivity.this.finish();
            }
        });
        ctv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data_key", "2");
                ChangeGenderActivity.this.setResult(RESULT_OK, intent);
                ChangeGenderActivity.this.finish();
            }
        });
    }
}
