/*
 * Adapter for the chat list. It maps each Chat's type string to one of five view types and creates
 * the matching holder for each type. It binds every row in three steps: the circle parameters,
 * then the header with the shared rounded-corner options, then the content with one shared image
 * getter and tag handler. When the image getter loads a new bitmap, the whole list rebinds, so
 * inline images appear once they arrive.
 */
package com.melvovik.common.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.common.adapter.chat.holders.ChatHolderBase;
import com.melvovik.common.adapter.chat.holders.ChatJPHolder;
import com.melvovik.common.adapter.chat.holders.ChatNormalHolder;
import com.melvovik.common.adapter.chat.holders.ChatQAHolder;
import com.melvovik.common.adapter.chat.holders.MasterChatHolder;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.utils.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Chat rows over the caller's list, which it keeps by reference: normal messages, the teacher's
 * explanations (2), Q&A (3), whispers (4) and system notices (6).
 */
public class ChatAdapterImpl extends RecyclerView.Adapter<ChatHolderBase> {
    /**
     * These type numbers are used only inside this adapter, to pair getItemViewType with
     * onCreateViewHolder.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_JP = 2;
    private static final int TYPE_QA = 3;
    private static final int TYPE_WHISPER = 4;
    private static final int TYPE_NOTICE = 6;
    private final Context context;
    private final CircleParams params;
    /**
     * One option set with a corner value of 6 is shared by every row's image display.
     */
    private final DisplayImageOptions options = ImageOptions.getRoundCorner(6);
    /**
     * A single handler serves all rows. Its quote start is state that one fromHtml call sets and
     * then reads.
     */
    private final ChatTagHandler tagHandler = new ChatTagHandler();
    private final ChatImageGetter imageGetter;
    private List<Chat> data;

    public ChatAdapterImpl(Context context, List<Chat> data, CircleParams params) {
        this.context = context;
        this.data = data;
        this.params = params;
        // Bitmaps load in the background; each one that arrives rebinds all rows so the spans can
        // pick up the drawable.
        imageGetter = new ChatImageGetter(context) {
            @Override
            public void onNewBitmapLoaded(Bitmap bitmap) {
                notifyDataSetChanged();
            }
        };
    }

    public List<Chat> getData() {
        return data;
    }

    /**
     * Swaps the list without notifying; the caller must call a notify method afterwards.
     */
    public void setData(List<Chat> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or unknown type matches none of the constants and falls through to TYPE_NORMAL.
        String type = data.get(position).type;
        if (Chat.MSG_TYPE_JP.equals(type)) {
            return TYPE_JP;
        } else if (Chat.MSG_TYPE_QA.equals(type)) {
            return TYPE_QA;
        } else if (Chat.MSG_TYPE_WHISPER.equals(type)) {
            return TYPE_WHISPER;
        } else if (Chat.MSG_TYPE_NOTICE.equals(type)) {
            return TYPE_NOTICE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ChatHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_JP:
                return new ChatJPHolder(context, parent);
            case TYPE_QA:
                return new ChatQAHolder(context, parent);
            case TYPE_WHISPER:
                // Whispers reuse the master-message holder with no extra layout.
                return new MasterChatHolder(context, parent);
            case TYPE_NOTICE:
                // Built from a bare TextView, so it does not inflate into the parent.
                return new NoticeHolder(context);
            default:
                return new ChatNormalHolder(context, parent);
        }
    }

    @Override
    public void onBindViewHolder(ChatHolderBase holder, int position) {
        // The holder receives the circle params before either display call, so both calls can use
        // them.
        Chat chat = data.get(position);
        holder.setCircleParams(params);
        holder.displayWith(chat, options);
        holder.displayContent(chat, imageGetter, tagHandler);
    }

    /**
     * A system notice as one line of text with its links.
     */
    private static class NoticeHolder extends ChatHolderBase {
        NoticeHolder(Context context) {
            super(new TextView(context));
            TextView text = (TextView) itemView;
            text.setPadding(24, 8, 24, 8);
            text.setTextColor(0xFF888888);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // The view is created in code rather than inflated, so it needs explicit RecyclerView
            // params to fill the row width.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Uses the plain chatContent when no parsed notice is attached; the tag handler is not
         * used for notices.
         */
        @Override
        public void displayContent(Chat data, android.text.Html.ImageGetter imageGetter, android.text.Html.TagHandler tagHandler) {
            ((TextView) itemView).setText(data.systemNotice == null ? data.chatContent : data.systemNotice.getContent(imageGetter));
        }
    }
}
