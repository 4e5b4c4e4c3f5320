/*
 * Builds the app's gift, question, vote, recharge, confirm and message dialogs. Each one is a
 * static method that sets a layout, wires its listeners, sizes and places the window and returns
 * the Dialog. The gift and vote dialogs first post a balance request, and its response stores the
 * balance in the static money field. Their confirm handlers later compare the cost against that
 * field: when money covers the cost they send the real request, otherwise they open PayActivity.
 * Gift sending and voting both go through showConfirmDialog, which dismisses itself and then runs
 * the callback it was given. showToastDialog and showToastDialog2Button return without showing, so
 * the caller must call show().
 */
package com.melvovik.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.live.GiftAdapter;
import com.melvovik.common.entity.GiftInfo;
import com.melvovik.common.entity.TeacherInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.listener.MyOnClickListener;
import com.melvovik.common.utils.APPUtils;
import com.melvovik.common.utils.OnClickListenerUtils;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.common.viewHolder.DividerGridItemDecoration;
import com.melvovik.ui.activity.pay.PayActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; its two static fields are shared by every gift and vote dialog that is
 * open at the same time.
 */
public class DialogView {

    /**
     * Index into the gift list currently shown in the gift grid, not into the full catalogue. It
     * is reset to 0 when a gift dialog opens and on every tab change, matching the item that
     * getGiftInfoList marks as chosen.
     */
    static int selectedPosition = 0;
    /**
     * Last balance stored by a GET_MONEY response from any of the three dialogs that request it.
     * It stays 0 until a first response arrives, and the confirm handlers read whatever value is
     * present when they run.
     */
    static int money;

    /**
     * Shows a half-screen bottom sheet with a five-column gift grid split into tabs, a quantity
     * field, a running total and the balance. Confirming checks the total against money before
     * posting SEND_GIFT.
     */
    public static Dialog showGiftDialog(Context mContext, CircleParams circleParams) {
        // This is a static field, so a reset here is needed; otherwise the index left by an
        // earlier gift dialog could point past the end of this dialog's first list.
        selectedPosition = 0;
        final Dialog dialog = new Dialog(mContext, R.style.dialogHint);
        dialog.setCancelable(true);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift, null);
        dialog.setContentView(v);
        final RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_gift);
        final TextView tvBalance = (TextView) v.findViewById(R.id.tv_balance);
        final TextView tvTotal = (TextView) v.findViewById(R.id.tv_total);
        final EditText etNumber = (EditText) v.findViewById(R.id.et_number);
        LinearLayout mGiftsLayout = (LinearLayout) v.findViewById(R.id.ll_gifts);
        LinearLayout mRechargeLayout = (LinearLayout) v.findViewById(R.id.ll_recharge);

        // First watcher: clears any text that starts with 0, so "05" becomes "". The setText call
        // fires both watchers again with empty text, and the second watcher then finds the field
        // empty and skips parsing. As a result a leading-zero value never reaches parseInt, and a
        // count of 0 can't be entered.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(s) && s.startsWith("0")) {
                    etNumber.setText("");
                    ContextUtil.toast("输入的数量不能以0开头！");
                }
            }
        });

        // Five columns per row; the 12-item slice for tab 1 fills two full rows and two cells of a
        // third.
        GridLayoutManager mgr = new GridLayoutManager(mContext, 5);


        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // The balance arrives asynchronously, so the dialog opens before tvBalance is filled. If
        // parsing fails, only a toast is shown and money keeps its previous value.
        SRequest request = new SRequest(HttpInterface.GET_MONEY);
        HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(mContext) {
            @Override
            public void onResultOk(int statusCOde, Header[] headers, Response response) {
                try {
                    JSONObject object = new JSONObject(response.data);
                    // optInt yields 0 when the key is missing, so a reply without "money" reads as
                    // an empty balance rather than an error.
                    money = object.optInt("money");
                    tvBalance.setText(money + "水宝");
                } catch (Exception e) {
                    ContextUtil.toast("获取用户余额失败，稍后重试！");
                }
            }

            @Override
            public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                super.onResultError(statusCOde, headers, response);
            }
        });

        // The full catalogue, built once per dialog; every tab's list is taken from these same
        // GiftInfo objects.
        final List<GiftInfo> mSourceGiftSourceList = getSourceGiftInfoList(mContext);

        // Tab 0 shows the whole catalogue, so the grid starts with all gifts and the first one
        // marked as chosen.
        final List<GiftInfo> mGiftInfoList = getGiftInfoList(mSourceGiftSourceList, 0);
        // Item clicks change the selection in place: they store the clicked index, mark only that
        // item chosen and redraw the grid.
        final GiftAdapter mGiftAdapter = new GiftAdapter(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                selectedPosition = postion;
                // Clears every other item's flag so only one gift is highlighted at a time. The
                // same GiftInfo objects are shared with the catalogue, so these flags persist
                // across tab switches until getGiftInfoList resets them.
                for (int i = 0; i < mGiftInfoList.size(); i++) {
                    if (i == postion) {
                        mGiftInfoList.get(i).setIsChoosed(true);
                    } else {
                        mGiftInfoList.get(i).setIsChoosed(false);
                    }
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();

                // Recomputes the total only when a count is present. For example, a count of 3 and
                // a price of "10" sets the text to "30水宝". With an empty field the previous total
                // is left as it is.
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                    tvTotal.setText((number * price) + "水宝");
                }
            }
        }, mGiftInfoList);

        // The tab positions 0 to 4 added here are the index values that getGiftInfoList slices by,
        // so their order must match the ranges there.
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gift_recommend));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gift_primary_level));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gift_mid_level));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gift_high_level));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gift_splendid_level));
        // Only selection matters here; reselecting the current tab keeps the list and the chosen
        // gift unchanged.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The list is refilled in place rather than replaced, because the listeners and
                // the adapter all hold this one final list object.
                mGiftInfoList.clear();
                mGiftInfoList.addAll(getGiftInfoList(mSourceGiftSourceList, tab.getPosition()));
                mGiftAdapter.notifyDataSetChanged();
                // the new list starts with its first gift chosen
                selectedPosition = 0;

                // Unlike the other two total updates, this one reads index 0 directly, which is
                // the value selectedPosition was just reset to.
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    int price = Integer.parseInt(mGiftInfoList.get(0).getPrice());
                    tvTotal.setText((number * price) + "水宝");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The adapter is attached only after the tab listener exists; that order doesn't matter,
        // because the first refill happens only when a tab is selected.
        mRecyclerView.setAdapter(mGiftAdapter);

        // Second watcher: keeps the total in step with the typed count, using the price of the
        // gift at selectedPosition.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after the leading-zero watcher, so an emptied field skips the calculation
                // here.
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                    tvTotal.setText((number * price) + "水宝");
                }
            }
        });

        // Entry point for sending: it validates the count, asks for confirmation and only then
        // checks the cost against the balance.
        mGiftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    final int number = Integer.parseInt(etNumberStr);
                    // Because of the leading-zero watcher a parsed count is normally at least 1,
                    // but the check still rejects 0.
                    if (number > 0) {
                        // The count is captured as a final local, while the gift is read from
                        // selectedPosition only when the user confirms. Changing the selection
                        // while the confirm dialog is open therefore changes which gift is sent.
                        showConfirmDialog(mContext, "是否确认送礼物", new OnClickListenerUtils.OnConfirmBtnClickListerner() {
                            @Override
                            public void onConfirm() {
                                // The cost is worked out again at confirm time. For example, 4
                                // gifts priced "25" give allPrice 100, and that is compared with
                                // money.
                                int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                                int allPrice = number * price;
                                // Compared against the cached balance rather than a fresh one, so
                                // it depends on the GET_MONEY response having arrived.
                                if (money >= allPrice) {
                                    SRequest request = new SRequest(HttpInterface.SEND_GIFT);
                                    // The receiving group is taken from the circle's quanzhu_id
                                    // field, and the server gets a gift id and a count rather than
                                    // a price.
                                    request.put("groupid", circleParams.quanzhu_id);
                                    request.put("gift_id", mGiftInfoList.get(selectedPosition).getId());
                                    request.put("number", number);
                                    HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(mContext) {
                                        @Override
                                        public void onResultOk(int statusCOde, Header[] headers, Response response) {
                                            boolean status = response.status;
                                            // The gift dialog closes only on a true status; on a
                                            // false status it stays open so the user can change
                                            // the gift or the count and try again.
                                            if (status) {
                                                dialog.dismiss();
                                                ContextUtil.toast("赠送成功");
                                            } else {
                                                ContextUtil.toast("赠送失败");
                                            }
                                        }

                                        @Override
                                        public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                                            super.onResultError(statusCOde, headers, response);
                                        }
                                    });
                                } else {
                                    // Lacking balance ends this dialog entirely and opens the
                                    // payment screen, unlike the vote dialogs, which stay open.
                                    dialog.dismiss();
                                    ContextUtil.toast("余额不足，请充值！");
                                    mContext.startActivity(new Intent(mContext, PayActivity.class));
                                }
                            }
                        });
                    } else {
                        ContextUtil.toast("请输入正确的礼物数量");
                    }
                } else {
                    ContextUtil.toast("请输入正确的礼物数量");
                }

            }
        });

        // Goes straight to payment without confirming; the dialog is closed first, so returning
        // from PayActivity doesn't bring it back.
        mRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, PayActivity.class));
            }
        });

        // Window sizing must come after setContentView, because only then are the dialog's window
        // attributes ready to change.
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = APPUtils.getScreenWidth(mContext);
        // Half the screen height, for example 1920 px gives 960. The * 1 doesn't change the value,
        // and integer division drops any remainder.
        lp.height = APPUtils.getScreenHeight(mContext) * 1 / 2;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 获取并返回 所有的GiftInfo数据
     *
     * @param mContext
     * @return
     */
    public static List<GiftInfo> getSourceGiftInfoList(Context mContext) {
        // The three string arrays are indexed by position in the drawable list, so each must have
        // at least as many entries as getGiftList returns (33). A shorter array throws
        // ArrayIndexOutOfBoundsException, and a longer one has its extra entries ignored.
        List<Integer> mGiftImgList = DialogView.getGiftList();
        String[] price = mContext.getResources().getStringArray(R.array.giftPrice);
        String[] name = mContext.getResources().getStringArray(R.array.giftName);
        String[] id = mContext.getResources().getStringArray(R.array.giftId);

        List<GiftInfo> mSourceGiftInfoList = new ArrayList<>();
        for (int i = 0; i < mGiftImgList.size(); i++) {
            GiftInfo mGiftInfo = new GiftInfo();
            mGiftInfo.setImg(mGiftImgList.get(i));
            mGiftInfo.setName(name[i]);
            mGiftInfo.setPrice(price[i]);
            mGiftInfo.setId(id[i]);
            mSourceGiftInfoList.add(mGiftInfo);
        }
        return mSourceGiftInfoList;
    }

    /**
     * 将List<GiftInfo>数据 根据 index 截取并返回需要的 GiftInfo
     *
     * @param sourceGiftInfoList --源数据
     * @param index------------------索引
     * @return
     */
    public static List<GiftInfo> getGiftInfoList(List<GiftInfo> sourceGiftInfoList, int index) {

        // Builds a new list but reuses the source's GiftInfo objects, so the chosen flags set
        // below also change those objects in the catalogue.
        List<GiftInfo> mGiftInfoList = new ArrayList<>();

        // Tab 0 returns all 33 gifts. Tabs 1 to 4 take source indices 0–11 (12 gifts), 12–20 (9),
        // 21–26 (6) and 27–32 (6). Any other index returns an empty list, and then the first-item
        // loop below does nothing.
        if (index == 0) {
            mGiftInfoList.addAll(sourceGiftInfoList);
        } else if (index == 1) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i < 12) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 12 && i < 21) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 3) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 21 && i < 27) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 4) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 27 && i < 33) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        }

        // Marks only the first item of the slice as chosen, which matches selectedPosition being
        // reset to 0 by its callers.
        for (int i = 0; i < mGiftInfoList.size(); i++) {
            if (i == 0) {
                mGiftInfoList.get(0).setIsChoosed(true);
            } else {
                mGiftInfoList.get(i).setIsChoosed(false);
            }
        }
        return mGiftInfoList;
    }


    /**
     * Returns a new list of gift drawable ids on each call. Its order sets the catalogue order,
     * and with it the tab ranges in getGiftInfoList and the row each of the three string arrays
     * must use.
     */
    public static List<Integer> getGiftList() {

        List<Integer> mGiftList = new ArrayList<>();

        mGiftList.add(R.drawable.ic_gift_1);
        mGiftList.add(R.drawable.ic_gift_2);
        mGiftList.add(R.drawable.ic_gift_3);
        mGiftList.add(R.drawable.ic_gift_4);
        mGiftList.add(R.drawable.ic_gift_5);
        mGiftList.add(R.drawable.ic_gift_21);

        mGiftList.add(R.drawable.ic_gift_6);
        mGiftList.add(R.drawable.ic_gift_22);
        mGiftList.add(R.drawable.ic_gift_31);
        mGiftList.add(R.drawable.ic_gift_7);
        mGiftList.add(R.drawable.ic_gift_8);
        mGiftList.add(R.drawable.ic_gift_9);
        mGiftList.add(R.drawable.ic_gift_10);
        mGiftList.add(R.drawable.ic_gift_11);
        mGiftList.add(R.drawable.ic_gift_23);
        mGiftList.add(R.drawable.ic_gift_24);
        mGiftList.add(R.drawable.ic_gift_25);
        mGiftList.add(R.drawable.ic_gift_26);

        mGiftList.add(R.drawable.ic_gift_32);
        mGiftList.add(R.drawable.ic_gift_33);
        mGiftList.add(R.drawable.ic_gift_12);
        mGiftList.add(R.drawable.ic_gift_27);
        mGiftList.add(R.drawable.ic_gift_13);
        mGiftList.add(R.drawable.ic_gift_14);
        mGiftList.add(R.drawable.ic_gift_15);
        mGiftList.add(R.drawable.ic_gift_28);
        mGiftList.add(R.drawable.ic_gift_16);
        mGiftList.add(R.drawable.ic_gift_17);
        mGiftList.add(R.drawable.ic_gift_29);

        mGiftList.add(R.drawable.ic_gift_18);
        mGiftList.add(R.drawable.ic_gift_19);
        mGiftList.add(R.drawable.ic_gift_20);
        mGiftList.add(R.drawable.ic_gift_30);

        return mGiftList;
    }


    /**
     * Shows a full-width bottom dialog where the user types a question for the group. The dialog
     * closes only after the server accepts the question.
     */
    public static Dialog showQuestionDialog(Context context, CircleParams circleParams) {
        final Dialog dialog = new Dialog(context, R.style.dialogHint);
        dialog.setContentView(R.layout.question_dialog);
        final EditText editQuestion = (EditText) dialog.findViewById(R.id.editQuestion);
        editQuestion.requestFocus();
        // Empty input only raises a toast, and no request is sent.
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editQuestion.getText().toString();
                if (StringUtils.stringIsEmpty(content)) {
                    ContextUtil.toast("说点什么吧！");
                } else {
                    SRequest request = new SRequest(HttpInterface.SEND_CHAT_QUESTION);
                    request.put("content", content);
                    request.put("groupid", circleParams.quanzhu_id);
                    // Only success is handled here; on an error the dialog stays open with the
                    // text kept, so the user can resend.
                    HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(true) {
                        @Override
                        public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                            ContextUtil.toast("提问成功！");
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the voting dialog for a circle. It fetches the balance and the group's current rank in
     * parallel, and only lets a vote through when the balance covers the cost.
     */
    public static Dialog showVoteDialog(final Context context, final CircleParams circleParams) {
        // Fires before the dialog is built. If the user confirms a vote before this reply arrives,
        // money still holds an earlier value.
        SRequest request1 = new SRequest(HttpInterface.GET_MONEY);
        HttpManager.getInstance().postMobileApi(null, request1, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCOde, Header[] headers, Response response) {
                try {
                    JSONObject object = new JSONObject(response.data);
                    money = object.optInt("money");
                } catch (Exception e) {
                    ContextUtil.toast("获取用户余额失败，稍后重试！");
                }
            }

            @Override
            public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                super.onResultError(statusCOde, headers, response);
            }
        });

        final Dialog dialog = new Dialog(context, R.style.dialogHint);
        dialog.setContentView(R.layout.vote_dialog);
        final TextView tv_rank = (TextView) dialog.findViewById(R.id.tv_rank);
        final TextView tv_head = (TextView) dialog.findViewById(R.id.tv_head);
        final EditText edit_num = (EditText) dialog.findViewById(R.id.edit_number);
        // Shows the values cached in circleParams at once, so the dialog isn't blank while
        // GET_RANK is in flight.
        tv_rank.setText(circleParams.pm);
        tv_head.setText(circleParams.rangeVote);

        SRequest request = new SRequest(HttpInterface.GET_RANK);
        request.put("groupid", circleParams.quanzhu_id);
        HttpManager.getInstance().postMobileApi(context, request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                // Writes the fresh rank and figure back into circleParams as well as the views, so
                // the next vote dialog for the same circle opens with them. optString gives an
                // empty string for a missing key.
                circleParams.pm = data.optString("pm");
                circleParams.rangeVote = data.optString("rangeVote");
                tv_rank.setText(circleParams.pm);
                tv_head.setText(circleParams.rangeVote);
            }
        });

        // Same leading-zero rule as the gift dialog: "0" or "007" is wiped, so a parsed vote count
        // is at least 1.
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = edit_num.getText().toString();
                if (!StringUtils.stringIsEmpty(s) && s.startsWith("0")) {
                    edit_num.setText("");
                    ContextUtil.toast("输入的数量不能以0开头！");
                }
            }
        });

        dialog.findViewById(R.id.btn_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the same view again inside the click; it returns the same EditText that
                // the watcher guards.
                final EditText edit_num = (EditText) dialog.findViewById(R.id.edit_number);
                String numStr = edit_num.getText().toString();
                if (StringUtils.stringIsEmpty(numStr)) {
                    ContextUtil.toast("票数不能为空！");
                } else {
                    // A very long digit string would not fit in an int, so parseInt would throw
                    // NumberFormatException here.
                    final int num = Integer.parseInt(edit_num.getText().toString());
                    DialogView.showConfirmDialog(context, "是否确认给老师投票", new OnClickListenerUtils.OnConfirmBtnClickListerner() {
                        @Override
                        public void onConfirm() {
                            // Each vote costs 2 units of balance, so 5 votes need an allPrice of
                            // 10, checked against money.
                            int allPrice = num * 2;
                            // When the balance is short, the vote dialog stays open behind the
                            // payment screen, so the user can vote after recharging.
                            if (money < allPrice) {
                                ContextUtil.toast("余额不足，请充值！");
                                context.startActivity(new Intent(context, PayActivity.class));
                            } else {
                                SRequest request = new SRequest(HttpInterface.VOTE);
                                request.put("groupid", circleParams.quanzhu_id);
                                request.put("num", num);
                                // Success only closes the dialog; no toast is shown, unlike the
                                // teacher variant.
                                HttpManager.getInstance().postMobileApi(context, request, new HttpHandler(context) {
                                    @Override
                                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a centred prompt that offers a choice between recharging and cancelling.
     */
    public static Dialog showRechargeDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialogNoAnimation);
        // Not cancelable, so Back and outside taps are ignored; only the two buttons close it.
        dialog.setCancelable(false);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_rechareg, null);
        dialog.setContentView(v);

        RelativeLayout mCancelLayout = (RelativeLayout) v.findViewById(R.id.rl_cancel);
        RelativeLayout mRechargeLayout = (RelativeLayout) v.findViewById(R.id.rl_recharge);

        mCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The payment screen is started before the dialog is dismissed; both happen in the same
        // click.
        mRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PayActivity.class));
                dialog.dismiss();
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Seven eighths of the screen width, for example 1080 px gives 945 after integer division.
        lp.width = APPUtils.getScreenWidth(context) * 7 / 8;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a centred yes-or-no prompt with the given title. It is the confirmation step used by
     * the gift and vote flows.
     */
    public static Dialog showConfirmDialog(Context context, String str, final OnClickListenerUtils.OnConfirmBtnClickListerner listener) {
        final Dialog dialog = new Dialog(context, R.style.dialogNoAnimation);
        // Not cancelable, so the callback runs only through the confirm button and never through
        // Back.
        dialog.setCancelable(false);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        dialog.setContentView(v);

        RelativeLayout mCancelLayout = (RelativeLayout) v.findViewById(R.id.rl_cancel);
        RelativeLayout mConfirmLayout = (RelativeLayout) v.findViewById(R.id.rl_confirm);
        TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
        mTitle.setText(str);

        mCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means that a dialog the callback opens, or an
                // activity it starts, isn't covered by this prompt.
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = APPUtils.getScreenWidth(context) * 7 / 8;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Prepares a single-button message dialog but doesn't show it; the caller must call show() on
     * the result.
     */
    public static Dialog showToastDialog(Context mContext, String str) {
        final Dialog dialog = new Dialog(mContext, R.style.dialogNoAnimation);
        dialog.setCancelable(false);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_toast, null);
        dialog.setContentView(v);

        // The only close button is the layout's rl_confirm view, even though the variable is named
        // for cancelling.
        RelativeLayout mCancelLayout = (RelativeLayout) v.findViewById(R.id.rl_confirm);

        TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
        mTitle.setText(str);

        mCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Window attributes are set before show, so the width takes effect when the caller shows
        // the dialog.
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = APPUtils.getScreenWidth(mContext) * 7 / 8;
        mWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Prepares a two-button message dialog whose confirm action is supplied by the caller. Like
     * showToastDialog, it returns without showing.
     */
    public static Dialog showToastDialog2Button(Context mContext, String str, final View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(mContext, R.style.dialogNoAnimation);
        dialog.setCancelable(false);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_toast_2_button, null);
        dialog.setContentView(v);

        TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
        mTitle.setText(str);

        ((RelativeLayout) v.findViewById(R.id.rl_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, and the caller's listener then gets the clicked
                // confirm view as its argument.
                onClickListener.onClick(v);
            }
        });

        v.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = APPUtils.getScreenWidth(mContext) * 7 / 8;
        mWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * The vote dialog for a teacher record. It takes the same balance check and the same cost of 2
     * per vote as showVoteDialog, but it doesn't fetch the rank, and it reports success through
     * the listener.
     */
    public static Dialog showTeacherVoteDialog(final Context context, final TeacherInfo circleParams, final MyOnClickListener.OnSuccessListener listener) {
        SRequest request1 = new SRequest(HttpInterface.GET_MONEY);
        HttpManager.getInstance().postMobileApi(null, request1, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCOde, Header[] headers, Response response) {
                try {
                    JSONObject object = new JSONObject(response.data);
                    money = object.optInt("money");
                } catch (Exception e) {
                    ContextUtil.toast("获取用户余额失败，稍后重试！");
                }
            }

            @Override
            public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                super.onResultError(statusCOde, headers, response);
            }
        });

        final Dialog dialog = new Dialog(context, R.style.dialogHint);
        dialog.setContentView(R.layout.vote_dialog);
        final TextView tv_rank = (TextView) dialog.findViewById(R.id.tv_rank);
        final TextView tv_head = (TextView) dialog.findViewById(R.id.tv_head);
        final EditText edit_num = (EditText) dialog.findViewById(R.id.edit_number);
        // The rank and lead are shown once from the TeacherInfo given and aren't refreshed while
        // the dialog is open.
        tv_rank.setText(circleParams.getRanking());
        tv_head.setText(circleParams.getLead());

        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = edit_num.getText().toString();
                if (!StringUtils.stringIsEmpty(s) && s.startsWith("0")) {
                    edit_num.setText("");
                    ContextUtil.toast("输入的数量不能以0开头！");
                }
            }
        });

        // Same flow as showVoteDialog: an empty count gives a toast, and a present count goes to
        // the confirm prompt and then the balance check.
        dialog.findViewById(R.id.btn_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText edit_num = (EditText) dialog.findViewById(R.id.edit_number);
                String numStr = edit_num.getText().toString();
                if (StringUtils.stringIsEmpty(numStr)) {
                    ContextUtil.toast("票数不能为空！");
                } else {
                    final int num = Integer.parseInt(edit_num.getText().toString());
                    DialogView.showConfirmDialog(context, "是否确认给老师投票", new OnClickListenerUtils.OnConfirmBtnClickListerner() {
                        @Override
                        public void onConfirm() {
                            // For example, 3 votes give an allPrice of 6; the vote is sent only if
                            // money is at least 6.
                            int allPrice = num * 2;
                            if (money < allPrice) {
                                ContextUtil.toast("余额不足，请充值！");
                                context.startActivity(new Intent(context, PayActivity.class));
                            } else {
                                SRequest request = new SRequest(HttpInterface.VOTE);
                                // The group id for this request comes from the teacher's uid
                                // rather than from a circle's quanzhu_id.
                                request.put("groupid", circleParams.getUid());
                                request.put("num", num);
                                HttpManager.getInstance().postMobileApi(context, request, new HttpHandler(context) {
                                    @Override
                                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                        // After a successful vote the dialog closes, a toast is
                                        // shown and the caller's listener is notified, so the
                                        // caller can refresh its own display.
                                        dialog.dismiss();
                                        ContextUtil.toast("投票成功！");
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
