/*
 * Drives the Me tab and the screens reached from it through Robolectric, against the backend that
 * AppRun starts, logging in as PHONE where a session is needed. Most tests reach a screen by
 * chaining tap, which clicks a view and takes the activity that click started. They then compare
 * the text on screen with what the app's own services return for the same account. The shared run
 * holds the backend, which stop shuts down after each test, and the session kept under
 * Constants.SP_AUTH, which two tests read or clear directly.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.Config;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AboutActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AccountSecureActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LogoutActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.ModifyPwdActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SettingActivity;

/** The "Me" dashboard and settings and account security (about, password change, account cancellation). */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

    /**
     * Account used by every logged-in test here; the password test expects it masked to its first
     * three and last three digits, 138*****031.
     */
    private static final String PHONE = "13800000031";

    /**
     * One AppRun per test instance, so each test gets its own backend, stopped in stop.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /**
     * Opens the Me tab on a fresh main screen; the wait's condition never holds, so only its 2000
     * ms timeout ends it, which gives the profile and coupon requests time to land.
     */
    private Activity meTab() {
        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_me).performClick();
        run.waitFor(2000, () -> false);
        return main;
    }

    /**
     * Clicks the view with that id and answers the activity the click started, allowing 1000 ms
     * for it to appear.
     */
    private Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return run.next(a, 1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoggedInUserSeesProfileMembershipAndCoupons() {
        run.logIn(PHONE);
        // Reads the same user record the tab shows, so the expected nickname comes from the
        // backend rather than a fixed string.
        UserInfo user = run.call(IndexService.INSTANCE.get_user_info()).data;

        Activity main = meTab();

        // An absent or empty nickname is shown as the placeholder text, so the expected value
        // takes the same branch.
        String name = user.getZmdName() == null || user.getZmdName().isEmpty() ? "未设置昵称" : user.getZmdName();
        assertEquals(name, text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.mTvLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_verify).getVisibility());
        assertEquals("查看更多行情分析", text(main, R.id.tv_verify_desc));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_coupon_count).getVisibility());
        // A one-slot array lets the subscriber lambda store the raw body, and the wait below polls
        // it until it is set or 5000 ms pass.
        String[] coupons = new String[1];
        UserService.INSTANCE.getCouponTotal().subscribe(body -> coupons[0] = body.string());
        run.waitFor(5000, () -> coupons[0] != null);
        // The raw JSON carries allCount as a quoted string, so a shown count of 3 must appear as
        // "allCount":"3".
        assertTrue(coupons[0].contains("\"allCount\":\"" + text(main, R.id.tv_coupon_count) + "\""));
    }

    @Test
    public void loggedOutEveryEntryAsksForLogin() {
        Activity main = meTab();

        assertEquals(View.VISIBLE, main.findViewById(R.id.mTvLogin).getVisibility());
        assertTrue(tap(main, R.id.img_setting) instanceof LoginCodeActivity);
        assertTrue(tap(main, R.id.me_address) instanceof LoginCodeActivity);
    }

    @Test
    public void afterLoggingOutTheMeTabDropsTheLastUsersCouponCount() {
        run.logIn(PHONE);
        // Builds its own controller, unlike meTab, so the test can pause and resume the same
        // activity afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.ll_me).performClick();
        run.waitFor(2000, () -> false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_coupon_count).getVisibility());

        SpUtils.put(Constants.SP_AUTH, ""); // the session ends, as the account screen's log-out does
        // The pause and resume cycle makes the tab redraw from the now empty session, and the
        // short idle lets that finish before the checks.
        controller.pause().resume();
        run.idle(300);

        assertEquals(View.VISIBLE, main.findViewById(R.id.mTvLogin).getVisibility());
        // The coupon count must be hidden, not left showing the previous user's number.
        assertEquals(View.GONE, main.findViewById(R.id.tv_coupon_count).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndTheServiceContacts() {
        run.logIn(PHONE);
        Config config = run.call(UserService.INSTANCE.getConfig()).data;

        Activity setting = tap(meTab(), R.id.img_setting);
        assertTrue(setting instanceof SettingActivity);
        Activity about = tap(setting, R.id.mViewAbout);
        assertTrue(about instanceof AboutActivity);
        // The contacts arrive from a request after the screen opens, so the wait holds until the
        // phone field is no longer empty.
        run.waitFor(3000, () -> !text(about, R.id.tv_mobile).isEmpty());

        assertEquals("版本 1.0.0", text(about, R.id.tv_version));
        assertEquals(config.getServiceTel(), text(about, R.id.tv_mobile));
        assertEquals(config.getEmail(), text(about, R.id.tv_email));
    }

    @Test
    public void cancellingTheAccountEndsTheSessionAndOpensLogin() {
        run.logIn(PHONE);

        Activity secure = tap(tap(meTab(), R.id.img_setting), R.id.mViewAccountSecure);
        assertTrue(secure instanceof AccountSecureActivity);
        assertEquals(PHONE, text(secure, R.id.tv_mobile));
        Activity logout = tap(secure, R.id.ll_logout);
        assertTrue(logout instanceof LogoutActivity);

        // Confirming the cancellation must lead straight to the login screen, started from the
        // cancellation screen.
        Activity login = tap(logout, R.id.mTvLogout);

        assertTrue(login instanceof LoginCodeActivity);
        // The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays on the
        // back stack after the account is gone.
        assertNotEquals(0, login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", SpUtils.getString(Constants.SP_AUTH));
        assertFalse("the server no longer knows the user", run.call(IndexService.INSTANCE.get_user_info()).succeeded);
    }

    @Test
    public void aCancellationTheServerDoesNotTakeShowsTheConditionsDialog() {
        run.logIn(PHONE);
        Activity secure = tap(tap(meTab(), R.id.img_setting), R.id.mViewAccountSecure);
        Activity logout = tap(secure, R.id.ll_logout);
        // Stopping the backend before the click makes the cancellation request fail, which is the
        // case under test.
        run.backend.stop();

        logout.findViewById(R.id.mTvLogout).performClick();
        run.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("抱歉"));
        // The failed cancellation must leave the stored session in place.
        assertFalse(SpUtils.getString(Constants.SP_AUTH).isEmpty());
    }

    @Test
    public void changingThePasswordChecksTheFormThenTheSmsCode() {
        run.logIn(PHONE);
        Activity secure = tap(tap(meTab(), R.id.img_setting), R.id.mViewAccountSecure);
        Activity pwd = tap(secure, R.id.ll_modify_pwd);
        assertTrue(pwd instanceof ModifyPwdActivity);
        // The waitFor result is asserted here, so a mobile line that never loads fails the test
        // instead of passing on.
        assertTrue(run.waitFor(3000, () -> text(pwd, R.id.mTvMobile).equals("当前手机号 138*****031")));

        pwd.findViewById(R.id.mTvGetCode).performClick();
        assertTrue(run.waitFor(3000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // The four submissions trace the order of the checks: an empty code is reported first even
        // with matching passwords, then an empty second password, then a mismatch. Only a
        // well-formed form reaches the server, which rejects the code 000.
        confirm(pwd, "", "abc123", "abc123", "请输入短信验证码");
        confirm(pwd, "000", "abc123", "", "请输入密码");
        confirm(pwd, "000", "abc123", "abc124", "两次密码不一致");
        confirm(pwd, "000", "abc123", "abc123", "验证码错误");
        // A rejected code must keep the screen open for another try.
        assertFalse(pwd.isFinishing());
    }

    /**
     * Fills the three fields, submits, and asserts that the named toast appears within 3000 ms;
     * the toast text is also the assertion message, so a failure names the step that did not
     * produce it.
     */
    private void confirm(Activity a, String code, String pwd1, String pwd2, String toast) {
        ((EditText) a.findViewById(R.id.mEtvCode)).setText(code);
        ((EditText) a.findViewById(R.id.mEtvPwd1)).setText(pwd1);
        ((EditText) a.findViewById(R.id.mEtvPwd2)).setText(pwd2);
        a.findViewById(R.id.mTvConfirm).performClick();
        assertTrue(toast, run.waitFor(3000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }
}
