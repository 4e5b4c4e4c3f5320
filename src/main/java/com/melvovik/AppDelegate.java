/*
 * Holds the application-wide state: the single instance, whether a user is logged in and who, and
 * which screens exist. onCreate stores the instance, sets up ContextUtil and the image loader, and
 * registers lifecycle callbacks. Those callbacks count started activities and track live
 * BaseActivity instances. It then restores a saved login from preferences. login and logout write
 * the preferences, replace the user and tell each tracked BaseActivity through onUserChanged.
 * getInstance returns null until onCreate has run.
 */
package com.melvovik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvovik.common.entity.User;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.melvovik.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: its login state and user, and whether any of its screens is in the foreground.
 */
public class AppDelegate extends Application {
    private static final String PREF_USER = "user";
    /**
     * Set in onCreate; callers of getInstance before that get null.
     */
    private static AppDelegate instance;
    private User user = new User();
    private boolean login;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it is above zero while any
     * activity is started.
     */
    private int startedActivities;
    /**
     * Holds only BaseActivity instances. They are added when created and removed when destroyed;
     * notifyUserChanged walks this list.
     */
    private final List<BaseActivity> activities = new ArrayList<>();

    public static AppDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextUtil.init(this);
        // Initialises the shared image loader only if nothing has done so yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Other activity types are not tracked and never get onUserChanged.
                if (activity instanceof BaseActivity) {
                    activities.add((BaseActivity) activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an activity that was never added leaves the list unchanged.
                activities.remove(activity);
            }
        });
        restoreLogin();
    }

    /**
     * A saved url suffix means the last login still holds.
     */
    private void restoreLogin() {
        SharedPreferenceUtil preference = SharedPreferenceUtil.getInstance();
        User saved = JsonUtil.get(preference.getString(PREF_USER), User.class);
        // All three must hold: auto-login on, a non-empty url suffix and a saved user that parses.
        // Otherwise user stays the empty User and login stays false.
        if (preference.isAutoLogin() && !TextUtils.isEmpty(preference.getUrlSuffix()) && saved != null) {
            user = saved;
            login = true;
        }
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * The logged-in user; an empty one when nobody is logged in.
     */
    public User getCurrentUser() {
        return user;
    }

    public boolean didAppRunForeground() {
        return startedActivities > 0;
    }

    /**
     * Takes the login answer: the user, and the url suffix that later requests carry.
     */
    public boolean login(String data, String userName, String password) {
        // Parses the whole answer into a User; a null result fails the login below.
        User loggedIn = JsonUtil.get(data, User.class);
        String suffix;
        try {
            suffix = new JSONObject(data).optString("url_suffix");
        } catch (JSONException | NullPointerException e) {
            // Malformed or null data ends the login here, before anything is saved.
            return false;
        }
        // optString gives "" for a missing "url_suffix", so an answer without one fails like one
        // without a user.
        if (loggedIn == null || TextUtils.isEmpty(suffix)) {
            return false;
        }
        // Preferences change only after both checks pass, so a failed login leaves the earlier
        // saved state intact.
        SharedPreferenceUtil preference = SharedPreferenceUtil.getInstance();
        preference.setLoginName(userName);
        preference.setLoginPassword(password);
        preference.setIsSavePassword(true);
        // Stores the raw answer; restoreLogin parses it on the next start and setUface edits it in
        // place.
        preference.save(PREF_USER, data);
        preference.setUrlSuffix(suffix);
        user = loggedIn;
        login = true;
        // Runs after user and login are set, so the activities being told read the new state.
        notifyUserChanged();
        return true;
    }

    /**
     * Takes a new avatar url into the user and its saved copy.
     */
    public void setUface(String uface) throws JSONException {
        SharedPreferenceUtil preference = SharedPreferenceUtil.getInstance();
        // Rewrites the saved JSON before touching the in-memory user. If the saved string is not a
        // JSON object (for example "" after logout), this throws and user.uface stays unchanged.
        preference.save(PREF_USER, new JSONObject(preference.getString(PREF_USER)).put("uface", uface).toString());
        user.uface = uface;
    }

    public void logout() {
        SharedPreferenceUtil preference = SharedPreferenceUtil.getInstance();
        // Clearing the suffix alone is enough to make restoreLogin skip the saved user. The login
        // name is not cleared.
        preference.setUrlSuffix("");
        preference.save(PREF_USER, "");
        preference.setLoginPassword("");
        user = new User();
        login = false;
        notifyUserChanged();
    }

    private void notifyUserChanged() {
        // Walks a copy, so the list may change while the activities are being told.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.onUserChanged();
        }
    }
}
