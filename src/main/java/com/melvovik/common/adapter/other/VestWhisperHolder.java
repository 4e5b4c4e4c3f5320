/*
 * Binds one vest question row. The constructor inflates list_item_vest_whisper_qa and looks up its
 * text views once. onInit then fills in the question and answer as HTML, the time as hours and
 * minutes, and the teacher and asker names.
 */
package com.melvovik.common.adapter.other;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.VestQuestion;
import com.melvovik.common.utils.MathUtils;
import com.melvovik.ui.widget.ChatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VestWhisperHolder extends BaseHolder<VestQuestion> {

  /**
   * One formatter per holder, producing hours and minutes for the default locale in the device
   * time zone.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

  ChatTextView tv_askContent;
  ChatTextView tv_answerContent;
  TextView tv_time, tv_teacherName, tv_answer_time, tv_askName;

  public VestWhisperHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vest_whisper_qa, parent, false));
    tv_askContent = (ChatTextView) findViewById(R.id.tv_askContent);
    tv_answerContent = (ChatTextView) findViewById(R.id.tv_answerContent);
    tv_time = (TextView) findViewById(R.id.tv_time);
    tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
    tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
    tv_askName = (TextView) findViewById(R.id.tv_askName);
  }

  @Override
  protected void onInit(VestQuestion data) {
    String answer = data.getAnswer();
    // Both contents are passed as HTML to ChatTextView.displayWithHtml rather than set as plain
    // text.
    tv_answerContent.displayWithHtml(answer);
    tv_askContent.displayWithHtml(data.getContent());
    tv_time.setText(getTime(data.getAddtime()));
    tv_teacherName.setText(data.getTeacher_name());
    tv_askName.setText(data.getUname());
  }

  // time is in seconds; an unparsable or zero value gives an empty string
  private String getTime(String time) {
    // Seconds become milliseconds before formatting, e.g. a value of 60 becomes 60000.
    long answerMillis = MathUtils.getLong(time, 0) * 1000;
    return answerMillis == 0 ? "" : sdf.format(new Date(answerMillis));
  }
}
