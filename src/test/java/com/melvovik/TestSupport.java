package com.melvovik;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.live.LiveService;
import com.melvovik.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server for the tests and waits for the app's answers.
 */
public final class TestSupport {
    private static StandInServer server;
    private static int users;

    private TestSupport() {
    }

    /**
     * The server the app talks to; melvovik.host points at it before the app's HTTP layer loads.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("melvovik.host", server.url());
        }
        return server;
    }

    /**
     * The host's part of a start: the server runs, and binding LiveService hands over a real
     * service, as Android would (Robolectric does not create bound services by itself).
     */
    public static LiveService prepare() {
        server();
        // Robolectric makes a new application for each test, but the app's singletons would keep
        // the previous test's preferences: they are dropped, and the test starts logged out.
        forget("com.melvovik.common.utils.SharedPreferenceUtil", "INSTANCE");
        forget("com.melvovik.common.db.DbOpenHelper", "instance");
        AppDelegate.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        LiveService service = Robolectric.setupService(LiveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveService.class), service.onBind(null));
        // As on Android, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return service;
    }

    private static void forget(String className, String field) {
        try {
            java.lang.reflect.Field singleton = Class.forName(className).getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper until the condition holds, for at most eight seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Waits until the value reads as expected.
     */
    public static void waitForValue(final Object expected, final Callable<?> value) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return String.valueOf(expected).equals(String.valueOf(value.call()));
            }
        });
    }

    /**
     * Idles the main looper for a while, letting answers already on their way arrive.
     */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new user, registered in the server's store, logged in through the app; returns the phone.
     */
    public static String newLoggedInUser() {
        final String phone = String.format("139%08d", ++users + (int) (System.nanoTime() % 1000) * 1000);
        registerInStore(phone, "用户" + users, "1234");
        final boolean[] done = new boolean[1];
        HttpManager.getInstance().postMobileApi(null, HttpInterface.login(phone, "1234"), new HttpHandler() {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
                AppDelegate.getInstance().login(response.data, phone, "1234");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        return phone;
    }

    private static void registerInStore(String phone, String nick, String pwd) {
        HttpManager.getInstance().postMobileApi(null, HttpInterface.phoneCode(phone), new HttpHandler() {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
            }
        });
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                code[0] = server().store().smsCode(phone);
                return code[0] != null;
            }
        });
        final boolean[] done = new boolean[1];
        HttpManager.getInstance().postMobileApi(null, HttpInterface.register(phone, nick, pwd, "", code[0]), new HttpHandler() {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Every text shown in the view tree, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
