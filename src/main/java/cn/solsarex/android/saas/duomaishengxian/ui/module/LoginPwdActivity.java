/*
 * Lets a user sign in with an account and password, or through WeChat authorization, then saves
 * the returned login token and user info. The "mode" extra, kept in mMode, decides how the screen
 * is left on back, on the back view and after a successful login. Two text watchers restyle the
 * input fields and the login button as the fields go empty or non-empty. The WeChat button sends
 * an authorization request; onResume later reads a code stored under "weixin_login_code", clears
 * it and exchanges it through LoginService.weixinLogin.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public class LoginPwdActivity extends FullScreenActivity {

    @BindView(R.id.tv_code_login) View mCodeLoginView;
    @BindView(R.id.etv_account) EditText mEtvAccount;
    @BindView(R.id.etv_pwd) EditText mEtvPwd;
    @BindView(R.id.tv_login) TextView mTvLogin;
    @BindView(R.id.tv_find_pwd) View mTvFindPwd;
    @BindView(R.id.tv_regist) View mTvRegist;
    @BindView(R.id.status_view) View mStatusView;
    @BindView(R.id.img_password) ImageView mImgPwd;
    @BindView(R.id.view_mask) View mViewMask;
    @BindView(R.id.view_loading) View mViewLoading;
    /**
     * Whether the password is currently shown as plain text; starts false to match the hidden
     * input type, and only the img_password click flips it.
     */
    private boolean isPwdSee = false;
    /**
     * Created in initWeixin at the end of onCreate and used only by the WeChat login button.
     */
    private IWXAPI mWxApi = null;
    @BindView(R.id.view_back)
    View mBackView;

    /**
     * Read from the "mode" extra, default 0. With 1, leaving the screen or a successful login
     * starts MainActivity; any other value returns to the caller, with RESULT_OK after a
     * successful login.
     */
    private int mMode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        mMode = getIntent().getIntExtra("mode", 0);

        // Prefills the account from the "phone" extra and puts the cursor after the last digit.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            mEtvAccount.setText(phone);
            mEtvAccount.setSelection(phone.length());
        }

        // Each watcher reads both fields, so editing either one keeps the login button current.
        // The account background depends only on the account; the button needs both fields.
        // Example: account "138" and empty password gives bg_input_yes on the account and
        // bg_login_enable_no on the button.
        mEtvAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEtvAccount.getText().toString();
                String pwd = mEtvPwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    mEtvAccount.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvAccount.setBackgroundResource(R.drawable.bg_input_yes);
                }
                // The button is only restyled, never disabled, so checkLogin still has to reject
                // empty input.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });

        // Mirror of the account watcher, but the field background follows the password field
        // instead.
        mEtvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEtvAccount.getText().toString();
                String pwd = mEtvPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_yes);
                }
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable);
                }

            }
        });
        initWeixin();
    }

    /**
     * With mode 1, back opens MainActivity instead of returning to whatever started this screen.
     */
    @Override
    public void onBackPressed() {
        if (mMode == 1) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initWeixin() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * One handler for all bound clicks, dispatched by view id.
     */
    @OnClick({R.id.view_back, R.id.tv_code_login, R.id.tv_login, R.id.tv_regist, R.id.tv_find_pwd, R.id.img_password, R.id.img_weixin_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                // The back view finishes in both modes and opens MainActivity first only in mode
                // 1, matching onBackPressed.
                if (mMode == 1) {
                    startActivity(new Intent(activity, MainActivity.class));
                }
                finish();
                break;
            case R.id.tv_code_login:
                // Forwards the typed phone, when non-empty, and mMode. The zero transition plus
                // finish swaps the two login screens in place rather than stacking them.
                Intent intent = new Intent(this, LoginCodeActivity.class);
                String phone = mEtvAccount.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    intent.putExtra("phone", phone);
                }
                intent.putExtra("mode", mMode);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.tv_login:
                checkLogin();
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.img_password:
                // Switches between hidden and visible password input types. setSelection puts the
                // cursor back at the end of the text after the input type change.
                if (isPwdSee) {
                    isPwdSee = false;
                    mEtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtvPwd.setSelection(mEtvPwd.getText().length());
                    mImgPwd.setImageResource(R.mipmap.password_hide);
                } else {
                    isPwdSee = true;
                    mEtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEtvPwd.setSelection(mEtvPwd.getText().length());
                    mImgPwd.setImageResource(R.mipmap.password_see);
                }
                break;
            case R.id.img_weixin_login:
                // Shows a toast when the WeChat client is missing; otherwise sends a SendAuth
                // request with the user-info scope and a fixed state string.
                if (mWxApi != null && !mWxApi.isWXAppInstalled()) {
                    ToastUtils.show("您的设备未安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    mWxApi.sendReq(req);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The stored code is cleared before weixinLogin runs, so a later resume does not send the same
     * code again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String code = SpUtils.getString("weixin_login_code");
        if (!TextUtils.isEmpty(code)) {
            SpUtils.put("weixin_login_code", "");
            weixinLogin(code);
        }
    }

    /**
     * Validates that both fields are non-empty, showing a prompt and returning on the first empty
     * one. It then covers the screen with the mask and loading views and calls pwdLogin with the
     * JPush registration ID.
     */
    private void checkLogin() {
        String phone = mEtvAccount.getText().toString();
        String pwd = mEtvPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }
        mViewMask.setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.VISIBLE);

        LoginService.INSTANCE.pwdLogin(phone, pwd, JPushInterface.getRegistrationID(this))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo body) throws Exception {
                        // The overlay is hidden in both callbacks, so it never stays up after the
                        // request ends.
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);
                        // The token and user info are saved before the screen is left, so
                        // whichever screen follows already has them.
                        SpUtils.put(Constants.SP_AUTH, body.getLoginToken());
                        AppSpUtils.saveUserInfo(body);
                        if (mMode == 1) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable, String customMsg) {
                        // Only the overlay is removed; the typed account and password stay, so the
                        // user can retry.
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Exchanges a WeChat code for a login. Unlike checkLogin it shows no mask or loading view, and
     * on success it leaves the screen the same way.
     */
    private void weixinLogin(String code) {
        LoginService.INSTANCE.weixinLogin(code)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo body) throws Exception {
                        SpUtils.put(Constants.SP_AUTH, body.getLoginToken());
                        AppSpUtils.saveUserInfo(body);
                        if (mMode == 1) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    protected void onApiException(@NotNull String code, @Nullable String message, @Nullable UserInfo data) {
                        // The super call runs first. When the API code is "20017", the returned
                        // data is passed as the "info" extra to BindPhoneActivity, and this screen
                        // stays open underneath.
                        super.onApiException(code, message, data);
                        if ("20017".equals(code)){
                            Intent intent = new Intent(LoginPwdActivity.this, BindPhoneActivity.class);
                            intent.putExtra("info", data);
                            startActivity(intent);
                        }
                    }
                });
    }
}
