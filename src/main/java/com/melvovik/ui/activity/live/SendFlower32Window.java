/*
 * A bottom popup for sending flowers to a teacher picked from a four-column grid. The constructor
 * inflates the layout and wires the quantity field and both buttons. It then calls get(), which
 * loads the teacher list and balance into data and the adapter and only then enables the send
 * button. Typing a quantity updates the total text. Pressing send checks the quantity, the balance
 * and the selection, asks for confirmation and posts the gift, dismissing the popup on success.
 * GridDecoration reads the adapter's selected position to outline the chosen cell.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.live.SendFlowerAdapter;
import com.melvovik.common.entity.TeacherRankBean;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.OnClickListenerUtils;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.activity.pay.PayActivity;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;

public class SendFlower32Window extends PopupWindow implements View.OnClickListener {

    private Context context;
    private final RecyclerView recyclerView;
    private final TextView tv_total;
    private final TextView tv_balance;
    private final EditText et_number;
    private final View recharge;
    private final View gift;
    /**
     * Null until get() succeeds; the send branch of onClick reads it, which is why the send view
     * starts disabled.
     */
    TeacherRankBean data;

    private SendFlowerAdapter adapter;

    public SendFlower32Window(Context context) {
        super(context);
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.send_gift_32, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and the back
        // key.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popup_window_animation);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_gift);
        tv_balance = (TextView) contentView.findViewById(R.id.tv_balance);
        tv_total = (TextView) contentView.findViewById(R.id.tv_total);
        et_number = (EditText) contentView.findViewById(R.id.et_number);
        gift = contentView.findViewById(R.id.ll_gifts);
        recharge = contentView.findViewById(R.id.ll_recharge);

        gift.setOnClickListener(this);
        recharge.setOnClickListener(this);
        // Enabled again only inside get()'s success handler, after data has been filled.
        gift.setEnabled(false);

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; both hold the same text at this point.
                String str = et_number.getText().toString();
                int number = 0;
                if (!StringUtils.stringIsEmpty(str)) {
                    // A leading zero clears the field, which runs this watcher again with empty
                    // text; that run shows the total.
                    if (str.startsWith("0")) {
                        et_number.setText("");
                        ContextUtil.toast("输入的数量不能以0开头！");
                        return;
                    }
                    try {
                        // Text too large for an int, such as "99999999999", fails to parse and
                        // leaves number at 0, so the total then shows 0.
                        number = Integer.parseInt(str);
                    } catch (NumberFormatException ignored) {
                    }
                }
                // The count is passed as text into the s_suibao format; for example, input "12"
                // passes "12".
                tv_total.setText(tv_total.getContext().getString(R.string.s_suibao, number + ""));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        recyclerView.addItemDecoration(new GridDecoration(context));

        adapter = new SendFlowerAdapter(recyclerView.getContext(), new ArrayList<TeacherRankBean.ListEntity>());
        recyclerView.setAdapter(adapter);
        get();

    }

    public void show(View parent) {
        // Anchored to the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each successful response replaces the adapter's list rather than appending to it, so calling
     * this again reloads everything.
     */
    public void get() {

        SRequest request = new SRequest(HttpInterface.TEACHER_RANK_LIST);
        HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                data = JsonUtil.get(response.data, TeacherRankBean.class);
                adapter.getData().clear();
                adapter.getData().addAll(data.getList());
                // The balance is kept as the server's string; onClick later parses it as a double.
                tv_balance.setText(data.getMoney());
                gift.setEnabled(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gifts:
                final String etNumberStr = et_number.getText().toString();
                int number = 0;
                try {
                    number = Integer.parseInt(etNumberStr);
                } catch (NumberFormatException ignored) {
                }
                // Empty, non-numeric, zero and negative input all end here, and break leaves the
                // switch without sending anything.
                if (number <= 0) {
                    ContextUtil.toast("请输入正确的礼物数量");
                    break;
                }
                // Each flower counts as 2 against the balance; for example, 5 flowers need a
                // balance of at least 10.
                int allPrice = 2 * number;
                double money = Double.parseDouble(data.getMoney());
                if (money < allPrice) {
                    ContextUtil.toast("余额不足，请充值！");
                    break;
                }
                // A negative position means no teacher is selected.
                final int selectedPosition = adapter.getSelectedPosition();
                if (selectedPosition < 0) {
                    ContextUtil.toast("请选择老师");
                    break;
                }
                // Copied into a final local so the anonymous confirm listener can capture it.
                final int finalNumber = number;
                DialogView.showConfirmDialog(v.getContext(), "确定向" + data.getList().get(selectedPosition).getUnick() + "赠送鲜花？",
                        new OnClickListenerUtils.OnConfirmBtnClickListerner() {

                            @Override
                            public void onConfirm() {

                                // The selected teacher's uid is sent as the groupid parameter.
                                String groupId = data.getList().get(selectedPosition).getUid();
                                SRequest request = new SRequest(HttpInterface.SEND_GIFT32);
                                request.put("groupid", groupId);
                                // The gift id is fixed at 3 for every request from this popup.
                                request.put("gift_id", 3);
                                request.put("number", finalNumber);
                                HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(context) {
                                    @Override
                                    public void onResultOk(int i, Header[] headers, Response response) {
                                        ContextUtil.toast("赠送成功");
                                        // The popup closes only in the success callback.
                                        SendFlower32Window.this.dismiss();
                                    }
                                });
                            }
                        });
                break;
            case R.id.ll_recharge:
                // The popup is dismissed before PayActivity starts; the context comes from the
                // clicked view.
                dismiss();
                Context context = v.getContext();
                context.startActivity(new Intent(context, PayActivity.class));
                break;
        }
    }

    /**
     * An inner class because drawing needs the outer adapter's current selection.
     */
    private class GridDecoration extends RecyclerView.ItemDecoration {
        Paint paint = new Paint();

        public GridDecoration(Context context) {
            paint.setColor(Color.parseColor("#e5376b"));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets 20px on each side, so neighbouring cells end up 40px apart.
            outRect.set(20, 20, 20, 20);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // onDrawOver runs after the children are drawn, so the outline lies on top of the
            // selected cell.
            int selectedPosition = adapter.getSelectedPosition();
            int count = parent.getChildCount();
            int position;
            View child;
            // Only attached children are checked, so no outline is drawn while the selected cell
            // is scrolled off screen.
            for (int i = 0; i < count; i++) {
                child = parent.getChildAt(i);
                position = parent.getChildAdapterPosition(child);
                if (position == selectedPosition) {
                    // The rectangle reaches 2px past the child on the left, top and bottom but not
                    // on the right.
                    c.drawRect(child.getLeft() - 2, child.getTop() - 2, child.getRight(), child.getBottom() + 2, paint);
                }
            }
        }
    }
}
