/*
 * Walks through registration and password reset, both reached from the password-login screen,
 * against the test backend. SMS codes are read back from the backend, and the picture captcha from
 * Code.getInstance(). fromPasswordLogin() opens code login, moves to password login and then to
 * the chosen screen. The small helpers type into fields, tap with a short idle, and read
 * visibility and text. Success is also checked outside the UI, by calling the password-login
 * service directly with the chosen password.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RegistActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.ResetPwdActivity;
import cn.solsarex.android.saas.duomaishengxian.util.Code;

/** Registering and resetting a forgotten password (with the picture captcha), both from the password login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetJobTest {

    /**
     * All tests register or reset this one number.
     */
    private static final String PHONE = "13800000051";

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
        // Gives work posted by the click a chance to run before the next assertion.
        run.idle(100);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Code login, then "password login", then the link with this id. */
    private Activity fromPasswordLogin(int link) {
        Activity code = run.start(new Intent(run.app, LoginCodeActivity.class));
        tap(code, R.id.tv_pwd_login);
        Activity pwd = run.next(code, 1000);
        tap(pwd, link);
        Activity screen = run.next(pwd, 1000);
        // The screen is told it has window focus, as it would be once shown on a device.
        screen.onWindowFocusChanged(true);
        return screen;
    }

    private void registered(String password) {
        // Registers through the run's helper, bypassing the UI, for tests that need an existing
        // account.
        run.register(PHONE, password);
    }

    private boolean logsIn(String password) {
        // Logs in through the service with a fixed device id to check which password the backend
        // now accepts.
        return run.call(LoginService.INSTANCE.pwdLogin(PHONE, password, "device-1")).succeeded;
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndIsLoggedIn() {
        Activity regist = fromPasswordLogin(R.id.tv_regist);
        assertTrue(regist instanceof RegistActivity);
        type(regist, R.id.etv_account, PHONE);
        tap(regist, R.id.tv_get_code);
        // Getting the code swaps the phone step for the registration step and shows the phone that
        // was entered.
        run.waitFor(5000, () -> shown(regist, R.id.ll_regist_container));
        assertFalse(shown(regist, R.id.ll_phone_container));
        assertEquals(PHONE, text(regist, R.id.tv_phone));

        // The backend records codes by purpose and phone, so the register code is read back rather
        // than typed by hand.
        type(regist, R.id.etv_code, run.backend.sentCode("register", PHONE));
        type(regist, R.id.etv_pwd, "secret1");
        type(regist, R.id.etv_pwd_confirm, "secret1");
        tap(regist, R.id.tv_regist);
        Activity main = run.next(regist, 5000);

        assertTrue(main instanceof MainActivity);
        assertTrue(regist.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A non-empty auth value in shared preferences shows that registration also logged the
        // user in.
        assertFalse(SpUtils.getString(Constants.SP_AUTH).isEmpty());
        assertTrue("the chosen password now logs in", logsIn("secret1"));
    }

    @Test
    public void registeringChecksThePhoneTheFieldsAndTheCode() {
        Activity regist = fromPasswordLogin(R.id.tv_regist);
        // The phone is checked before any code is requested: first for being empty, then for
        // format. A 12-digit number fails the format check, and no code is recorded for it.
        tap(regist, R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.etv_account, "138000000511");
        tap(regist, R.id.tv_get_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(run.backend.sentCode("register", "138000000511"));

        // as the code login opens it for a phone that is not registered
        Intent intent = new Intent(run.app, RegistActivity.class).putExtra("phone", PHONE).putExtra("type", 1);
        // Type 1 with a phone opens directly at the second step, with the 60-second retry
        // countdown already running.
        Activity step2 = run.start(intent);
        assertTrue(shown(step2, R.id.ll_regist_container));
        assertEquals(PHONE, text(step2, R.id.tv_phone));
        assertEquals("重新获取(60)", text(step2, R.id.tv_retry));
        // Each tap is refused on the first problem in order: missing code, missing password,
        // missing confirmation, then mismatch.
        tap(step2, R.id.tv_regist);
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etv_code, "1234");
        tap(step2, R.id.tv_regist);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etv_pwd, "secret1");
        tap(step2, R.id.tv_regist);
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etv_pwd_confirm, "secret2");
        tap(step2, R.id.tv_regist);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(step2, R.id.etv_pwd_confirm, "secret1");
        tap(step2, R.id.tv_regist);
        // The loading view hides when the request ends. Code 1234 was never sent, so the screen
        // stays open and the password does not log in.
        run.waitFor(5000, () -> !shown(step2, R.id.view_loading));
        assertFalse("a code never sent is refused", step2.isFinishing());
        assertFalse(logsIn("secret1"));
    }

    @Test
    public void aForgottenPasswordIsResetAfterThePictureAndTheSmsCode() {
        registered("old111");
        Activity reset = fromPasswordLogin(R.id.tv_find_pwd);
        assertTrue(reset instanceof ResetPwdActivity);
        type(reset, R.id.etv_account, PHONE);
        tap(reset, R.id.tv_get_code);
        assertTrue(shown(reset, R.id.ll_pic_code_container));
        // The captcha must be drawn as an actual bitmap before the user can read it.
        assertNotNull(((BitmapDrawable) ((ImageView) reset.findViewById(R.id.img_code)).getDrawable()).getBitmap());

        // the user reads the picture; case does not matter
        type(reset, R.id.etv_pic_code, Code.getInstance().getCode().toUpperCase());
        tap(reset, R.id.tv_get_pic_code_confirm);
        // A correct captcha for a registered phone moves on to the password step.
        run.waitFor(5000, () -> shown(reset, R.id.ll_pwd_container));
        assertFalse(shown(reset, R.id.ll_pic_code_container));
        assertEquals(PHONE, text(reset, R.id.tv_phone));

        // Uses the code the backend recorded for reset, which is kept separately from the register
        // code.
        type(reset, R.id.etv_code, run.backend.sentCode("reset", PHONE));
        type(reset, R.id.etv_pwd, "new222");
        type(reset, R.id.etv_pwd_confirm, "new222");
        tap(reset, R.id.tv_reset);
        // Success finishes the screen. After that the new password logs in and the old one no
        // longer does.
        run.waitFor(5000, reset::isFinishing);

        assertTrue(reset.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("new222"));
        assertFalse(logsIn("old111"));
    }

    @Test
    public void theCaptchaIsCheckedOnThePhoneAndAnUnknownPhoneIsRefused() {
        Activity reset = fromPasswordLogin(R.id.tv_find_pwd);
        type(reset, R.id.etv_account, PHONE);
        tap(reset, R.id.tv_get_code);
        String shownCode = Code.getInstance().getCode();

        // Three characters fail the local length check. The next try changes only the fourth
        // character, so it passes the length check but fails the match. For example, if the shown
        // code ends in 2 it is sent with a 3 in that place, and otherwise with a 2.
        type(reset, R.id.etv_pic_code, shownCode.substring(0, 3));
        tap(reset, R.id.tv_get_pic_code_confirm);
        assertEquals("请输入4位图形验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etv_pic_code, shownCode.substring(0, 3) + (shownCode.charAt(3) == '2' ? '3' : '2'));
        tap(reset, R.id.tv_get_pic_code_confirm);
        run.idle(500);
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.etv_pic_code, shownCode);
        // The correct captcha passes, but this test never registered the phone. The refusal keeps
        // the picture step shown and the password step hidden.
        tap(reset, R.id.tv_get_pic_code_confirm);
        run.waitFor(5000, () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(reset, R.id.ll_pic_code_container));
        assertFalse(shown(reset, R.id.ll_pwd_container));
    }

    @Test
    public void theNewPasswordMustBeTypedTwiceAlike() {
        registered("old111");
        Activity reset = fromPasswordLogin(R.id.tv_find_pwd);
        type(reset, R.id.etv_account, PHONE);
        tap(reset, R.id.tv_get_code);
        type(reset, R.id.etv_pic_code, Code.getInstance().getCode());
        tap(reset, R.id.tv_get_pic_code_confirm);
        run.waitFor(5000, () -> shown(reset, R.id.ll_pwd_container));

        // An empty code is refused first. Then new222 against new333 is refused, the screen stays
        // open, and old111 still logs in.
        tap(reset, R.id.tv_reset);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etv_code, run.backend.sentCode("reset", PHONE));
        type(reset, R.id.etv_pwd, "new222");
        type(reset, R.id.etv_pwd_confirm, "new333");
        tap(reset, R.id.tv_reset);
        run.idle(500);

        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertTrue(logsIn("old111"));
    }
}
