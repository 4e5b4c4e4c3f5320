/*
 * Screens reach this activity through start or enter. start first posts a box-detail request and
 * opens the screen only when the server answers with success. Error codes lead instead to booking
 * the box, to the VestActivity offer, or to a message dialog. enter, which start also calls on
 * success, opens the screen with the owner and box ids as extras. onCreate then posts
 * TEXT_BOX_LIST for that box and shows each returned item's time and HTML content in a list shared
 * with its adapter.
 */
package com.melvovik.ui.activity.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.box.TextBoxHolder;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.entity.TextBoxDetail;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.activity.SecondActivity;
import com.melvovik.ui.activity.live.VestActivity;
import com.melvovik.ui.widget.DialogView;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 文字宝盒: the teacher's text messages of a box, newest first. start checks that the user may
 * read the box and sends them to booking when it is not bought; enter opens it directly.
 */
public class TextBoxActivity extends SecondActivity {
    public static final String EXTRA_QUANZHU_ID = "quanzhu_id";
    public static final String EXTRA_BOX_ID = "box_id";

    public static void start(final Context context, final String quanzhu_id, final String box_id) {
        // The detail request serves as an access check: its body is never read, only whether it
        // succeeds.
        HttpManager.getInstance().postMobileApi(context, HttpInterface.getBoxDetail(0, box_id, "1", ""), new HttpHandler(context) {
            // This is left empty so the check shows no toast of its own; errors are handled in
            // onResultError.
            @Override
            protected void showToast(boolean showToast, Response response) {
            }

            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
                enter(context, quanzhu_id, box_id);
            }

            @Override
            public void onResultError(int statusCode, Header[] headers, Response response) throws JSONException {
                // The base error handling runs before the code checks below.
                super.onResultError(statusCode, headers, response);
                // Code 9518 opens BookBoxActivity for this box with "1" and the owner id, and 9044
                // passes the server message to VestActivity.offer. The need-login code gets no
                // dialog here, and any other code shows its message in a dialog.
                if ("9518".equals(response.code)) {
                    BookBoxActivity.start(context, box_id, "1", quanzhu_id);
                } else if ("9044".equals(response.code)) {
                    VestActivity.offer(context, response.message);
                } else if (!HttpHandler.CODE_NEED_LOGIN.equals(response.code)) {
                    DialogView.showToastDialog(context, response.message).show();
                }
            }
        });
    }

    public static void enter(Context context, String quanzhu_id, String box_id) {
        context.startActivity(new Intent(context, TextBoxActivity.class)
                .putExtra(EXTRA_QUANZHU_ID, quanzhu_id).putExtra(EXTRA_BOX_ID, box_id));
    }

    /**
     * The same list object is given to the adapter, so filling it and calling notifyDataSetChanged
     * updates the rows.
     */
    private final ArrayList<TextBoxDetail> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("文字宝盒");
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        final BaseAdapter<TextBoxDetail, TextBoxHolder> adapter = new BaseAdapter<TextBoxDetail, TextBoxHolder>(this, details) {
            @Override
            public TextBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TextBoxHolder(getInflater().inflate(R.layout.text_box_item, parent, false));
            }

            @Override
            public void onBindViewHolder(TextBoxHolder holder, int position) {
                TextBoxDetail detail = getData().get(position);
                // add_time is parsed as a decimal string and multiplied by 1000, so "1500" becomes
                // 1500000. Text that is not a number makes parseLong throw NumberFormatException.
                holder.timeText.setText(StringUtils.getFormTime(Long.parseLong(detail.add_time) * 1000));
                holder.contentText.displayWithHtml(detail.content);
            }
        };
        recyclerView.setAdapter(adapter);
        SRequest request = new SRequest(HttpInterface.TEXT_BOX_LIST);
        request.put("box_id", getIntent().getStringExtra(EXTRA_BOX_ID));
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // Clearing first makes each reply replace the list rather than add to it.
                details.clear();
                details.addAll(JsonUtil.getArray(new JSONArray(response.data), TextBoxDetail.class));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
