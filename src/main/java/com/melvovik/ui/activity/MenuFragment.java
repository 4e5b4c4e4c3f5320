/*
 * Builds the drawer menu from AppDelegate's login state. refreshUI shows the nickname, the avatar
 * and a log-in or log-out label for the current user. It runs on initialize and on every resume,
 * so the header follows logins made on other screens. getUserInfo then asks the server for a fresh
 * name, avatar and balance. onClick maps each menu row to a screen, sending a logged-out user to
 * LoginActivity for the rows that need an account. The login row either logs out in place or opens
 * the login screen.
 */
package com.melvovik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.activity.pay.PayActivity;
import com.melvovik.ui.activity.user.UserProfileActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The drawer menu: who is logged in and their balance, the account's screens, and log in or out.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each id here gets this fragment as its click listener in initialize, and each one has a case
     * in onClick.
     */
    private static final int[] ITEMS = {R.id.menu_profile, R.id.menu_collection, R.id.menu_award,
            R.id.menu_message, R.id.menu_recharge, R.id.menu_my_box, R.id.menu_login};
    private ImageView avatar;
    private TextView name;
    private TextView money;
    private TextView login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    protected void initialize() {
        avatar = (ImageView) findViewById(R.id.menu_avatar);
        name = (TextView) findViewById(R.id.menu_name);
        money = (TextView) findViewById(R.id.menu_money);
        login = (TextView) findViewById(R.id.menu_login);
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Shows the user as AppDelegate knows them.
     */
    @Override
    public void refreshUI() {
        // name stays null until initialize has found the views, so any call before then does
        // nothing.
        if (name == null) {
            return;
        }
        boolean isLogin = AppDelegate.getInstance().isLogin();
        // When logged out, the name shows 未登录 and the balance row is hidden. The balance text
        // itself is only filled by getUserInfo.
        name.setText(isLogin ? AppDelegate.getInstance().getCurrentUser().unick : "未登录");
        login.setText(isLogin ? "退出登录" : "登录");
        money.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // When logged out, a null URL is passed rather than the last user's face.
        ImageLoader.getInstance().displayImage(isLogin ? AppDelegate.getInstance().getCurrentUser().uface : null, avatar, ImageOptions.getRound(40));
    }

    /**
     * Fetches the logged-in user's name, avatar and balance.
     */
    public void getUserInfo() {
        // The local state is shown at once, and the reply below then overwrites the name, avatar
        // and balance.
        refreshUI();
        if (!AppDelegate.getInstance().isLogin()) {
            return;
        }
        HttpManager.getInstance().postMobileApi(getActivity(), new SRequest(HttpInterface.USER_INFO), new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject user = new JSONObject(response.data);
                // The views may not have been found yet when the reply arrives, so they are
                // checked before use.
                if (name != null) {
                    name.setText(user.optString("unick"));
                    // A missing money field shows as 0水宝, and a value of 120 shows as 120水宝.
                    money.setText(user.optString("money", "0") + "水宝");
                    ImageLoader.getInstance().displayImage(user.optString("uface"), avatar, ImageOptions.getRound(40));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Class<?> screen = null;
        // Rows need an account unless their case clears this flag; only award and message clear
        // it.
        boolean needLogin = true;
        switch (v.getId()) {
            case R.id.menu_profile:
                screen = UserProfileActivity.class;
                break;
            case R.id.menu_collection:
                screen = BlogCollectionActivity.class;
                break;
            case R.id.menu_award:
                screen = AwardDescActivity.class;
                needLogin = false;
                break;
            case R.id.menu_message:
                screen = MessageActivity.class;
                needLogin = false;
                break;
            case R.id.menu_recharge:
                screen = PayActivity.class;
                break;
            case R.id.menu_my_box:
                screen = MyBoxActivity.class;
                break;
            case R.id.menu_login:
                // When logged in, this row logs out and only redraws the menu. When logged out, it
                // opens LoginActivity.
                if (AppDelegate.getInstance().isLogin()) {
                    AppDelegate.getInstance().logout();
                    refreshUI();
                    return;
                }
                screen = LoginActivity.class;
                break;
        }
        // For example, tapping recharge while logged out opens LoginActivity instead of
        // PayActivity.
        if (needLogin && !AppDelegate.getInstance().isLogin()) {
            screen = LoginActivity.class;
        }
        startActivity(new Intent(getActivity(), screen));
    }
}
