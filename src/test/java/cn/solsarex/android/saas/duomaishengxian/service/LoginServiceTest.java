package cn.solsarex.android.saas.duomaishengxian.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider;
import io.reactivex.Flowable;

/** Logging in with an SMS code, through LoginService and the http layer, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private static final String PHONE = "13800000001";

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /** What an HttpObserver was handed. */
    static class Outcome<T> extends HttpObserver<T> {
        boolean succeeded;
        T data;
        String code;
        String errMsg;
        Throwable failure;

        @Override
        protected void onSucceed(T t) {
            succeeded = true;
            data = t;
        }

        @Override
        protected void onApiException(String code, String errMsg, T t) {
            this.code = code;
            this.errMsg = errMsg;
            super.onApiException(code, errMsg, t);
        }

        @Override
        protected void onFailed(Throwable e, String errMsg) {
            failure = e;
            super.onFailed(e, errMsg);
        }

        boolean done() {
            return succeeded || failure != null;
        }
    }

    private <T> Outcome<T> call(Flowable<ResponseData<T>> request) {
        Outcome<T> outcome = new Outcome<>();
        request.compose(ResponseTransformer.<T>transform()).subscribe(outcome);
        assertTrue("no answer", run.waitFor(10000, outcome::done));
        return outcome;
    }

    private String requestCode() {
        Outcome<Object> sent = call(LoginService.INSTANCE.get_validate_code(PHONE));
        assertTrue("an answer without data reaches onSucceed", sent.succeeded);
        assertNull(sent.data);
        return run.backend.sentCode(PHONE);
    }

    @Test
    public void theSentCodeLogsInWithAToken() {
        String code = requestCode();

        Outcome<UserInfo> login = call(LoginService.INSTANCE.validate_code_login(PHONE, code, "device-1"));

        assertTrue(login.succeeded);
        assertNotNull(login.data);
        assertFalse(login.data.getLoginToken().isEmpty());
    }

    @Test
    public void aWrongCodeReachesOnApiExceptionWithItsCodeAndMessage() {
        String code = requestCode();
        String wrong = "0000".equals(code) ? "1111" : "0000";

        Outcome<UserInfo> login = call(LoginService.INSTANCE.validate_code_login(PHONE, wrong, "device-1"));

        assertFalse(login.succeeded);
        assertEquals("20001", login.code);
        assertEquals("验证码错误", login.errMsg);
        assertTrue("an API error also reaches onFailed", login.failure instanceof ResponseTransformer.ApiException);
    }

    @Test
    public void anUnreachableServerReachesOnFailed() {
        int port = java.net.URI.create(run.backend.url()).getPort();
        run.backend.stop();
        System.setProperty(RetrofitProvider.API_HOST, "http://127.0.0.1:" + port);

        Outcome<Object> sent = call(LoginService.INSTANCE.get_validate_code(PHONE));

        assertFalse(sent.succeeded);
        assertNull(sent.code);
        assertNotNull(sent.failure);
    }
}
