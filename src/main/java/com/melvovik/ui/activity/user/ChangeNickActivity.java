/*
 * Edits the nickname passed as "value" and returns the new one to the caller when the title button
 * is pressed.
 */
package com.melvovik.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.activity.SecondActivity;

public class ChangeNickActivity extends SecondActivity {

    private EditText edit_nick;
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_nick);
        showTitleButton();
        edit_nick = (EditText) findViewById(R.id.edit_nick);
        // Kept to compare against on save.
        nick = getIntent().getStringExtra("value");
        edit_nick.setText(nick);
    }

    @Override
    protected void onTitleButtonClick() {
        String newNick = edit_nick.getText().toString();
        // Only the lower bound is checked here: "" or "A" is refused with the hint and the screen
        // stays open, while longer names pass.
        if (StringUtils.stringIsEmpty(newNick) || newNick.length() < 2) {
            ContextUtil.toast("以英文字母、汉字、阿拉伯数字开头，建议长度2-15");
            return;
        }
        // Returns RESULT_OK with the nickname only when it differs from the one passed in.
        // Otherwise it returns RESULT_CANCELED.
        if (!TextUtils.equals(newNick, nick)) {
            Intent data = new Intent();
            data.putExtra("data_key", newNick);
            this.setResult(RESULT_OK, data);
        } else {
            this.setResult(RESULT_CANCELED);
        }
        this.finish();
    }
}
