/*
 * Runs a two-step phone registration screen. The first panel takes an 11-character phone number
 * and requests an SMS code; when that succeeds, the second panel collects the code and two
 * password entries and submits them. A 60-second countdown on mHandler, shared through count and
 * mCanGetCode, gates repeat code requests. A nonzero "type" extra opens the second panel directly
 * with the countdown already running. Text watchers only restyle the inputs and buttons, so the
 * clicks validate again; a successful registration stores the token and user info, reports a
 * register event and opens MainActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.EncryptUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.RomUtils;
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils;

import com.bytedance.applog.GameReportHelper;

public class RegistActivity extends FullScreenActivity {

    @BindView(R.id.view_status_placeholder)
    View mStatusView;

    @BindView(R.id.ll_phone_container)
    View mPhoneContainer;
    @BindView(R.id.etv_account)
    EditText mEtvPhone;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    @BindView(R.id.ll_regist_container)
    View mRegistContainer;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.etv_code)
    EditText mEtvCode;
    @BindView(R.id.etv_pwd)
    EditText mEtvPwd;
    @BindView(R.id.etv_pwd_confirm)
    EditText mEtvPwdConfirm;
    @BindView(R.id.tv_regist)
    TextView mTvRegist;

    @BindView(R.id.view_code)
    View mViewCode;

    @BindView(R.id.tv_retry)
    TextView mTvRetry;

    @BindView(R.id.view_mask)
    View mViewMask;
    @BindView(R.id.view_loading)
    View mViewLoading;

    /**
     * Zero starts on the phone panel. Any other value shows the code/password panel at once and
     * starts the countdown as if a code had just been sent.
     */
    private int mType = 0;
    /**
     * The number sent with the registration request: taken from the "phone" extra, or from the
     * typed number once a code request succeeds.
     */
    private String mPhoneStr;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity and
     * the countdown can update views.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before a code can be requested again. Each tick decrements first: starting at
     * 60, the label shows (60), then (59) one second later, and the sixtieth tick reaches 0 and
     * re-enables requests.
     */
    private int count = 0;
    /**
     * False from the moment a code request is sent until it fails or the countdown ends; getCode
     * returns early while it is false, which also ignores taps during an in-flight request.
     */
    private boolean mCanGetCode = true;
    // Counts down once per second until the code may be requested again
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count <= 0) {
                mTvRetry.setText("重新获取");
                mTvRetry.setTextColor(Color.parseColor("#4266ef"));
                mCanGetCode = true;
            } else {
                mTvRetry.setText("重新获取(" + count + ")");
                // The runnable reposts itself only while count stays positive, so the chain stops
                // on its own; onDestroy removes any tick still pending.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // A missing "type" extra defaults to 0, the phone-entry panel.
        mType = getIntent().getIntExtra("type", 0);
        mPhoneStr = getIntent().getStringExtra("phone");
        if (mType == 0) {
            mPhoneContainer.setVisibility(View.VISIBLE);
            mRegistContainer.setVisibility(View.GONE);
        } else {
            mPhoneContainer.setVisibility(View.GONE);
            mRegistContainer.setVisibility(View.VISIBLE);
            mTvPhone.setText(mPhoneStr);
            // The hidden phone field is filled too, because a retry from this panel reads the
            // number from mEtvPhone in getCode.
            mEtvPhone.setText(mPhoneStr);
            // Same countdown start as after a successful code request: the label is grayed and
            // requests are blocked for 60 seconds.
            count = 60;
            mCanGetCode = false;
            mTvRetry.setText("重新获取(" + count + ")");
            mTvRetry.setTextColor(Color.parseColor("#999999"));
            mHandler.postDelayed(mRunnable, 1000);
        }

        // Only restyles the field and the get-code button on whether the text is exactly 11
        // characters; getCode repeats the check and shows a toast.
        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = mEtvPhone.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });

        // The password, confirmation and code watchers each re-evaluate the same condition, so
        // whichever field changed last decides how the register button looks; the button stays
        // clickable either way.
        mEtvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = mEtvCode.getText().toString();
                String pwd = mEtvPwd.getText().toString();
                String pwdConfirm = mEtvPwdConfirm.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_yes);
                }
                // Register looks enabled only when all three fields are non-empty and the two
                // passwords match exactly; "abc" against "abc " stays disabled.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm) || !pwd.equals(pwdConfirm)) {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });

        mEtvPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = mEtvCode.getText().toString();
                String pwd = mEtvPwd.getText().toString();
                String pwdConfirm = mEtvPwdConfirm.getText().toString();
                if (TextUtils.isEmpty(pwdConfirm)) {
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_yes);
                }
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm) || !pwd.equals(pwdConfirm)) {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });

        mEtvCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = mEtvCode.getText().toString();
                String pwd = mEtvPwd.getText().toString();
                String pwdConfirm = mEtvPwdConfirm.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    mViewCode.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mViewCode.setBackgroundResource(R.drawable.bg_input_yes);
                }
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm) || !pwd.equals(pwdConfirm)) {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable_no);
                } else {
                    mTvRegist.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the runnable never fires after the activity is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @OnClick({R.id.view_back, R.id.tv_get_code, R.id.tv_regist, R.id.tv_retry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.tv_get_code:
            // Both the first-panel button and the retry label go through the same mCanGetCode gate
            // in getCode.
            case R.id.tv_retry:
                getCode();
                break;
            case R.id.tv_regist:
                regist();
                break;
        }
    }

    private void getCode() {
        // Blocks requests while one is in flight or the countdown is still running.
        if(!mCanGetCode) {
            return;
        }

        final String phoneStr = mEtvPhone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.show("请输入手机号");
        } else if (phoneStr.length() != 11) {
            ToastUtils.show("手机号格式不正确");
        } else {
            // Set before subscribing so a second tap during the request is ignored; only onFailed
            // or the countdown's end clears it.
            mCanGetCode = false;
            LoginService.INSTANCE.getRegistCode(phoneStr)
                    .compose(ResponseTransformer.<Object>transform())
                    .compose(this.<Object>bindUntilDestroy())
                    .subscribe(new HttpObserver<Object>() {
                        @Override
                        protected void onSucceed(@Nullable Object o) throws Exception {
                            // On success the panels switch, and the number that was actually sent
                            // becomes mPhoneStr for the later registration.
                            mPhoneContainer.setVisibility(View.GONE);
                            mRegistContainer.setVisibility(View.VISIBLE);
                            mPhoneStr = phoneStr;
                            mTvPhone.setText(phoneStr);

                            // Starts the 60-second countdown; mCanGetCode stays false until the
                            // runnable brings count to 0.
                            count = 60;
                            mCanGetCode = false;
                            mTvRetry.setText("重新获取(" + count + ")");
                            mTvRetry.setTextColor(Color.parseColor("#999999"));
                            mHandler.postDelayed(mRunnable, 1000);
                        }

                        @Override
                        protected void onFailed(Throwable e, String errorMessage) {
                            super.onFailed(e, errorMessage);
                            // A failed request lifts the gate at once so the user can try again
                            // without waiting.
                            mCanGetCode = true;
                        }
                    });
        }
    }

    /**
     * Checks run in a fixed order (code, password, confirmation, match), and only the first
     * failure is shown as a toast.
     */
    private void regist() {
        String code = mEtvCode.getText().toString();
        String pwd = mEtvPwd.getText().toString();
        String pwdConfirm = mEtvPwdConfirm.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("短信验证码不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("密码不能为空");
        } else if (TextUtils.isEmpty(pwdConfirm)) {
            ToastUtils.show("确认密码不能为空");
        } else if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show("两次密码不一致");
        } else {
            // The mask and loading views cover the form during the request; both callbacks hide
            // them again.
            mViewMask.setVisibility(View.VISIBLE);
            mViewLoading.setVisibility(View.VISIBLE);
        // Registers the number stored in mPhoneStr, not whatever the phone field holds now, and
        // passes the password through EncryptUtil.md5 before sending.
        LoginService.INSTANCE.regist(mPhoneStr, code, EncryptUtil.md5(pwd))
                .compose(ResponseTransformer.<UserInfo>transform())
                .compose(this.<UserInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);
                        // A successful response with a null body still counts as a failed
                        // registration and only shows a toast.
                        if (userInfo != null) {
                            ToastUtils.show("注册成功");
                            // Stores the login token under Constants.SP_AUTH and saves the full
                            // user info before reporting the "mobile" register event.
                            SpUtils.put(Constants.SP_AUTH, userInfo.getLoginToken());
                            AppSpUtils.saveUserInfo(userInfo);
                            GameReportHelper.onEventRegister("mobile", true);

                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            // Finishes so that Back from MainActivity does not return to
                            // registration.
                            finish();
                        } else {
                            ToastUtils.show("注册失败");
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String errorMessage) {
                        // Only hides the overlay, so the user can edit the form and submit again.
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);
                    }
                });
        }
    }

    @Override
    public void setStatusBarTextColor(Activity activity, boolean isDark) {
        // Any ROM type other than the three handled leaves the status bar text color unchanged.
        int lightStatusBarAvailableRomType = RomUtils.getLightStatusBarAvailableRomType();
        // 1: MIUI, 2: Flyme, 3: native Android
        if (lightStatusBarAvailableRomType == 1) {
            StatusBarUtils.MIUISetStatusBarLightMode(activity, isDark);
        } else if (lightStatusBarAvailableRomType == 2) {
            StatusBarUtils.FlymeSetStatusBarLightMode(activity, isDark);
        } else if (lightStatusBarAvailableRomType == 3) {
            StatusBarUtils.setAndroidNativeLightStatusBar(activity, isDark);
        }
    }
}
