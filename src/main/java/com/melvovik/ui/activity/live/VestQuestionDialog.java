/*
 * Bottom-anchored, full-width dialog in which the user picks a teacher from a spinner and types a
 * question. The question is posted to VEST_QUESTION for group "32". Callers fill the spinner
 * through show(list), then the commit handler reads the selected User. An isPosting flag blocks
 * repeated commits until the request's onFinish runs. A successful post dismisses the dialog and
 * clears the text.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.entity.User;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;

public class VestQuestionDialog extends Dialog implements View.OnClickListener {
    private final AppCompatSpinner spinner_teacher;
    private final EditText edit_question;
    /**
     * Set to true just before the request is sent and cleared only in onFinish. While true, commit
     * taps do nothing.
     */
    private boolean isPosting = false;

    public VestQuestionDialog(Activity context) {
        super(context);

        // Storing the owner lets getOwnerActivity supply the Activity that HttpHandler needs in
        // onClick.
        setOwnerActivity(context);
        setContentView(R.layout.question_dialog_32);

        spinner_teacher = (AppCompatSpinner) findViewById(R.id.spinner_teacher);
        edit_question = (EditText) findViewById(R.id.editQuestion);

        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The attributes object is changed in place to move the dialog to the bottom edge at full
        // width. The no-argument ColorDrawable is transparent, so the window background does not
        // show around the layout.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                if (!isPosting) {
                    // getSelectedItem is null when show(list) got a null or empty list and no
                    // adapter was set. In that case the user gets a toast instead of a request.
                    User teacher = (User) spinner_teacher.getSelectedItem();
                    if (teacher == null) {
                        ContextUtil.toast("还没有选择老师");
                        break;
                    }

                    final String question = edit_question.getText().toString();
                    if (TextUtils.isEmpty(question)) {
                        // The field's hint doubles as the prompt shown when nothing was typed.
                        ContextUtil.toast(edit_question.getHint());
                        break;
                    }

                    SRequest request = new SRequest(HttpInterface.VEST_QUESTION);
                    request.put("teacher_id", teacher.uid);
                    request.put("content", question);
                    request.put("group_id", "32");

                    isPosting = true;
                    HttpManager.getInstance().postMobileApi(v.getContext(), request, new HttpHandler(getOwnerActivity()) {
                        @Override
                        public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                            VestQuestionDialog.this.dismiss();
                            // Clearing the text means that if this same dialog is shown again, it
                            // opens empty.
                            edit_question.setText(null);
                            ContextUtil.toast("提问成功！");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The flag is reset here, not in onResultOk. A failed post that
                            // reaches onFinish then re-enables commit too.
                            isPosting = false;
                        }
                    });
                }


                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void show(ArrayList<User> teacherList) {
        // A null or empty list leaves the spinner's current adapter in place, and the dialog is
        // shown either way.
        if (teacherList != null && teacherList.size() != 0) {
            spinner_teacher.setAdapter(new TeacherAdapter(teacherList));
        }

        show();
    }

    /**
     * Keeps a reference to the caller's list; item ids are simply positions. getView casts the
     * row's root to TextView, so pop_live_item_ex must have a TextView as its root. The label is
     * the teacher's getUnick value.
     */
    private class TeacherAdapter extends BaseAdapter {
        ArrayList<User> teacher_list;

        public TeacherAdapter(ArrayList<User> teacher_list) {
            this.teacher_list = teacher_list;
        }

        @Override
        public int getCount() {
            return teacher_list.size();
        }

        @Override
        public Object getItem(int position) {
            return teacher_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflates when there is no recycled row; otherwise the existing row is
            // relabelled.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_live_item_ex, parent, false);
            }

            ((TextView) convertView).setText(teacher_list.get(position).getUnick());
            return convertView;
        }
    }
}
