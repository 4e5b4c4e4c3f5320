/*
 * Bottom dialog for choosing a gift, a count, and sending them to a group. The constructor builds
 * the gift catalogue from resource arrays, shows it in a five-column grid, and fetches the balance
 * into money asynchronously. A grid click stores selectedPosition and marks that item chosen; both
 * the click and edits to the count field recompute the total as count times price. The send row
 * requires a count above zero and money at least the total before posting SEND_GIFT, and opens the
 * recharge dialog otherwise; the recharge row opens PayActivity.
 */
package com.melvovik.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.live.GiftAdapter;
import com.melvovik.common.entity.GiftInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.APPUtils;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.common.viewHolder.DividerGridItemDecoration;
import com.melvovik.ui.activity.pay.PayActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends Dialog {

    /**
     * Kept as a field so the item click listener can call notifyDataSetChanged on it.
     */
    private final GiftAdapter mGiftAdapter;
    /**
     * Balance from the GET_MONEY reply; it stays 0 until that reply arrives, so an early send with
     * a positive total opens the recharge dialog.
     */
    private int money;
    /**
     * Index into mGiftInfoList of the chosen gift; it starts at 0, matching the item
     * getGiftInfoList marks chosen.
     */
    private int selectedPosition;

    public GiftDialog(Context context, CircleParams circleParams) {
        super(context, R.style.dialogHint);
        setCancelable(true);
        setContentView(R.layout.layout_gift);

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_gift);//礼物类型
        final TextView tvBalance = (TextView) findViewById(R.id.tv_balance);//余额
        final TextView tvTotal = (TextView) findViewById(R.id.tv_total);//礼物总支付
        final EditText etNumber = (EditText) findViewById(R.id.et_number);//礼物数量
        LinearLayout mGiftsLayout = (LinearLayout) findViewById(R.id.ll_gifts);//赠送
        LinearLayout mRechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);//充值
        List<GiftInfo> mSourceGiftSourceList = getSourceGiftInfoList(context);
        // Index 0 keeps every gift, so the grid shows the whole catalogue.
        final List<GiftInfo> mGiftInfoList = getGiftInfoList(mSourceGiftSourceList, 0);
        GridLayoutManager mgr = new GridLayoutManager(context, 5);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The reply may arrive after the user has already picked a gift; it only updates money and
        // the balance text.
        SRequest request = new SRequest(HttpInterface.GET_MONEY);
        HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCOde, Header[] headers, Response response) {
                try {
                    JSONObject obj = new JSONObject(response.data);
                    // optInt yields 0 when the key is missing, so a reply without it reads as an
                    // empty balance.
                    money = obj.optInt("money");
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
        // The listener reads mGiftAdapter, which this same expression assigns; that works because
        // the field is read only on a click, after construction has finished.
        mGiftAdapter = new GiftAdapter(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                selectedPosition = postion;
                // Leaves exactly one item chosen, the clicked one.
                for (int i = 0; i < mGiftInfoList.size(); i++) {
                    if (i == postion) {
                        mGiftInfoList.get(i).setIsChoosed(true);
                    } else {
                        mGiftInfoList.get(i).setIsChoosed(false);
                    }
                }
                mGiftAdapter.notifyDataSetChanged();
                String etNumberStr = etNumber.getText().toString();
                // An empty count leaves the total text as it was.
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                    // Example: count 3 and price "10" show 30 followed by the unit suffix.
                    tvTotal.setText(number * price + "水宝");
                }
            }
        }, mGiftInfoList);
        mRecyclerView.setAdapter(mGiftAdapter);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                    tvTotal.setText(number * price + "水宝");
                }
            }
        });
        mGiftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etNumberStr = etNumber.getText().toString();
                if (!StringUtils.stringIsEmpty(etNumberStr)) {
                    int number = Integer.parseInt(etNumberStr);
                    // A count of 0 gets the same toast as an empty field.
                    if (number > 0) {
                        int price = Integer.parseInt(mGiftInfoList.get(selectedPosition).getPrice());
                        int allPrice = number * price;
                        // Compares against the balance cached in money, not a fresh query.
                        if (money >= allPrice) {
                            SRequest request = new SRequest(HttpInterface.SEND_GIFT);
                            // The group id is taken from circleParams.quanzhu_id.
                            request.put("groupid", circleParams.quanzhu_id);
                            request.put("gift_id", mGiftInfoList.get(selectedPosition).getId());
                            request.put("number", number);
                            HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(context) {
                                @Override
                                public void onResultOk(int statusCOde, Header[] headers, Response response) {
                                    boolean status = response.status;
                                    // A false status keeps the dialog open and shows the failure
                                    // toast; only success dismisses it.
                                    if (status) {
                                        GiftDialog.this.dismiss();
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
                            // Not enough balance for the total leads to the recharge dialog
                            // instead of a request.
                            DialogView.showRechargeDialog(context);
                        }
                    } else {
                        ContextUtil.toast("请输入正确的礼物数量");
                    }
                } else {
                    ContextUtil.toast("请输入正确的礼物数量");
                }

            }
        });
        mRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the payment screen opens, so it is not left over
                // it.
                dismiss();
                getContext().startActivity(new Intent(getContext(), PayActivity.class));
            }
        });
        // Full screen width, three fifths of the screen height and anchored to the bottom; a
        // 1920-pixel screen gives a height of 1152.
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = APPUtils.getScreenWidth(context);
        lp.height = APPUtils.getScreenHeight(context) * 3 / 5;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }

    /**
     * Pairs each drawable from getGiftList with the name, price and id at the same index; each
     * resource array needs at least as many entries as that list (30), or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<GiftInfo> getSourceGiftInfoList(Context mContext) {
        List<Integer> mGiftImgList = getGiftList();
        String[] price = mContext.getResources().getStringArray(R.array.giftPrice);//礼物价格
        String[] name = mContext.getResources().getStringArray(R.array.giftName);//礼物名称
        String[] id = mContext.getResources().getStringArray(R.array.giftId);//礼物ID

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
     * index picks a slice: 0 all items, 1 positions 0–4, 2 positions 5–10, 3 positions 11–14, 4
     * positions 15–19, and any other value an empty list. The returned list holds the same
     * GiftInfo objects as the source, so the chosen flags change on both.
     */
    public List<GiftInfo> getGiftInfoList(List<GiftInfo> sourceGiftInfoList, int index) {
        List<GiftInfo> mGiftInfoList = new ArrayList<>();
        if (index == 0) {
            mGiftInfoList.addAll(sourceGiftInfoList);
        } else if (index == 1) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i < 5) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 5 && i < 11) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 3) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 11 && i < 15) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        } else if (index == 4) {
            for (int i = 0; i < sourceGiftInfoList.size(); i++) {
                if (i >= 15 && i < 20) {
                    mGiftInfoList.add(sourceGiftInfoList.get(i));
                }
            }
        }

        // Marking the first item matches selectedPosition starting at 0.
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
     * This order fixes each gift's index and so which name, price and id entry it is paired with;
     * the drawable numbers are not in sequence, so moving a line changes the pairing.
     */
    public List<Integer> getGiftList() {
        List<Integer> mGiftList = new ArrayList<>();
        mGiftList.add(R.drawable.ic_gift_1);
        mGiftList.add(R.drawable.ic_gift_2);
        mGiftList.add(R.drawable.ic_gift_3);
        mGiftList.add(R.drawable.ic_gift_4);
        mGiftList.add(R.drawable.ic_gift_5);
        mGiftList.add(R.drawable.ic_gift_21);
        mGiftList.add(R.drawable.ic_gift_6);
        mGiftList.add(R.drawable.ic_gift_22);
        mGiftList.add(R.drawable.ic_gift_7);
        mGiftList.add(R.drawable.ic_gift_8);
        mGiftList.add(R.drawable.ic_gift_9);
        mGiftList.add(R.drawable.ic_gift_10);
        mGiftList.add(R.drawable.ic_gift_11);
        mGiftList.add(R.drawable.ic_gift_23);
        mGiftList.add(R.drawable.ic_gift_24);
        mGiftList.add(R.drawable.ic_gift_25);
        mGiftList.add(R.drawable.ic_gift_26);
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
}
