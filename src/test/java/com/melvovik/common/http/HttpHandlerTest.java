/*
 * Sends requests through HttpManager to the test server with an HttpHandler that records each
 * callback as text, then waits for onFinish. It checks which callback each kind of answer reaches:
 * an ok answer, a refused one with its toast, an expired session that logs out and opens login, an
 * ok handler that throws, and a failed request. It also checks that the static parse keeps absent
 * data as null and turns numeric data into text.
 */
package com.melvovik.common.http;

import com.melvovik.AppDelegate;
import com.melvovik.TestSupport;
import com.melvovik.ui.activity.LoginActivity;
import com.sp.lib.common.support.net.client.SRequest;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpHandler's dispatch of the envelope, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
    /**
     * Callbacks in the order they arrived; a new list for each test because JUnit makes a new
     * instance per test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before every test, so each request starts from a prepared app and server.
        TestSupport.prepare();
    }

    private void send(SRequest request, boolean throwInOk) {
        // A final copy so the anonymous handler can read the flag.
        final boolean fail = throwInOk;
        HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                calls.add("ok:" + response.data);
                if (fail) {
                    // Throwing here stands for a handler that cannot read the answer; the
                    // assertions show the handler then goes on to onException.
                    throw new JSONException("unreadable");
                }
            }

            @Override
            public void onResultError(int statusCode, Header[] headers, Response response) throws JSONException {
                calls.add("error:" + response.code);
                // super still runs, so the toast and the need-login handling that the tests check
                // are not skipped.
                super.onResultError(statusCode, headers, response);
            }

            @Override
            public void onException() {
                calls.add("exception");
            }

            @Override
            public void onFinish() {
                // super runs before "finish" is recorded, so its work is done when the wait below
                // ends.
                super.onFinish();
                calls.add("finish");
            }
        });
        // Blocks until onFinish, so the assertions see every callback of this request.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.contains("finish");
            }
        });
    }

    @Test
    public void okAnswerReachesOnResultOkWithItsDataAsText() {
        SRequest request = HttpInterface.phoneCode("13911112222");
        send(request, false);
        // The envelope's data object reaches the handler as its JSON text.
        assertEquals("[ok:{\"message\":\"验证码已发送\"}, finish]", calls.toString());
    }

    @Test
    public void refusedAnswerReachesOnResultErrorAndToastsItsMessage() {
        send(HttpInterface.verifyMobileCode("13911113333", "1"), false);
        assertEquals("[error:9102, finish]", calls.toString());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void needLoginLogsOutAndOpensLogin() {
        TestSupport.newLoggedInUser();
        // the server forgot the session: its token no longer matches
        com.melvovik.common.utils.SharedPreferenceUtil.getInstance().setUrlSuffix("token=expired");
        send(new SRequest(HttpInterface.USER_INFO), false);
        // Need-login comes through onResultError; the base handling then logs out and starts
        // LoginActivity.
        assertEquals("[error:" + HttpHandler.CODE_NEED_LOGIN + ", finish]", calls.toString());
        assertFalse(AppDelegate.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHandlerThatCannotReadTheAnswerEndsInOnException() {
        send(new SRequest(HttpInterface.SYSTEM_TIME), true);
        // Three entries: the ok call that threw, then exception, then finish.
        assertEquals(3, calls.size());
        assertEquals("exception", calls.get(1));
        assertEquals("finish", calls.get(2));
    }

    @Test
    public void aFailedRequestEndsInOnException() {
        // A path the server has no answer for.
        send(new SRequest("/no/such/path"), false);
        assertEquals("[exception, finish]", calls.toString());
    }

    @Test
    public void absentDataStaysNull() throws JSONException {
        // An envelope without a data key leaves data null, while numeric data 5 becomes the text
        // "5".
        Response response = HttpHandler.parse("{\"status\":true,\"code\":\"0\",\"message\":\"\"}".getBytes());
        assertNull(response.data);
        assertEquals("5", HttpHandler.parse("{\"status\":true,\"data\":5}".getBytes()).data);
    }
}
