/*
 * Tests the login flows under Robolectric, with AppRun's backend handing out the SMS codes. SMS
 * login checks the phone and the code on screen, then finishes with RESULT_OK and stores both a
 * session under Constants.SP_AUTH and the user's mobile; a phone with no account is sent on to
 * registration. Password login and its field checks follow the same pattern. The WeChat test acts
 * out WeChat's reply by starting WXEntryActivity and giving it an auth response, then brings a
 * login screen back so it acts on that reply. On a first login this leads to binding a phone, and
 * on a later one it logs straight in. Whether the session string is empty is how each test tells a
 * logged-in user from a logged-out one.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BindPhoneActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginPwdActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RegistActivity;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.wxapi.WXEntryActivity;

/**
 * Logging in with an SMS code (a phone with no account goes on to register), with a password, and with
 * WeChat (binding a phone the first time).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Every test logs in or registers with this phone; tests that need an existing account
     * register it first.
     */
    private static final String PHONE = "13800000021";

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after each tap, so toasts and screen changes caused by the tap are in place before
        // the checks run.
        run.idle(100);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String session() {
        // An empty string here means no session is stored.
        return SpUtils.getString(Constants.SP_AUTH);
    }

    /** Splash, main screen, Me tab, avatar: where a logged-out user is asked to log in. */
    private Activity openLoginFromStart() {
        Activity screen = run.next(run.launch(), 5000);
        // Launch may stop on a start screen, and its mBtnStart leads on to MainActivity.
        if (!(screen instanceof MainActivity)) {
            tap(screen, R.id.mBtnStart);
            screen = run.next(screen, 5000);
        }
        tap(screen, R.id.ll_me);
        // On the Me tab, a logged-out user who taps the avatar is sent to login.
        tap(screen, R.id.img_avatar);
        return focused(run.next(screen, 1000));
    }

    /** The window gains focus once shown (Robolectric's setup does not say so); the code boxes are built then. */
    private static Activity focused(Activity a) {
        a.onWindowFocusChanged(true);
        return a;
    }

    private Activity loginScreen() {
        return focused(run.start(new Intent(run.app, LoginCodeActivity.class)));
    }

    /** A user who registered with a password, through the app's login service. */
    private void registered(String password) {
        run.register(PHONE, password);
    }

    @Test
    public void theSmsCodeLogsTheUserIn() {
        registered("secret1");
        Activity login = openLoginFromStart();
        assertTrue(login instanceof LoginCodeActivity);

        type(login, R.id.etv_account, PHONE);
        tap(login, R.id.tv_get_code);
        // Once the code is sent, the phone step hides and the code step shows the phone and a
        // 60-second retry countdown.
        run.waitFor(5000, () -> shown(login, R.id.ll_code_container));
        assertFalse(shown(login, R.id.ll_phone_container));
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("重新获取(60)", ((TextView) login.findViewById(R.id.tv_retry)).getText().toString());

        // The backend keeps each code it sends, so the test can type the real one back.
        type(login, R.id.etv_code, run.backend.sentCode(PHONE));
        tap(login, R.id.tv_confirm);
        run.waitFor(5000, login::isFinishing);

        assertTrue(login.isFinishing());
        // The login screen reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(session().isEmpty());
        assertEquals(PHONE, AppSpUtils.getUserInfo().getMobile());
    }

    @Test
    public void thePhoneAndTheCodeAreCheckedBeforeLoggingIn() {
        registered("secret1");
        Activity login = loginScreen();
        tap(login, R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of PHONE, fails the format check, and no code step appears.
        type(login, R.id.etv_account, "1380000002");
        tap(login, R.id.tv_get_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(login, R.id.ll_code_container));

        type(login, R.id.etv_account, PHONE);
        tap(login, R.id.tv_get_code);
        run.waitFor(5000, () -> shown(login, R.id.ll_code_container));
        String sent = run.backend.sentCode(PHONE);
        // Only the first three characters of the sent code, too short for the form, so the screen
        // rejects it at once with the toast.
        type(login, R.id.etv_code, sent.substring(0, 3));
        tap(login, R.id.tv_confirm);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // A code of the right length that is not the one sent; if the sent code happens to be
        // 0000, the test uses 1111 instead.
        type(login, R.id.etv_code, "0000".equals(sent) ? "1111" : "0000");
        tap(login, R.id.tv_confirm);
        // The loading view hides when the server has answered.
        run.waitFor(5000, () -> !shown(login, R.id.view_loading));
        assertFalse("a wrong code keeps the screen open", login.isFinishing());
        assertTrue(session().isEmpty());

        // Back from the code step returns to the phone step and keeps the screen open.
        tap(login, R.id.view_back);
        assertTrue("back from the code step shows the phone step", shown(login, R.id.ll_phone_container));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aPhoneWithNoAccountIsSentToRegisterWithThePhoneFilledIn() {
        Activity login = loginScreen();
        type(login, R.id.etv_account, PHONE);
        tap(login, R.id.tv_get_code);
        // With no account, asking for a code opens registration with a toast and the phone already
        // filled in.
        Activity regist = run.next(login, 5000);
        assertTrue(regist instanceof RegistActivity);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, ((TextView) regist.findViewById(R.id.tv_phone)).getText().toString());

        // The backend keeps the registration code under "register" for this phone.
        type(regist, R.id.etv_code, run.backend.sentCode("register", PHONE));
        type(regist, R.id.etv_pwd, "secret1");
        type(regist, R.id.etv_pwd_confirm, "secret1");
        tap(regist, R.id.tv_regist);
        // Registering logs the user in and opens MainActivity.
        assertTrue(run.next(regist, 5000) instanceof MainActivity);
        assertEquals(PHONE, AppSpUtils.getUserInfo().getMobile());
    }

    @Test
    public void aRegisteredUserLogsInWithThePassword() {
        registered("secret1");
        Activity code = loginScreen();
        type(code, R.id.etv_account, PHONE);
        // Switching to password login carries the typed phone over and finishes the code screen.
        tap(code, R.id.tv_pwd_login);
        Activity pwd = run.next(code, 1000);
        assertTrue(pwd instanceof LoginPwdActivity);
        assertTrue(code.isFinishing());
        assertEquals(PHONE, ((EditText) pwd.findViewById(R.id.etv_account)).getText().toString());

        type(pwd, R.id.etv_pwd, "secret1");
        tap(pwd, R.id.tv_login);
        run.waitFor(5000, pwd::isFinishing);

        assertTrue(pwd.isFinishing());
        assertEquals(PHONE, AppSpUtils.getUserInfo().getMobile());
        assertFalse(session().isEmpty());
    }

    @Test
    public void thePasswordLoginNeedsBothFieldsAndTheRightPassword() {
        registered("secret1");
        Activity pwd = run.start(new Intent(run.app, LoginPwdActivity.class));
        tap(pwd, R.id.tv_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.etv_account, PHONE);
        tap(pwd, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.etv_pwd, "secret2");
        tap(pwd, R.id.tv_login);
        // A wrong password leaves the screen open with the mask hidden and no session stored.
        run.waitFor(5000, () -> !shown(pwd, R.id.view_loading));
        assertFalse(shown(pwd, R.id.view_mask));
        assertFalse(pwd.isFinishing());
        assertTrue(session().isEmpty());
    }

    @Test
    public void aFirstWechatLoginBindsAPhoneAndTheNextOneLogsStraightIn() {
        // The activity is built by hand to keep its controller, so the test can pause and resume
        // the screen later.
        ActivityController<LoginCodeActivity> controller =
                Robolectric.buildActivity(LoginCodeActivity.class, new Intent(run.app, LoginCodeActivity.class)).setup();
        Activity login = controller.get();
        tap(login, R.id.img_weixin_login);
        // The test device has no WeChat client, so the tap only raises this toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // what WeChat hands back after the user agrees; then the login screen comes back to the front
        bindingWechatAnswers("wx-code-1");
        // Coming back to the front is what makes the login screen act on the reply; here it starts
        // the bind screen.
        controller.pause().resume();
        run.waitFor(5000, () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = run.next(login, 1000);
        assertTrue(bind instanceof BindPhoneActivity);

        tap(bind, R.id.mTvGetCode); // no phone yet: the server's answer shows
        run.waitFor(5000, () -> "请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.mTvConfirm);
        // Before it sends anything, confirm checks for the phone first and then for the code.
        assertEquals("请输入短信手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.mEtvPhone, PHONE);
        tap(bind, R.id.mTvConfirm);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        tap(bind, R.id.mTvGetCode);
        run.waitFor(5000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The expected bind-screen label uses a full-width opening bracket, unlike the 重新获取(60)
        // text on the login screen.
        assertEquals("重新获取（60)", ((TextView) bind.findViewById(R.id.mTvGetCode)).getText().toString());
        // The backend keeps the bind code under "bind" for this phone.
        type(bind, R.id.mEtvCode, run.backend.sentCode("bind", PHONE));
        tap(bind, R.id.mTvConfirm);
        Activity main = run.next(bind, 5000);
        assertTrue(main instanceof MainActivity);
        assertTrue(bind.isFinishing());
        assertEquals(PHONE, AppSpUtils.getUserInfo().getMobile());

        // Clearing the session logs the user out again before the second WeChat reply.
        SpUtils.put(Constants.SP_AUTH, "");
        bindingWechatAnswers("wx-code-1");
        // The password screen picks up the reply. Because this WeChat code is now bound, the
        // screen logs in and finishes without starting another screen.
        Activity pwd = run.start(new Intent(run.app, LoginPwdActivity.class));
        run.waitFor(5000, pwd::isFinishing);
        assertTrue("the bound WeChat account logs in without a phone", pwd.isFinishing());
        assertFalse(session().isEmpty());
        assertNull(shadowOf(pwd).getNextStartedActivity());
    }

    private void bindingWechatAnswers(String code) {
        // Hands WXEntryActivity the reply that WeChat would deliver. An errCode of 0 marks
        // success, and the code is what the app sends on; the entry screen then finishes.
        WXEntryActivity entry = (WXEntryActivity) run.start(new Intent(run.app, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
