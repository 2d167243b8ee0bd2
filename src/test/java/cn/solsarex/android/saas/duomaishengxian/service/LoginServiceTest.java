/*
 * Checks LoginService's SMS-code login through the http layer against the running backend. Each
 * result is read as an AppRun Outcome with succeeded, data, code, errMsg and failure. requestCode
 * registers the phone, asks for a code and reads the code the backend recorded, so the login tests
 * use a code that was really issued. The last test stops the backend and points RetrofitProvider's
 * host at its closed port to get a transport failure.
 */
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
import cn.solsarex.android.saas.duomaishengxian.AppRun.Outcome;
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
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

    /**
     * Wraps run.call so that each request's Outcome keeps its data type.
     */
    private <T> Outcome<T> call(Flowable<ResponseData<T>> request) {
        return run.call(request);
    }

    private String requestCode() {
        run.register(PHONE, "secret1");
        // Typed as Object because this answer carries no data.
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
        // Picks a code that differs from the issued one whichever it is: if the code is 0000, 1111
        // is sent, otherwise 0000.
        String wrong = "0000".equals(code) ? "1111" : "0000";

        Outcome<UserInfo> login = call(LoginService.INSTANCE.validate_code_login(PHONE, wrong, "device-1"));

        assertFalse(login.succeeded);
        // The backend's error code arrives as the string "20001", together with its message.
        assertEquals("20001", login.code);
        assertEquals("验证码错误", login.errMsg);
        assertTrue("an API error also reaches onFailed", login.failure instanceof ResponseTransformer.ApiException);
    }

    @Test
    public void anUnreachableServerReachesOnFailed() {
        // The port is read before stopping, so the request goes to the same address, which nothing
        // now serves. @After stops the backend again after this test.
        int port = java.net.URI.create(run.backend.url()).getPort();
        run.backend.stop();
        System.setProperty(RetrofitProvider.API_HOST, "http://127.0.0.1:" + port);

        Outcome<Object> sent = call(LoginService.INSTANCE.get_validate_code(PHONE));

        assertFalse(sent.succeeded);
        // No API answer arrives, so there is no code, only a failure.
        assertNull(sent.code);
        assertNotNull(sent.failure);
    }
}
