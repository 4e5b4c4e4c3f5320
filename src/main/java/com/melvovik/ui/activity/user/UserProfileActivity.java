/*
 * Shows and edits the signed-in user's profile. onCreate binds the layout, shows the current
 * avatar, hides the password row when no password is stored, and loads basicInfo from the server
 * into the data binding. Each row click opens either an editor screen for a result or, for
 * birthday and city, a picker dialog. Both paths change basicInfo and post the one changed field
 * through updateUserInfo. onActivityResult also chains the phone verify screen into the binding
 * screen and, once the image picker exists, hands results to it so a new avatar can be shown and
 * uploaded.
 */
package com.melvovik.ui.activity.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ImageUtil;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.sp.lib.common.util.ViewUtil;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.entity.BasicInfo;
import com.melvovik.common.entity.User;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.UserProfileClickListener;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.melvovik.databinding.ActivityUserProfileBinding;
import com.melvovik.ui.activity.SecondActivity;
import com.melvovik.ui.pop.ProgressIDialog;
import com.melvovik.ui.widget.AvatarView;
import com.melvovik.ui.widget.PickImageWindow;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends SecondActivity implements UserProfileClickListener {

    /**
     * Extra key under which onActivityResult reads the value returned by an editor screen.
     */
    public static final String DATA_KEY = "data_key";
    /**
     * Extra key for the current value passed to editor screens; SMSVerificationActivity reads the
     * same "value" key.
     */
    public static final String EXTRA_VALUE = "value";
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; the permission
     * code below is checked only in onRequestPermissionsResult.
     */
    private static final int CHANGE_NICK = 2001;
    private static final int CHANGE_GENDER = 2002;
    private static final int CHANGE_BIRTHDAY = 2003;
    private static final int CHANGE_CITY = 2004;
    private static final int CHANGE_DESC = 2005;
    private static final int BOUND_MOBILE = 2006;
    private static final int VERIFY_MOBILE = 2007;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    /**
     * Profile as loaded from the server; null until getBasicInfo's response arrives, and changed
     * in place by the edit handlers before each update is posted.
     */
    BasicInfo basicInfo;
    private ActivityUserProfileBinding binding;
    private AvatarView avatarView;
    private PickImageWindow pickImageWindow;
    private PickCity pickCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        User user = AppDelegate.getInstance().getCurrentUser();
        avatarView.display(user.uface);
        // The password row is shown only when a password is saved locally; onPasswordClick checks
        // the same stored value.
        String password = SharedPreferenceUtil.getInstance().getPassword();
        if (TextUtils.isEmpty(password)) {
            findViewById(R.id.layout_password).setVisibility(View.GONE);
        }
        getBasicInfo();
    }

    public void getBasicInfo() {
        SRequest request = HttpInterface.basicInfo();
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                basicInfo = JsonUtil.get(response.data, BasicInfo.class);
                String mobile = basicInfo.getMobile();
                // A mobile of "0" is turned into "" so the binding shows nothing and onMobileClick
                // treats the account as unbound.
                if ("0".equals(mobile)) {
                    basicInfo.setMobile("");
                }
                binding.setBasic(basicInfo);
            }

            @Override
            public Dialog onCreateDialog() {
                ProgressIDialog dialog = ProgressIDialog.create(UserProfileActivity.this, "获取中...");
                dialog.setCancelable(false);//不可取消
                return dialog;
            }
        });
    }

    @Override
    public void onAvatarClick(View v) {
        if (pickImageWindow == null) {
            pickImageWindow = new PickImageWindow(this);
        }
        pickImageWindow.show(v);
    }

    @Override
    public void onNickClick(View v) {
        startActivityForResult(new Intent(this, ChangeNickActivity.class).putExtra(EXTRA_VALUE, basicInfo.getUnick()), CHANGE_NICK);
    }

    //手机号码
    @Override
    public void onMobileClick(View v) {

        Intent intent = new Intent();
        String mobile = basicInfo.getMobile();

        // An empty or null number leads straight to binding; any other number must first be
        // verified by SMS, and a successful verify then opens binding from onActivityResult.
        if (TextUtils.isEmpty(mobile) && !"0".equals(mobile)) {
            intent.setClass(this, BoundPhoneActivity.class);
            startActivityForResult(intent, BOUND_MOBILE);
        } else {
            intent.setClass(this, SMSVerificationActivity.class);
            intent.putExtra(EXTRA_VALUE, basicInfo.getMobile());
            startActivityForResult(intent, VERIFY_MOBILE);
        }


    }

    @Override
    public void onPasswordClick(View v) {
        String password = SharedPreferenceUtil.getInstance().getPassword();
        if (TextUtils.isEmpty(password)) {
        } else {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        }
    }

    @Override
    public void onGenderClick(View v) {
        startActivityForResult(new Intent(this, ChangeGenderActivity.class).putExtra(EXTRA_VALUE, basicInfo.getGenderCode()), CHANGE_GENDER);
    }

    @Override
    public void onBirthDayClick(View v) {
        Calendar today = Calendar.getInstance();
        String birthday = basicInfo.getBirthday();
        try {
            // A stored birthday preselects the picker; if it is missing or fails to parse, the
            // exception is printed and today's date is kept.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date parse = sdf.parse(birthday);
            today.setTime(parse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.datePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; parts are not zero-padded, so 5
                // March 1990 is saved as "1990-3-5".
                String birthday = String.format(Locale.getDefault(), "%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                basicInfo.setBirthday(birthday);
                updateUserInfo("birthday", birthday);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));

        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        dialog.show();
        ViewUtil.setBackground(dialog.getWindow().getDecorView(), new ColorDrawable());

    }

    @Override
    public void onCityClick(View v) {
        // The city picker is built once and reused; its listener joins the pair with a comma, so
        // province A and city B are saved as "A,B".
        if (pickCity == null) {
            pickCity = new PickCity(this);
            pickCity.setOnSelectListener(new PickCity.OnSelectListener() {
                @Override
                public void onSelect(String province, String city) {
                    String address = province + "," + city;
                    basicInfo.setAddress(address);
                    updateUserInfo("address", address);
                }
            });
        }
        pickCity.show();
    }

    @Override
    public void onDescClick(View v) {
        startActivityForResult(new Intent(this, ChangeDescActivity.class).putExtra(EXTRA_VALUE, basicInfo.getIntroduce()), CHANGE_DESC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A missing result intent gives an empty value. name stays empty for request codes
            // that need no server update, and only a non-empty name leads to updateUserInfo.
            String value = (data == null) ? "" : data.getStringExtra(DATA_KEY);
            String name = "";

            switch (requestCode) {

                case CHANGE_BIRTHDAY:
                    basicInfo.setBirthday(value);
                    name = "birthday";
                    break;
                case CHANGE_CITY:
                    basicInfo.setAddress(value);
                    name = "address";
                    break;
                case CHANGE_DESC:
                    basicInfo.setIntroduce(value);
                    name = "introduce";
                    break;
                case CHANGE_GENDER:
                    basicInfo.setGender(value);
                    name = "gender";
                    break;
                case CHANGE_NICK:
                    name = "unick";
                    basicInfo.setUnick(value);
                    break;
                // The number returned by the binding screen is stored locally only; name stays
                // empty, so no update is posted.
                case BOUND_MOBILE:
                    basicInfo.setMobile(value);
                    break;
                case VERIFY_MOBILE:
                    // Verification succeeded, so the binding screen opens next and its result
                    // comes back here as BOUND_MOBILE.
                    startActivityForResult(new Intent(this, BoundPhoneActivity.class), BOUND_MOBILE);
                    break;
            }
            if (!TextUtils.isEmpty(name))
                updateUserInfo(name, value);
        }

        //接受相机返回的图片
        if (pickImageWindow == null) return;
        // Reached only after onAvatarClick has created the picker, and for every result, including
        // cancelled ones and codes handled above; a null file means nothing is shown or uploaded.
        File file = pickImageWindow.handleResult(requestCode, resultCode, data);
        if (file != null) {
            try {
                // The preview is shown at once, before the upload finishes, and the image file
                // itself is posted as the "face" field.
                avatarView.setImageBitmap(ImageUtil.roundBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), 100));
                //上传至服务器
                SRequest request = HttpInterface.changeFace();
                request.put("face", file);
                HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
                            @Override
                            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                SLog.debug(response.data);
                                // Stores the response's "uface" in AppDelegate; if the data lacks
                                // that key, JSONException is thrown.
                                AppDelegate.getInstance().setUface(new JSONObject(response.data).getString("uface"));
                            }
                        }
                );
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts one field name and value with a progress dialog. Callers have already changed
     * basicInfo, so the screen keeps the new value even if the post fails.
     */
    public void updateUserInfo(String name, String value) {
        SRequest request = HttpInterface.updateUserInfo(name, value);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
            }

            @Override
            public Dialog onCreateDialog() {
                return ProgressIDialog.create(UserProfileActivity.this, "更新中...");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        requestPermissions(permissions, REQUEST_PERMISSION_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, which belongs to CAMERA, is checked, and an empty result array is
        // ignored.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE && grantResults.length > 0) {
            int grantResult = grantResults[0];
            // 仅在授权后打开相机
            if (grantResult == PackageManager.PERMISSION_GRANTED && pickImageWindow != null) {
                pickImageWindow.goToCamera();
            }
        }
    }


}
