/*
 * Shows the details of one box before it is booked, and carries out the booking flow. Opening the
 * screen on resume fetches the user's balance and then the box details, in that order. The details
 * fill the data binding and load a local protocol page, whose scripts read the `box` and balance
 * state back through the JavaScript getters at the end. Booking is allowed once the protocol box
 * is ticked. It posts a purchase, and each server error code opens its own dialog, which may
 * retry, upgrade or redirect. A successful booking opens the matching box screen and closes this
 * one.
 */
package com.melvovik.ui.activity.box;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.R;
import com.melvovik.common.entity.Box;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.MathUtils;
import com.melvovik.databinding.ActivityBookBoxBinding;
import com.melvovik.ui.activity.SecondActivity;
import com.melvovik.ui.activity.live.TrainingCenterActivity;
import com.melvovik.ui.activity.live.VestActivity;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约宝盒
 */
public class BookBoxActivity extends SecondActivity {
    
    public static final String TAG = "bookBox";
    
    /**
     * Box id, box type and quanzhu id travel as string extras under the keys below, and onCreate
     * and bookScceed read them back. Only the quanzhu id is read lazily, at the moment of success.
     */
    public static void start(Context context, String boxId, String box_type, String quanzhu_id) {
        context.startActivity(
                new Intent(context, BookBoxActivity.class)
                        .putExtra(EXTRA_ID, boxId)
                        .putExtra(EXTRA_TYPE, box_type)
                        .putExtra(EXTRA_QUANZHU_ID, quanzhu_id)
        );
    }
    
    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_QUANZHU_ID = "extra_quanzhu_id";
    public static String EXTRA_TYPE = "extra_type";
    private String box_id;
    private String box_type;
    private View btn_book;
    private CheckBox cb_protocol;
    private ImageView icon;
    private WebView webView;
    /**
     * Dismissed on each resume, before the data is requested again.
     */
    Dialog mDialogView;
    private double money = 0;
    private String moneyStr = "0";//余额
    private String isFree;
    /**
     * Null until getBoxDetail parses an "info" object. The JavaScript getters read it from the
     * bridge thread and fall back to defaults while it is null.
     */
    @Nullable
    Box box;
    private ActivityBookBoxBinding binding;
    
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_box);
        icon = (ImageView) findViewById(R.id.icon);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as "melvovik"; only the @JavascriptInterface getters
        // below can be called from the page.
        webView.addJavascriptInterface(this, "melvovik");
        
        btn_book = findViewById(R.id.btn_book);
        btn_book.setOnClickListener(this);
        cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
        // The book button follows the checkbox state, so a tap can only reach bookBox while the
        // protocol is accepted.
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_book.setEnabled(isChecked);
            }
        });
        
        box_id = getIntent().getStringExtra(EXTRA_ID);
        box_type = getIntent().getStringExtra(EXTRA_TYPE);
        // With an id, the detail section and divider stay hidden until getBoxDetail succeeds. With
        // an empty id, only a toast is shown, and onResume still issues both requests with that
        // id.
        if (TextUtils.isEmpty(box_id)) {
            ContextUtil.toast("illegal ! box_id is null");
        } else {
            findViewById(R.id.videoBoxDetail).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
       
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mDialogView != null) {
            mDialogView.dismiss();
        }
        // Runs on every resume, so the balance and details are refreshed after returning from the
        // recharge or upgrade screens.
        getRemain();
    }
    public void getRemain(){
        SRequest request = new SRequest(HttpInterface.GET_MONEY);
        HttpManager.getInstance().getMobileApi(this, request, new HttpHandler(BookBoxActivity.this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                // optDouble yields NaN and optString yields "" when the key is absent, so the
                // page's remaining count may be empty.
                money = data.optDouble("money");
                moneyStr = data.optString("money");
            }
            @Override
            public void onNeedLogin() {
                super.onNeedLogin();
                // A login-required answer closes this screen, since nothing here works without a
                // session.
                finish();
            }
    
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs whatever the balance result was, so the detail request always
                // follows the balance request and never overlaps it.
                getBoxDetail();
            }
        });
    }
   
    
    void getBoxDetail() {
        SRequest request = HttpInterface.getBoxIntroduction(box_id, box_type);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(BookBoxActivity.this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                try {
                    JSONObject obj = new JSONObject(response.data);
                    Box box = JsonUtil.get(obj.getJSONObject("info"), Box.class);
                    findViewById(R.id.videoBoxDetail).setVisibility(View.VISIBLE);
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    BookBoxActivity.this.box = box;
                    binding.setBox(box);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The asset page is loaded only after `box` is set, so its calls to getBoxType
                    // and getFlowerCount see the fetched values.
                    webView.loadUrl("file:///android_asset/box_protocol.html");
            
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the data is not a JSON object with "info", it is rendered directly as
                    // HTML with scripts turned off. In that case the bridge getters are not
                    // exercised.
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.loadDataWithBaseURL(null, response.data, "text/html", "UTF-8", null);
                }
            }
            
            @Override
            public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                // An error response may still carry box info. It is parsed the same way, but here
                // `box` is assigned before the views are revealed.
                super.onResultError(statusCOde, headers, response);
                try {
                    JSONObject obj = new JSONObject(response.data);
            
                    box = JsonUtil.get(obj.getJSONObject("info"), Box.class);
                    findViewById(R.id.videoBoxDetail).setVisibility(View.VISIBLE);
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    binding.setBox(box);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl("file:///android_asset/box_protocol.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                   
                }
            }
            
            // Left empty so that neither failure path of the detail request shows a message.
            @Override
            protected void showToast(boolean showToast, Response response) {
            
            }
           
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book:
                if (!cb_protocol.isChecked()) {
                    ContextUtil.toast("");
                    break;
                }
                bookBox();
            default:
                super.onClick(v);
                break;
        }
    }
    
    private void bookBox() {
        // Only box_id is sent; the type and quanzhu id are used after success, in bookScceed.
        SRequest request = new SRequest(HttpInterface.BUY_BOX);
        request.put("box_id", box_id);
        HttpManager.getInstance().postMobileApi(BookBoxActivity.this, request,
                new HttpHandler(BookBoxActivity.this) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        SLog.log(TAG, response.data);
                        bookScceed();
                    }
                    
                    @Override
                    protected void showToast(boolean showToast, Response response) {
                        if ("9501".equals(response.code) || "余额不足，请充值".equals(response.message)) {
                            DialogView.showRechargeDialog(BookBoxActivity.this);
                        } else if ("9715".equals(response.code)) {
                    
                            DialogView.showToastDialog2Button(BookBoxActivity.this, response.message,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Context context = v.getContext();
                                            // The upgrade is posted with the fixed groupid "32".
                                            // Only on its success is bookBox called again, which
                                            // can lead back into this same dispatch.
                                            SRequest request = new SRequest(HttpInterface.UP_GRADE_FAN);
                                            request.put("groupid", "32");
                                            HttpManager.getInstance().postMobileApi(context, request,
                                                    new HttpHandler(context) {
                                                        @Override
                                                        public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                                            bookBox();
                                                        }
                                                    });
                                        }
                                    }).show();
                        } else if ("9701".equals(response.code)) {
                            DialogView.showToastDialog2Button(BookBoxActivity.this, response.message,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BookBoxActivity.this.startActivity(new Intent(BookBoxActivity.this, VestActivity.class));
                                        }
                                    }).show();
                        } else if ("9716".equals(response.code)) {
                            JSONObject data = null;
                            try {
                                data = new JSONObject(response.data);
                                // The balance string is computed by MathUtils.minus from the
                                // response's "total" and "fee" strings. It fills the last two
                                // placeholders of buy_special_box, after the name, total and fee.
                                String balance = MathUtils.minus(data.optString("total"), data.optString("fee"));
                                String content = getString(R.string.buy_special_box,
                                        data.opt("name"),
                                        data.opt("total"),
                                        data.opt("fee"),
                                        balance,
                                        balance);
                                DialogView.showToastDialog2Button(BookBoxActivity.this,
                                        content,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The special purchase sends the box under "id", not
                                                // "box_id". It reaches bookScceed on success, and
                                                // here only 9501 gets special handling.
                                                SRequest request = new SRequest(HttpInterface.BUY_SPECIAL_BOX);
                                                request.put("id", box_id);
                                                HttpManager.getInstance().postMobileApi(BookBoxActivity.this, request, new HttpHandler(BookBoxActivity.this) {
                                                    @Override
                                                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                                        bookScceed();
                                                    }
                    
                                                    @Override
                                                    protected void showToast(boolean showToast, Response response) {
                                                        if ("9501".equals(response.code)) {
                                                            DialogView.showRechargeDialog(BookBoxActivity.this);
                                                        } else {
                                                            super.showToast(showToast, response);
                                                        }
                                                    }
                                                });
                                            }
                                        }).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Dialog dialog = DialogView.showToastDialog(BookBoxActivity.this, response.message);
                            dialog.findViewById(R.id.rl_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }
    
    /**
     * Box "332" always goes to the training centre, whatever its type. Type "1" opens the text box
     * and type "2" opens the live box. Any other type only closes the screen, which happens in
     * every case.
     */
    private void bookScceed() {
        if ("332".equals(box_id)) {//教练培训
            startActivity(new Intent(BookBoxActivity.this, TrainingCenterActivity.class));
        } else if ("1".equals(box_type)) {//文字宝盒
            TextBoxActivity.start(this, getIntent().getStringExtra(EXTRA_QUANZHU_ID), box_id);
        } else if ("2".equals(box_type)) {//直播宝盒
            // These extras use literal keys, not constants shared with LiveBoxActivity, so the
            // keys must match what that screen reads.
            startActivity(new Intent(this, LiveBoxActivity.class)
                            .putExtra("EXTRA_BOX_ID", box_id)
                            .putExtra("EXTRA_QUANZHU_ID", getIntent().getStringExtra(EXTRA_QUANZHU_ID))
            );
        }
        finish();
    }
    
    /**
     * Called from the protocol page, on the WebView's bridge thread, so the icon is set on the main
     * thread. A null or empty free_group counts as "3", and unknown values get the same text and
     * icon as "3". Codes 3, 4 and 5 share the com_box icon.
     */
    @JavascriptInterface
    public String getBoxType() {
        String free_group = "";
        if (box != null && box.free_group != null) {
            free_group = box.free_group;
        }
        if (TextUtils.isEmpty(free_group)) {
            free_group = "3";
        }
        String boxType = "";
        // Final so the UI-thread Runnable can capture it. Every case, including the default,
        // assigns it exactly once.
        final int iconId;
        switch (free_group) {
            case "1":
                boxType = getString(R.string.iron_box);
                iconId = R.drawable.iron_box;
                break;
            case "2":
                boxType = getString(R.string.gold_box);
                iconId = R.drawable.gold_box;
                break;
            case "3":
                iconId = R.drawable.com_box;
                boxType = getString(R.string.public_box);
                break;
            case "5":
                iconId = R.drawable.com_box;
                boxType = getString(R.string.public_box_year);
                break;
            case "4":
                iconId = R.drawable.com_box;
                boxType = getString(R.string.public_box_iron);
                break;
            default:
                iconId = R.drawable.com_box;
                boxType = getString(R.string.public_box);
                break;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                icon.setImageResource(iconId);
            }
        });
        return boxType;
    }
    
    @JavascriptInterface
    public String getFlowerCount() {
        // Returns the fee of the loaded box. "0" is returned while no box is loaded or when its
        // fee is null or empty.
        String fee = "0";
        if (box != null) {
            fee = box.fee;
        }
        if (TextUtils.isEmpty(fee)) {
            fee = "0";
        }
        return fee;
    }
    
    @JavascriptInterface
    public String getRemainCount() {
        // "0" until the balance request succeeds. After that it returns the server's money string
        // as received, without formatting.
        return moneyStr;
    }
}
