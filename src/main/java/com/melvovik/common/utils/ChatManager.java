/*
 * Drives one circle's chat over HTTP. switchTo sets the channel path and loads it at once.
 * updateMessageList starts a main-looper chain that reloads the current channel every interval,
 * and load posts groupid plus the last message id seen on that path. Results reach the Callback as
 * Chat lists parsed by convertJson2Chat, with maxIds, refusedChannel and the loading flag shared
 * by every load. emojiToHtmlLabel and appendEmoji convert between ImageSpan emoji in an Editable
 * and the HTML text that sendMessage takes.
 */
package com.melvovik.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.chat.holders.notice.BaseSystemNotice;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.entity.Question;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The chat of one circle: loads the chosen channel (live, explanation, whisper, Q&A), polls it for
 * messages newer than the last one seen, and sends messages. Each poll also tells the live room,
 * by the on_line broadcast, whether the circle is live. Polling stops by itself once the activity
 * is gone.
 */
public class ChatManager {
    /**
     * Action of the broadcast each successful load sends, with is_online and group_id as extras.
     */
    public static final String ACTION_ON_LINE = "com.melvovik.action.on_line";

    public interface Callback {
        /**
         * Once per send: the server's copy of the message, or null when sending failed.
         */
        void onMessageAdded(Chat chat, boolean httpSuccess);

        /**
         * Called after every load that gets a server answer: with the parsed messages on success,
         * or an empty list on a refusal. fromUrl names the channel they came from, which may
         * differ from the channel chosen by then.
         */
        void onNewMessageLoaded(ArrayList<Chat> newMessages, String fromUrl, Response response);

        /**
         * Called when the user presses yes in the refusal dialog, with the refusing response.
         */
        void onDialogButtonPressed(Response response);

        /**
         * Asked at each load and send, so a change of circle applies from the next request on.
         */
        CircleParams getCircleParams();
    }

    private final FragmentActivity activity;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last msg_id seen, kept per channel path, so switching channels keeps each one's position; a
     * missing entry sends max_id "0".
     */
    private final Map<String, String> maxIds = new HashMap<>();
    /**
     * Path the poll reloads; set only by switchTo.
     */
    private String channel = HttpInterface.GET_CHAT_LIVE;
    private long interval;
    /**
     * True while a poll chain is posted; keeps updateMessageList from starting a second chain.
     */
    private boolean polling;
    /**
     * Set while a load is in flight; a poll or switch that comes meanwhile is dropped, not queued.
     */
    private boolean loading;
    /**
     * Channel whose refusal dialog has been shown; cleared by a channel choice or initMaxId so the
     * next refusal is shown again.
     */
    private String refusedChannel;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without posting again once the activity is finishing or its fragments
            // are destroyed; polling goes false so a later updateMessageList can start anew.
            if (activity.isFinishing() || activity.getSupportFragmentManager().isDestroyed()) {
                polling = false;
                return;
            }
            load(channel);
            // Rescheduled right after the load starts, not after it ends, so with a slow reply the
            // next poll finds loading set and skips.
            handler.postDelayed(this, interval);
        }
    };

    public ChatManager(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void getLiveMessages() {
        switchTo(HttpInterface.GET_CHAT_LIVE);
    }

    public void getExplain() {
        switchTo(HttpInterface.GET_CHAT_EXPLAIN);
    }

    public void getFansWhisper() {
        switchTo(HttpInterface.GET_CHAT_FANS);
    }

    public void getAnswer() {
        switchTo(HttpInterface.GET_CHAT_ANSWER);
    }

    /**
     * Forgets the messages seen, so the next load starts from the beginning.
     */
    public void initMaxId() {
        maxIds.clear();
        // Also lets the refusal dialog show again for the current channel.
        refusedChannel = null;
    }

    /**
     * Polls the chosen channel every intervalMs; a second call only changes the interval.
     */
    public void updateMessageList(long intervalMs) {
        interval = intervalMs;
        // E.g. updateMessageList(3000) then updateMessageList(5000): the chain starts once, and
        // the delay after its next run is 5000 ms.
        if (!polling) {
            polling = true;
            // The first load runs as soon as the main looper gets to it, not after one interval.
            handler.post(poll);
        }
    }

    private void switchTo(String url) {
        channel = url;
        refusedChannel = null;
        // Loads at once instead of waiting for the next poll; if a load is still in flight this
        // call is dropped and the poll picks up the new channel.
        load(url);
    }

    private void load(final String url) {
        if (loading) {
            return;
        }
        loading = true;
        final CircleParams params = callback.getCircleParams();
        SRequest request = new SRequest(url);
        request.put("groupid", params.quanzhu_id);
        // E.g. after a page ending with msg_id "120", this channel's next load asks for max_id
        // "120", so only later messages come back.
        request.put("max_id", maxIds.containsKey(url) ? maxIds.get(url) : "0");
        HttpManager.getInstance().postMobileApi(activity, request, new HttpHandler(activity) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                // Throws when "message" is missing; HttpHandler turns that into onException, a
                // no-op here, so that load passes silently.
                JSONArray messages = data.getJSONArray("message");
                ArrayList<Chat> chats = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    chats.add(convertJson2Chat(messages.getJSONObject(i), params));
                }
                if (!chats.isEmpty()) {
                    // Takes the last message's msg_id as the newest, which holds only while the
                    // server lists messages oldest first.
                    maxIds.put(url, chats.get(chats.size() - 1).msg_id);
                } else if (!maxIds.containsKey(url)) {
                    // An empty answer keeps an earlier id; on a first load it stores "0", the same
                    // value sent when no id exists.
                    maxIds.put(url, "0");
                }
                // Sent on every successful load, even an empty one, so the live room learns the
                // online state at the polling rate.
                activity.sendBroadcast(new Intent(ACTION_ON_LINE)
                        .putExtra("com.melvovik.is_online", data.optString("is_online"))
                        .putExtra("com.melvovik.group_id", params.quanzhu_id));
                callback.onNewMessageLoaded(chats, url, response);
            }

            @Override
            public void onResultError(int statusCode, Header[] headers, final Response response) throws JSONException {
                // super handles CODE_NEED_LOGIN by logging out and opening the login screen,
                // before the callback and dialog below.
                super.onResultError(statusCode, headers, response);
                // An empty list still gives the callback the response, with its code and message.
                callback.onNewMessageLoaded(new ArrayList<Chat>(), url, response);
                // A refusal is told once per channel choice, not on every poll.
                if (!url.equals(refusedChannel) && !activity.isFinishing()) {
                    refusedChannel = url;
                    new AlertDialog.Builder(activity)
                            .setMessage(response.message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onDialogButtonPressed(response);
                                }
                            })
                            .show();
                }
            }

            // Silenced because the dialog above shows the message; without this a refused poll
            // would also toast it every interval.
            @Override
            protected void showToast(boolean showToast, Response response) {
            }

            // Network failures while polling stay silent instead of toasting every interval.
            @Override
            public void onException() {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish, so the flag drops after success, refusal and failure alike;
                // without this every later load would be skipped.
                loading = false;
            }
        });
    }

    public void sendMessage(String type, String html) {
        final CircleParams params = callback.getCircleParams();
        SRequest request = new SRequest(HttpInterface.SEND_CHAT);
        request.put("groupid", params.quanzhu_id);
        request.put("type", type);
        request.put("content", html);
        HttpManager.getInstance().postMobileApi(activity, request, new HttpHandler(activity) {
            // Both are read in onFinish after any outcome: on error or failure added stays null
            // and sent false, and if parsing the reply throws, sent is already true while added
            // stays null.
            private Chat added;
            private boolean sent;

            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                sent = true;
                added = convertJson2Chat(new JSONObject(response.data), params);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onMessageAdded(added, sent);
            }
        });
    }

    /**
     * The message as HTML: each emoji becomes &lt;img src="emoji_N"&gt;, other text is escaped.
     * Blank input gives "".
     */
    public static String emojiToHtmlLabel(Editable text) {
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            return "";
        }
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        final Spanned spanned = text;
        // Sorted by start so the walk below moves left to right through the text.
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return spanned.getSpanStart(a) - spanned.getSpanStart(b);
            }
        });
        StringBuilder html = new StringBuilder();
        int from = 0;
        for (ImageSpan span : spans) {
            int start = text.getSpanStart(span);
            // Text between the previous emoji and this one is escaped, e.g. "a<b" becomes
            // "a&lt;b".
            html.append(TextUtils.htmlEncode(text.subSequence(from, start).toString()));
            // The span's source is the emoji name appendEmoji gave it, so the tag names the
            // drawable; the placeholder character under the span is left out.
            html.append("<img src=\"").append(span.getSource()).append("\">");
            from = text.getSpanEnd(span);
        }
        // Escapes whatever follows the last emoji, or the whole text when there is none.
        html.append(TextUtils.htmlEncode(text.subSequence(from, text.length()).toString()));
        return html.toString();
    }

    /**
     * Puts the emoji drawable of that name, e.g. "emoji_5", into the text at position.
     */
    public static void appendEmoji(Context context, Editable text, int position, String emojiName) {
        // Looks the name up among this package's drawables; 0 means there is no such drawable, and
        // the text is left as it was.
        int resId = context.getResources().getIdentifier(emojiName, "drawable", context.getPackageName());
        if (resId == 0) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        // 20 dp in pixels, e.g. 40 px at density 2.0.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        // Clamped into 0..length, so a position past the end appends and a negative one inserts at
        // the start.
        int start = Math.max(0, Math.min(position, text.length()));
        // One character under the image, so one delete takes the emoji away.
        text.insert(start, "\uFFFC");
        // EXCLUSIVE_EXCLUSIVE keeps text typed right next to the emoji out of the span.
        text.setSpan(new ImageSpan(drawable, emojiName), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A chat message from the server. A system notice (type 6) carries "notice" with its kind in
     * "notice_type"; a Q&A message carries "question". Messages of the circle's owner count as
     * the owner's, and a missing fans_type counts as "0".
     */
    public static Chat convertJson2Chat(JSONObject json, CircleParams params) throws JSONException {
        // Works on a copy, so the caller's JSON keeps notice and question; they are removed from
        // the copy and parsed separately below instead of by the generic mapping into Chat.
        JSONObject plain = new JSONObject(json.toString());
        plain.remove("notice");
        plain.remove("question");
        Chat chat = JsonUtil.get(plain, Chat.class);
        if (chat == null) {
            // A null mapping result becomes a JSONException, which HttpHandler's onSuccess reports
            // through onException.
            throw new JSONException("not a chat message: " + json);
        }
        JSONObject question = json.optJSONObject("question");
        if (question != null) {
            chat.question = JsonUtil.get(question, Question.class);
        }
        JSONObject notice = json.optJSONObject("notice");
        if (notice != null) {
            chat.systemNotice = BaseSystemNotice.create(notice);
            // A null params leaves the notice without a circle id.
            chat.systemNotice.quanzhu_id = params == null ? null : params.quanzhu_id;
        }
        if (chat.fans_type == null) {
            chat.fans_type = "0";
        }
        if (chat.is_owner == null && params != null && chat.uid != null) {
            // The owner is found by a uid equal to the circle's id, e.g. uid "42" in circle "42"
            // gives "1"; an is_owner sent by the server is kept.
            chat.is_owner = chat.uid.equals(params.quanzhu_id) ? "1" : "0";
        }
        return chat;
    }
}
