/*
 * Shows the account balance and leads to paying by bank. Each onResume asks the server for the
 * balance again, so coming back from the bank screen shows the amount as it now stands. The bank
 * button is routed through this activity's own onClick, and other ids go on to the base class.
 */
package com.melvovik.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.activity.SecondActivity;
import com.sp.lib.common.support.net.client.SRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 充值: the balance, and the way to pay by bank. Payment is not rebuilt here, so no recharge
 * ever completes and the balance stays as the server keeps it.
 */
public class PayActivity extends SecondActivity {
    private TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("充值");
        setContentView(R.layout.activity_pay);
        balance = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.btn_bank).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().postMobileApi(this, new SRequest(HttpInterface.GET_MONEY), new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // optInt gives 0 when the money field is missing or not a number, so the line then
                // shows a zero balance.
                balance.setText("余额：" + new JSONObject(response.data).optInt("money") + "水宝");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bank) {
            startActivity(new Intent(this, BankPayActivity.class));
        } else {
            super.onClick(v);
        }
    }
}
