/*
 * Q&A chat row. It reuses the master-message holder with its own layout, so the answer displays as
 * in a master message. It adds a question line built from the asker's name and the question.
 * QADecoration draws a one-pixel grey line under each visible row of this holder type.
 */
package com.melvovik.common.adapter.chat.holders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.entity.Chat;

/**
 * A question and the teacher's answer: the asker and question above, the answer as a master
 * message below.
 */
public class ChatQAHolder extends MasterChatHolder {
    private final TextView qaQuestion;

    public ChatQAHolder(Context context, ViewGroup parent) {
        // Passes the Q&A layout to the master holder, so the chat_item_qa layout must also carry
        // the views that MasterChatHolder looks up.
        super(context, parent, R.layout.chat_item_qa);
        qaQuestion = (TextView) findViewById(R.id.qa_question);
    }

    @Override
    public void displayContent(Chat data, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        super.displayContent(data, imageGetter, tagHandler);
        // Clears the text, so a recycled row does not keep an earlier question.
        if (data.question == null) {
            qaQuestion.setText(null);
        } else {
            // A missing name or content becomes "", so the line still reads as a question with one
            // part blank. The question also goes through the image getter and quote handler.
            qaQuestion.setText(Html.fromHtml((data.question.uname == null ? "" : data.question.uname) + " 问："
                    + (data.question.content == null ? "" : data.question.content), imageGetter, tagHandler));
        }
    }

    /**
     * A line under each Q&A row, parting one question from the next.
     */
    public static class QADecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        /**
         * The context is not read; the colour is fixed.
         */
        public QADecoration(Context context) {
            paint.setColor(0xFFE0E0E0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildViewHolder(child) instanceof ChatQAHolder) {
                    // Draws in the row's bottom pixel row plus one, outside the row; no offset is
                    // reserved for it.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
                }
            }
        }
    }
}
