/*
 * Lists a group's vest questions and answers in pages. The CircleParams from VestCallback supply
 * both the group id sent to the server and the permission check made while binding. onRefresh
 * fetches page 1 and replaces the list only when the reply arrives, and onLoadMore fetches the
 * page after getCurrentPage and appends it. Every row is bound in a VestWhisperHolder; without
 * permission the answer becomes plain blue text that opens VestActivity when tapped.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.VestQuestion;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.activity.live.VestActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VestWhisperAdapter extends LoadMoreAdapter<VestQuestion> {
    public static final int ITEM_ASK = 1;
    private static final int ITEM_QA = 2;

    /**
     * One listener shared by all rows; it starts VestActivity from the clicked view's own context.
     */
    private View.OnClickListener JUMP_TO_MAJIA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            context.startActivity(new Intent(context, VestActivity.class));
        }
    };

    /**
     * Consulted on every bind and every request, so getCircleParams must return non-null params
     * whenever the adapter is in use.
     */
    private final VestCallback callback;

    public VestWhisperAdapter(Context context, List<VestQuestion> data, VestCallback callback) {
        super(context, data);
        this.callback = callback;
    }

    public interface VestCallback {
        void onQuestionClicked(View view);

        CircleParams getCircleParams();
    }

    @Override
    public int getViewType(int position) {
        // Position 0 is typed ITEM_ASK (1) and every later position ITEM_QA (2); onCreateHolder
        // below ignores the type and builds the same holder for both.
        return position == 0 ? ITEM_ASK : ITEM_QA;
    }

    @Override
    public BaseHolder<VestQuestion> onCreateHolder(ViewGroup parent, int viewType) {
        return new VestWhisperHolder(parent);
    }


    @Override
    public void onBindHolder(BaseHolder holder, int position) {
        if (holder instanceof VestWhisperHolder) {
            VestWhisperHolder vestWhisperHolder = (VestWhisperHolder) holder;
            VestQuestion data = getData().get(position);
            vestWhisperHolder.setData(data);

            // The permission branch runs after setData, so its text, color and listener are the
            // last ones applied to the answer view.
            boolean hasPermission = hasPermission();
            if (!hasPermission) {
                vestWhisperHolder.tv_answerContent.setTextColor(0xFF1FA5F3);
                // fromHtml followed by toString drops the markup and keeps only the text, so the
                // answer appears as plain text in the blue color set above.
                vestWhisperHolder.tv_answerContent.setText(Html.fromHtml(data.getAnswer()).toString());
                vestWhisperHolder.tv_answerContent.setOnClickListener(JUMP_TO_MAJIA);
            } else {
                // Clearing the listener matters because holders are reused; a row first bound
                // without permission would otherwise keep opening VestActivity.
                vestWhisperHolder.tv_answerContent.setOnClickListener(null);
            }

        }
    }

    private boolean hasPermission() {
        String vestType = callback.getCircleParams().vestType;

        // Permission needs a non-empty vestType other than the literal none. A null, empty or none
        // value gives false, and any other value gives true.
        return !TextUtils.isEmpty(vestType) && !"none".equals(vestType);
    }

    @Override
    public void onLoadMore() {
        SRequest request = new SRequest(HttpInterface.GET_VEST_QUESTION);
        // The next page number comes from getCurrentPage, e.g. current page 1 requests pn 2.
        request.put("pn", getCurrentPage() + 1);
        request.put("pagesize", 15);
        request.put("groupid", callback.getCircleParams().quanzhu_id);

        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                ArrayList<VestQuestion> newData = JsonUtil.getArray(new JSONArray(response.data), VestQuestion.class);

                addPage(newData);
            }
        });
    }

    @Override
    public void onRefresh() {
        SRequest request = new SRequest(HttpInterface.GET_VEST_QUESTION);
        request.put("pn", 1);
        request.put("pagesize", 15);
        request.put("groupid", callback.getCircleParams().quanzhu_id);

        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                ArrayList<VestQuestion> newData = JsonUtil.getArray(new JSONArray(response.data), VestQuestion.class);

                // The list is cleared inside the success callback, so the old rows stay on screen
                // until page 1 has arrived, and a failed refresh leaves them as they were.
                getData().clear();
                addPage(newData);
                // The counter is set to 1 after the append, so the next onLoadMore asks for pn 2.
                setCurrentPage(1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the refresh request ends the refresh indicator, and it does so in onFinish
                // rather than in onResultOk.
                setRefreshDone();
            }
        });
    }

    private class AskHolder extends BaseHolder<VestQuestion> implements SimpleAdapter.ViewBinder {

        public AskHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // Clicks on this holder are handed to the callback together with the clicked view.
            callback.onQuestionClicked(v);
        }

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            return false;
        }
    }
}
