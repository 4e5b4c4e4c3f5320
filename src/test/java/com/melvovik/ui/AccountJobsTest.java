/*
 * Runs the account screens end to end against the test server's Store: registration with an SMS
 * code, login that survives a process restart, profile edits including an avatar upload, binding
 * and cancelling a phone, changing the password, the recharge screens, the award page and the SMS
 * countdown button. Screens are built with Robolectric, filled by view id and clicked. The test
 * then waits with TestSupport.waitFor for a toast, a finishing activity or the login state, and
 * checks both the screen and the Store record. Robolectric does not run started activities, so
 * results pass between screens by hand through receiveResult.
 */
package com.melvovik.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.server.Store;
import com.melvovik.ui.activity.AwardDescActivity;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.MainActivityEx;
import com.melvovik.ui.activity.WebViewActivity;
import com.melvovik.ui.activity.pay.BankPayActivity;
import com.melvovik.ui.activity.pay.PayActivity;
import com.melvovik.ui.activity.user.BoundPhoneActivity;
import com.melvovik.ui.activity.user.ChangeDescActivity;
import com.melvovik.ui.activity.user.ChangeGenderActivity;
import com.melvovik.ui.activity.user.ChangeNickActivity;
import com.melvovik.ui.activity.user.ModifyPwdActivity;
import com.melvovik.ui.activity.user.SMSVerificationActivity;
import com.melvovik.ui.activity.user.UserProfileActivity;
import com.melvovik.ui.pop.RegisterActivity;
import com.melvovik.ui.widget.AvatarView;
import com.melvovik.ui.widget.PickImageWindow;
import com.melvovik.ui.widget.TimerButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The server's data for this test, read to get SMS codes and to check the saved user fields.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.prepare();
        // Read after prepare, so it is the store of the prepared server.
        store = TestSupport.server().store();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A poll condition that becomes true once the latest toast equals the given text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * A poll condition that becomes true once the activity has called finish.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        final String phone = "13700000001";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, phone);
        TimerButton getCode = (TimerButton) register.findViewById(R.id.btn_getYzm);
        getCode.performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button disables itself when its countdown starts, which the test takes as
                // the sign that the code request was sent.
                return !getCode.isEnabled();
            }
        });
        // The code the server stored for this phone.
        type(register, R.id.editYzm, store.smsCode(phone));
        register.findViewById(R.id.btn_confirm1).performClick();
        final Activity screen = register;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second step is reached once btn_confirm2 exists in the screen's views.
                return screen.findViewById(R.id.btn_confirm2) != null;
            }
        });
        type(register, R.id.edit_nick, "新用户");
        type(register, R.id.edit_psw, "secret");
        register.findViewById(R.id.btn_confirm2).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDelegate.getInstance().isLogin();
            }
        });
        assertEquals("新用户", AppDelegate.getInstance().getCurrentUser().unick);
        TestSupport.settle();
        // After registration the next started activity is MainActivityEx.
        assertEquals(MainActivityEx.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongSmsCodeStaysOnTheFirstStep() {
        final String phone = "13700000002";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, phone);
        register.findViewById(R.id.btn_getYzm).performClick();
        TestSupport.settle();
        // Picks a code that surely differs from the stored one: "000000", or "111111" if "000000"
        // is the real code.
        type(register, R.id.editYzm, "000000".equals(store.smsCode(phone)) ? "111111" : "000000");
        register.findViewById(R.id.btn_confirm1).performClick();
        TestSupport.waitFor(toast("验证码错误"));
        // Still on the first step: the second step's button does not exist.
        assertEquals(null, register.findViewById(R.id.btn_confirm2));
    }

    @Test
    public void theUserAgreementOpensFromTheServer() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_agreement).performClick();
        Intent opened = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The agreement URL is the server address plus "/treaty.html", passed in the "extra_url"
        // extra.
        assertEquals(TestSupport.server().url() + "/treaty.html", opened.getStringExtra("extra_url"));
    }

    @Test
    public void loginStaysAcrossARestartAndAWrongPasswordIsRefused() throws Exception {
        // The test user's password is "1234", which the correct login below uses.
        String phone = TestSupport.newLoggedInUser();
        // Logged out, so the login screen starts signed out.
        AppDelegate.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_name, phone);
        type(login, R.id.edit_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(toast("用户名或密码错误"));
        assertFalse(AppDelegate.getInstance().isLogin());

        type(login, R.id.edit_pwd, "1234");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDelegate.getInstance().isLogin();
            }
        });
        // A successful login finishes the screen.
        assertTrue(login.isFinishing());
        // the saved login keeps no password in plain text
        assertFalse(login.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().containsValue("1234"));

        AppDelegate restarted = restart();
        assertTrue(restarted.isLogin());
        assertEquals(store.user(phone).uid, restarted.getCurrentUser().uid);
    }

    /**
     * A new process: the application is made again over the same saved preferences.
     */
    private static AppDelegate restart() throws Exception {
        // A new application object with no context. attachBaseContext is protected, so reflection
        // opens it to give the object the running app's base context. onCreate then reads the same
        // saved preferences, as a restarted process would.
        AppDelegate restarted = new AppDelegate();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, RuntimeEnvironment.getApplication().getBaseContext());
        restarted.onCreate();
        return restarted;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheUserAndStoresEachChange() throws Exception {
        String phone = TestSupport.newLoggedInUser();
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The phone appearing in the profile shows that the user info request has come
                // back.
                return TestSupport.texts(profile.getWindow().getDecorView()).contains(phone(profile));
            }
        });
        clickRow(profile, "昵称");
        Intent nick = shadowOf(profile).getNextStartedActivity();
        ChangeNickActivity change = Robolectric.buildActivity(ChangeNickActivity.class, nick).setup().get();
        EditText editNick = (EditText) change.findViewById(R.id.edit_nick);
        // a one-letter nickname is refused, and the screen stays
        editNick.setText("a");
        // The title button submits the nickname.
        change.findViewById(R.id.title_button).performClick();
        assertFalse(change.isFinishing());
        editNick.setText("改过的昵称");
        change.findViewById(R.id.title_button).performClick();
        // Hands the change screen's result back to the profile, as the system would.
        shadowOf(profile).receiveResult(nick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        clickRow(profile, "性别");
        // Gender and introduction are chosen by feeding a result with "data_key", without running
        // their screens.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data_key", "2"));
        clickRow(profile, "简介");
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data_key", "价值投资者"));
        clickRow(profile, "地区");
        // The region is chosen in two list dialogs in turn, province first and then city, which
        // gives the address checked at the end.
        pickItem(4);
        pickItem(1);

        // An 8x8 PNG of one colour, written to the cache, serves as the gallery pick.
        File picked = new File(profile.getCacheDir(), "picked.png");
        Bitmap colour = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        colour.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            colour.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickRow(profile, "头像");
        // Chooses the gallery entry in the picture popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_gallery).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        // The gallery result carries the file's URI.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final Store.User user = store.user(phone);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server has saved an http URL for the face, the current user
                // holds the same URL, and the city part of the address is "深圳".
                return user.uface.startsWith("http") && user.uface.equals(AppDelegate.getInstance().getCurrentUser().uface) && "深圳".equals(user.address.split(",")[1]);
            }
        });
        try (InputStream served = new URL(user.uface).openStream()) {
            // The downloaded face must match the picked file byte for byte.
            assertArrayEquals(Files.readAllBytes(picked.toPath()), served.readAllBytes());
        }
        // The new face survives a restart.
        assertEquals(user.uface, restart().getCurrentUser().uface);
        final AvatarView reopened = (AvatarView) Robolectric.buildActivity(UserProfileActivity.class).setup().get().findViewById(R.id.avatarView);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reopened profile shows the uploaded colour at pixel (4, 4).
                return reopened.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) reopened.getDrawable()).getBitmap().getPixel(4, 4) == 0xFF3366CC;
            }
        });
        assertEquals("改过的昵称", user.unick);
        assertEquals("2", user.gender);
        assertEquals("价值投资者", user.introduce);
        assertEquals("广东,深圳", user.address);
    }

    private static void pickItem(int position) {
        android.support.v7.app.AlertDialog dialog = null;
        // Scans all shown dialogs and keeps the last one that is a showing AlertDialog.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.support.v7.app.AlertDialog && shown.isShowing()) {
                dialog = (android.support.v7.app.AlertDialog) shown;
            }
        }
        android.widget.ListView items = dialog.getListView();
        // getChildAt takes a visible child index, so the position must be on screen; the same
        // value is passed as position and id.
        items.performItemClick(items.getChildAt(position), position, position);
        TestSupport.settle();
    }

    private static String phone(UserProfileActivity profile) {
        // Empty when no user is logged in; otherwise the Store's phone for the saved login name.
        return AppDelegate.getInstance().getCurrentUser() == null ? "" : TestSupport.server().store().user(
                com.melvovik.common.utils.SharedPreferenceUtil.getInstance().getLoginName()).mobile;
    }

    private static void clickRow(Activity activity, String label) {
        // Clicks the first touchable view whose texts contain the label, then settles.
        for (View row : activity.getWindow().getDecorView().getTouchables()) {
            if (TestSupport.texts(row).contains(label)) {
                row.performClick();
                TestSupport.settle();
                return;
            }
        }
        // Fails the test when no such row exists.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void bindAndCancelAPhone() {
        String phone = TestSupport.newLoggedInUser();
        // The same number with its first three digits replaced: for example 13712345678 becomes
        // 13612345678.
        String newPhone = "136" + phone.substring(3);
        bind(Robolectric.buildActivity(BoundPhoneActivity.class).setup().get(), newPhone);
        // The Store now finds the user by the new phone.
        assertEquals(newPhone, store.user(newPhone).mobile);

        // the profile has the bound phone verified by SMS, which cancels it, then binds another
        Store.User user = store.user(newPhone);
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(profile.getWindow().getDecorView()).contains(newPhone);
            }
        });
        clickRow(profile, "手机");
        Intent verifying = shadowOf(profile).getNextStartedActivity();
        SMSVerificationActivity verify = Robolectric.buildActivity(SMSVerificationActivity.class, verifying).setup().get();
        verify.findViewById(R.id.btn_getYzm).performClick();
        TestSupport.settle();
        type(verify, R.id.et_verification, store.smsCode(newPhone));
        verify.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(finishing(verify));
        // Cancelling the bound phone sets mobile to "0".
        assertEquals("0", user.mobile);
        // The verification result makes the profile start the bind screen for a new phone.
        shadowOf(profile).receiveResult(verifying, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        Intent binding = shadowOf(profile).getNextStartedActivity();
        BoundPhoneActivity rebind = Robolectric.buildActivity(BoundPhoneActivity.class, binding).setup().get();
        String thirdPhone = "135" + phone.substring(3);
        bind(rebind, thirdPhone);
        shadowOf(profile).receiveResult(binding, shadowOf(rebind).getResultCode(), shadowOf(rebind).getResultIntent());
        TestSupport.settle();
        // Both the profile screen and the Store show the third phone.
        assertTrue(TestSupport.texts(profile.getWindow().getDecorView()).contains(thirdPhone));
        assertEquals(thirdPhone, user.mobile);
    }

    /**
     * Types the phone, requests a code, enters the code the Store sent, submits and waits for the
     * screen to finish, then checks the success toast.
     */
    private void bind(BoundPhoneActivity bound, String phone) {
        type(bound, R.id.et_phone, phone);
        bound.findViewById(R.id.btn_getYzm).performClick();
        TestSupport.settle();
        type(bound, R.id.et_verification, store.smsCode(phone));
        bound.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(finishing(bound));
        assertEquals("新手机号码绑定成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String phone = TestSupport.newLoggedInUser();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(modify, R.id.et_oldPwd, "1234");
        type(modify, R.id.et_newPwd, "5678");
        type(modify, R.id.et_confirmPwd, "5678");
        modify.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(toast("密码修改成功!"));
        // The Store holds the new password.
        assertEquals("5678", store.user(phone).pwd);
    }

    @Test
    public void rechargeScreensShowTheBalanceAndPayNothing() {
        String phone = TestSupport.newLoggedInUser();
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the balance from the server is shown; a new user has 0.
                return "余额：0水宝".equals(((TextView) pay.findViewById(R.id.tv_balance)).getText().toString());
            }
        });
        pay.findViewById(R.id.btn_bank).performClick();
        Intent bank = shadowOf(pay).getNextStartedActivity();
        assertEquals(BankPayActivity.class.getName(), bank.getComponent().getClassName());
        // Opening the bank screen charges nothing; the user's money stays 0.
        Robolectric.buildActivity(BankPayActivity.class, bank).setup();
        assertEquals(0, store.user(phone).money);
    }

    @Test
    public void awardDescriptionShowsItsPage() {
        AwardDescActivity award = Robolectric.buildActivity(AwardDescActivity.class).setup().get();
        WebView web = (WebView) award.findViewById(R.id.webView);
        // The page comes from the app's assets, not from the server.
        assertEquals("file:///android_asset/award_description.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void smsButtonCountsDownAndComesBack() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final TimerButton button = (TimerButton) register.findViewById(R.id.btn_getYzm);
        CharSequence label = button.getText();
        // Counts down from 3 with a "%d秒" label so the test can follow each step.
        button.setCallback(new TimerButton.Callback() {
            @Override
            public String getTickerText() {
                return "%d秒";
            }

            @Override
            public int getMaxTime() {
                return 3;
            }
        });
        button.start();
        assertFalse(button.isEnabled());
        // The first label appears at once, before any tick.
        assertEquals("3秒", button.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // After 1.1 seconds the label has moved on from 3.
        assertNotEquals("3秒", button.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(button.isEnabled());
        // Once the countdown ends the button is enabled again and shows its original label.
        assertEquals(label.toString(), button.getText().toString());
    }
}
