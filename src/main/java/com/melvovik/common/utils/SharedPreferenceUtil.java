package com.melvovik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvovik.AppDelegate;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SharedPreferences 存取
 */
public class SharedPreferenceUtil {
    /**
     * Single shared instance, created on the first getInstance() call and kept for the life of the
     * process.
     */
    private static SharedPreferenceUtil INSTANCE;
    private SharedPreferences mSharedPreference;

    public static final String PREF_FILE_CONFIG = "config";
    public static final String PREF_LOGIN_NAME = "login_name";
    public static final String PREF_PASSWORD = "login_psw";
    public static final String PREF_UUID = "miei";
    public static final String PREF_SAVE_PASSWORD = "is_sv_psw";
    public static final String PREF_URL_SUFFIX = "url_suffix";
    private static final String MESSGAE_MAX_ID = "messgae_max_id";
    public static final String PREF_AUTO_LOGIN = "is_login";

    /**
     * Backed by the private "config" preference file. AppDelegate.getInstance() must already
     * return a context when this first runs.
     */
    public static SharedPreferenceUtil getInstance() {
        if (INSTANCE == null) {
            SharedPreferences sharedPreferences = get(AppDelegate.getInstance(), PREF_FILE_CONFIG);
            INSTANCE = new SharedPreferenceUtil(sharedPreferences);
        }
        return INSTANCE;
    }

    /**
     * Opens any named preference file in private mode. The singleton itself only ever uses
     * "config".
     */
    public static SharedPreferences get(Context context, String preferenceName) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * 构造函数
     *
     * @param sharedPreferences 键值对存储
     */
    private SharedPreferenceUtil(SharedPreferences sharedPreferences) {
        mSharedPreference = sharedPreferences;
    }

    /**
     * 保存string键值对
     *
     * @param name 键
     * @param value 值
     */
    public void save(String name, String value) {
        // commit() writes to disk before returning. The boolean save below uses apply(), which
        // returns at once and writes in the background.
        mSharedPreference.edit().putString(name, value).commit();
    }

    /**
     * 保存 boolean键值对
     *
     * @param name 键
     * @param value 值
     */
    public void save(String name, boolean value) {
        mSharedPreference.edit().putBoolean(name, value).apply();
    }

    /**
     * 读取一个string值
     *
     * @param key 键
     * @return 健对应得value值,没查询到返回""
     */
    public String getString(String key) {
        return mSharedPreference.getString(key, "");
    }

    /**
     * 读取一个boolean值
     *
     * @param key 健
     * @return 健对应得value值,没查询到返回true
     */
    public boolean getBoolean(String key) {
        // Absent keys read as true, so isSavePassword() and isAutoLogin() report true until a
        // value has been stored.
        return mSharedPreference.getBoolean(key, true);
    }

    /**
     * 设置登陆名称
     *
     * @param loginName 账号名称
     */
    public void setLoginName(String loginName) {
        save(PREF_LOGIN_NAME, loginName);
    }

    /**
     * 设置登陆密码
     *
     * @param password 密码; only its SHA-256 digest is kept, as callers only ask whether one
     *                 was saved
     */
    public void setLoginPassword(String password) {
        save(PREF_PASSWORD, TextUtils.isEmpty(password) ? "" : digest(password));
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 text, so no password is written in plain text.
     */
    public static String digest(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置是否保存登陆密码
     */
    public void setIsSavePassword(boolean savePassword) {
        save(PREF_SAVE_PASSWORD, savePassword);
    }

    /**
     * 获取保存登陆的账号名称
     *
     * @return 账号名称
     */
    public String getLoginName() {
        return getString(PREF_LOGIN_NAME);
    }

    /**
     * 获取保存登陆的密码
     *
     * @return 密码的摘要, "" when none was saved
     */
    public String getPassword() {
        return getString(PREF_PASSWORD);
    }

    /**
     * 获取是否保存登陆的密码
     *
     * @return 是否保存密码
     */
    public boolean isSavePassword() {
        return getBoolean(PREF_SAVE_PASSWORD);
    }

    /**
     * 获取URL后缀
     *
     * @return URL后缀
     */
    public String getUrlSuffix() {
        return getString(PREF_URL_SUFFIX);
    }

    /**
     * 设置URL后缀
     */
    public void setUrlSuffix(String urlSuffix) {
        // The auto-login flag follows the suffix. A non-empty suffix turns it on, and null or ""
        // turns it off. The suffix is written before the flag.
        save(PREF_URL_SUFFIX, urlSuffix);
        setAutoLogin(!TextUtils.isEmpty(urlSuffix));
    }

    /**
     * 设置手机UUID
     */
    public void setUUID(String uuid) {
        save(PREF_UUID, uuid);
    }

    /**
     * 获取手机UUID
     */
    public String getUUID() {
        return getString(PREF_UUID);
    }

    /**
     * 保存消息最大id
     */
    public void setMsgMaxId(String id) {
        save(MESSGAE_MAX_ID, id);
    }

    /**
     * 获取消息最大id
     */
    public String getMsgMaxId() {
        // Unlike getString(), a missing id reads as "0" rather than "".
        return mSharedPreference.getString(MESSGAE_MAX_ID, "0");
    }

    /**
     * 保存是否自动登陆
     */
    public void setAutoLogin(boolean autoLogin) {
        save(PREF_AUTO_LOGIN, autoLogin);
    }

    /**
     * 是否自动登陆
     */
    public boolean isAutoLogin() {
        return getBoolean(PREF_AUTO_LOGIN);
    }
}
