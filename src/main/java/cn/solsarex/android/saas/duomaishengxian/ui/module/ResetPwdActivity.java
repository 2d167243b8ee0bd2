/*
 * Walks a user through a three-step password reset on one screen: phone number entry, a picture
 * captcha drawn on the device, then an SMS code plus a new password. Only one of the three step
 * containers is visible at a time. onCreate shows the phone step, gotoPicCode switches to the
 * captcha step, and the success callback in getCode switches to the password step. The text
 * watchers only restyle fields and buttons; the click handlers repeat every check before acting.
 * The steps share mPhoneStr and mPicCodeStr, while a Handler-driven 60-second countdown uses count
 * and mCanGetCode to gate repeated SMS requests.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.Code;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.EncryptUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.blankj.utilcode.util.LogUtils;

/**
 * The bound view fields are null until ButterKnife.bind in onCreate fills them through
 * ResetPwdActivity_ViewBinding, and null again after that binding's unbind.
 */
public class ResetPwdActivity extends FullScreenActivity {
    @BindView(R.id.etv_account)
    EditText mEtvPhone;
    @BindView(R.id.view_code)
    View mViewCode;
    @BindView(R.id.etv_code)
    EditText mEtvCode;
    @BindView(R.id.tv_retry)
    TextView mTvRetry;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_reset)
    TextView mTvReset;
    @BindView(R.id.etv_pwd)
    EditText mEtvPwd;
    @BindView(R.id.etv_pwd_confirm)
    EditText mEtvPwdConfirm;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.img_code)
    ImageView mImgCode;
    @BindView(R.id.etv_pic_code)
    EditText mEtvPicCode;
    @BindView(R.id.tv_get_pic_code_confirm)
    TextView mTvPicCodeConfirm;
    @BindView(R.id.ll_pic_code)
    LinearLayout mLlPicCode;
    @BindView(R.id.ll_phone_container)
    View mPhoneContainer;
    @BindView(R.id.ll_pic_code_container)
    View mPicCodeContainer;
    @BindView(R.id.ll_pwd_container)
    View mPwdContainer;
    @BindView(R.id.v_status)
    View mStatusView;

    /**
     * Phone number captured when leaving the phone step; both the SMS request and the reset call
     * send this value rather than the current field text, so later edits to mEtvPhone have no
     * effect.
     */
    private String mPhoneStr = null;
    /**
     * Lowercased answer of the most recently drawn captcha; null until gotoPicCode runs and
     * replaced on every redraw, so only the answer to the image on screen can match.
     */
    private String mPicCodeStr = null;

    /**
     * Seconds left before another SMS request is allowed; set to 60 on a successful request and
     * lowered once per second by mRunnable.
     */
    private int count = 0;
    /**
     * Guards getCode against overlapping or early requests: cleared before each request, set again
     * on failure or when the countdown reaches zero.
     */
    private boolean mCanGetCode = true;
    /**
     * Created while the activity is constructed on the main thread, so the countdown ticks posted
     * here update views on that thread.
     */
    private Handler mHandler = new Handler();

    // 倒计时
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself each second while count stays positive; after getCode sets 60 the
            // first tick shows (59), the 59th shows (1), and the 60th reaches 0, restores the
            // plain label and allows getCode again.
            count--;
            if (count <= 0) {
                mTvRetry.setText("重新获取");
                mCanGetCode = true;
            } else {
                mTvRetry.setText("重新获取" + "(" + count + ")");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Binding must come right after setContentView, since every step below touches bound views;
     * the watchers only change backgrounds and never disable a button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);

        calculateViewHeight(mStatusView);

        // The flow starts on the phone step with the other two containers hidden.
        mPhoneContainer.setVisibility(View.VISIBLE);
        mPicCodeContainer.setVisibility(View.GONE);
        mPwdContainer.setVisibility(View.GONE);

        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneStr = mEtvPhone.getText().toString();
                // Only a length of 11 counts as complete; digits are not checked, so this merely
                // highlights the field and the get-code button.
                if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
        mEtvPicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String picCodeStr = mEtvPicCode.getText().toString();
                // Caps the input at 4 characters; setText re-enters this watcher with the trimmed
                // text, which passes straight through, and setSelection keeps the cursor at the
                // end.
                if (picCodeStr.length() > 4) {
                    picCodeStr = picCodeStr.substring(0, 4);
                    mEtvPicCode.setText(picCodeStr);
                    mEtvPicCode.setSelection(picCodeStr.length());
                }
                if (picCodeStr == null)
                    picCodeStr = "";
                // Mirrors the typed text into the boxes built by addCodeTextView: all boxes are
                // blanked, then box i gets character i, so "ab" fills boxes 0 and 1 and leaves 2
                // and 3 empty.
                for (int i = 0; i < mLlPicCode.getChildCount(); i++) {
                    TextView textView = (TextView) mLlPicCode.getChildAt(i);
                    textView.setText("");
                }

                for (int i = 0; i < picCodeStr.length(); i++) {
                    TextView textView = (TextView) mLlPicCode.getChildAt(i);
                    textView.setText("" + picCodeStr.charAt(i));
                }

                // Only the confirm button's look changes; checkPicCode still validates on click.
                if (picCodeStr.length() == 4) {
                    mTvPicCodeConfirm.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvPicCodeConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
        // The code, password and confirm watchers apply one rule to the reset button, and each one
        // also restyles only its own field; for the code field that is the separate mViewCode
        // view.
        mEtvCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeStr = mEtvCode.getText().toString();
                String pwdStr = mEtvPwd.getText().toString();
                String pwdConfirmStr = mEtvPwdConfirm.getText().toString();

                if (TextUtils.isEmpty(codeStr)) {
                    mViewCode.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mViewCode.setBackgroundResource(R.drawable.bg_input_yes);
                }

                // The reset button is highlighted only when all three fields are filled and both
                // passwords are equal, e.g. "abc" and "abc " stay unhighlighted.
                if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(pwdConfirmStr) && pwdStr.equals(pwdConfirmStr)) {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
        mEtvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeStr = mEtvCode.getText().toString();
                String pwdStr = mEtvPwd.getText().toString();
                String pwdConfirmStr = mEtvPwdConfirm.getText().toString();

                if (TextUtils.isEmpty(pwdStr)) {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(pwdConfirmStr) && pwdStr.equals(pwdConfirmStr)) {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
        mEtvPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeStr = mEtvCode.getText().toString();
                String pwdStr = mEtvPwd.getText().toString();
                String pwdConfirmStr = mEtvPwdConfirm.getText().toString();

                if (TextUtils.isEmpty(pwdConfirmStr)) {
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(pwdConfirmStr) && pwdStr.equals(pwdConfirmStr)) {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
    }

    /**
     * Removes any pending countdown tick so it cannot run against this activity's views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * The captcha boxes are sized from mTvGetCode's measured width, which is known only after
     * layout, so they are rebuilt on each focus change rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        addCodeTextView();
    }

    // 添加验证码框框
    private void addCodeTextView() {
        // Clearing first keeps repeated focus changes from stacking extra boxes.
        mLlPicCode.removeAllViews();

        int width = mTvGetCode.getMeasuredWidth();
        int viewWidth = DensityUtil.dip2px(this, 60);
        // Four 60dp squares span mTvGetCode's width, and the leftover space is split into three
        // equal gaps; e.g. with a width of 1000px and 60dp = 180px, the gap is (1000 - 720) / 3 =
        // 93px.
        int distance = (width - viewWidth * 4) / 3;
        // Already typed characters are copied back in, so rebuilding the boxes does not blank the
        // user's input.
        String picCodeStr = mEtvPicCode.getText().toString();
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            if (i < picCodeStr.length()) {
                textView.setText("" + picCodeStr.charAt(i));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewWidth);
            if (i != 0) {
                params.leftMargin = distance;
            } else {
                params.leftMargin = 0;
            }
            mLlPicCode.addView(textView, params);
        }
    }

    /**
     * One handler for all six clickable views, dispatched by view id; the binding class forwards
     * each click here.
     */
    @OnClick({R.id.view_back, R.id.tv_get_code, R.id.tv_reset_pic_code, R.id.tv_get_pic_code_confirm, R.id.tv_retry, R.id.tv_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:// 返回
                finish();
                break;
            case R.id.tv_get_code:// 获取验证码
                gotoPicCode();
                break;
            case R.id.tv_reset_pic_code:// 刷新图形验证码
                // Draws a fresh captcha the same way gotoPicCode does and replaces mPicCodeStr, so
                // the previous answer stops matching; the typed text is left as it is.
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                Bitmap bitmap = Code.getInstance().setWidth(width - DensityUtil.dip2px(this, 60))
                        .setHeight(DensityUtil.dip2px(this, 80))
                        .setTextSize(80)
                        .createBitmap();
                mImgCode.setImageBitmap(bitmap);
                mPicCodeStr = Code.getInstance().getCode().toLowerCase();
                LogUtils.d("code:" + mPicCodeStr);
                break;
            case R.id.tv_get_pic_code_confirm:// 验证图形验证码
                checkPicCode();
                break;
            case R.id.tv_retry:// 重新获取验证码
                getCode();
                break;
            case R.id.tv_reset:// 重置密码
                resetPwd();
                break;
        }
    }

    // 去图形验证码界面
    private void gotoPicCode() {
        // Checks only emptiness and a length of 11, showing a toast for the first that fails; any
        // 11 characters move the flow on.
        final String phoneStr = mEtvPhone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (phoneStr.length() != 11) {
            ToastUtils.show("手机号格式不正确");
            return;
        }

        // Stored before the step switch because every later step reads mPhoneStr rather than the
        // field.
        mPhoneStr = phoneStr;
        mPhoneContainer.setVisibility(View.GONE);
        mPicCodeContainer.setVisibility(View.VISIBLE);

        // 生成图形验证码
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The bitmap is the display width minus 60dp wide and 80dp tall, and the answer is read
        // back from the same Code instance right after createBitmap.
        Bitmap bitmap = Code.getInstance().setWidth(width - DensityUtil.dip2px(this, 60))
                .setHeight(DensityUtil.dip2px(this, 80))
                .setTextSize(80)
                .createBitmap();
        mImgCode.setImageBitmap(bitmap);
        // Lowercasing here and in checkPicCode makes the comparison case-insensitive.
        mPicCodeStr = Code.getInstance().getCode().toLowerCase();
    }

    private void checkPicCode() {
        // Requires exactly 4 characters and an exact match with the latest captcha before asking
        // for the SMS code; e.g. typing "ABc1" passes when "abc1" was drawn.
        String picCodeStr = mEtvPicCode.getText().toString().toLowerCase();
        if (TextUtils.isEmpty(picCodeStr) || picCodeStr.length() != 4) {
            ToastUtils.show("请输入4位图形验证码");
            return;
        }
        if (!picCodeStr.equals(mPicCodeStr)) {
            ToastUtils.show("图形验证码不正确");
            return;
        }
        getCode();
    }

    // 获取验证码
    private void getCode() {
        // Reached from the captcha confirm and from the retry label. Clearing the flag before
        // sending makes a second tap during the request or the countdown return at once.
        if (!mCanGetCode) {
            return;
        }
        mCanGetCode = false;
        LoginService.INSTANCE
                .get_validate_code_forget_password(mPhoneStr)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object body) throws Exception {
                        // On a retry this step switch is repeated, but the containers are already
                        // in that state.
                        mPicCodeContainer.setVisibility(View.GONE);
                        mPwdContainer.setVisibility(View.VISIBLE);

                        mTvPhone.setText(mPhoneStr);

                        count = 60;
                        mCanGetCode = false;
                        mTvRetry.setText("重新获取" + "(" + count + ")");
                        // Removing any pending tick first ensures that only one countdown chain
                        // ever lowers count.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 1000);
                    }

                    @Override
                    protected void onFailed(Throwable e, String errorMessage) {
                        super.onFailed(e, errorMessage);
                        // No countdown on failure, so the user may request again immediately.
                        mCanGetCode = true;
                    }
                });
    }

    // 重置密码
    private void resetPwd() {
        // Repeats the watcher checks and toasts the first that fails, in the order code, password,
        // confirm, match. It then sends the stored phone, the password passed through
        // EncryptUtil.md5 and the raw SMS code, and closes the screen only on success.
        String codeStr = mEtvCode.getText().toString();
        String pwdStr = mEtvPwd.getText().toString();
        String pwdConfirmStr = mEtvPwdConfirm.getText().toString();

        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.show("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtils.show("密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwdConfirmStr)) {
            ToastUtils.show("确认密码不能为空");
            return;
        }
        if (!pwdStr.equals(pwdConfirmStr)) {
            ToastUtils.show("两次密码不一致");
            return;
        }
        LoginService.INSTANCE
                .set_pwd(mPhoneStr, EncryptUtil.md5(pwdStr), codeStr)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object body) throws Exception {
                        ToastUtils.show("修改成功");
                        finish();
                    }
                });
    }
}
