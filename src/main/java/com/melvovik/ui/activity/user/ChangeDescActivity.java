/*
 * Edits a free-text description of at most 150 characters, showing a live count, and returns the
 * text under "data_key" when the title button is pressed.
 */
package com.melvovik.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.ui.activity.SecondActivity;

public class ChangeDescActivity extends SecondActivity {
    private EditText edit_content;
    private TextView tv_number;
    public static final int MAX_DIGITS = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_desc);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_number = (TextView) findViewById(R.id.tv_number);
        // Starts as the bare limit "150" and switches to the "count/150" form on the first edit,
        // since the watcher is added after the initial text.
        tv_number.setText(String.valueOf(MAX_DIGITS));
        edit_content.setText(getIntent().getStringExtra("value"));
        // Set after the initial text, so it limits typing and later edits rather than trimming the
        // passed-in value.
        edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS)});
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // 12 characters typed shows "12/150".
                    tv_number.setText(s.length() + "/" + MAX_DIGITS);
                }
            }
        });
        showTitleButton();
    }

    @Override
    protected void onTitleButtonClick() {
        Intent data = new Intent();
        // Returned even when empty or unchanged; the caller decides what to do with it.
        data.putExtra("data_key", edit_content.getText().toString());
        this.setResult(RESULT_OK, data);
        this.finish();
    }
}
