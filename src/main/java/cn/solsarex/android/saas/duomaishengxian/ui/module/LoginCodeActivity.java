/*
 * Drives a two-step phone login. The user types an 11-character number and requests an SMS code,
 * then enters a 4-character code that is posted with the JPush registration ID to LoginService.
 * mIndex tracks which step is visible, and mMobileStr keeps the number accepted by getCode for the
 * later login call. mCodeStr is kept in step with the code field by ValicateCodeWatcher and shown
 * in four boxes built by addCodeTextView. A WeChat path sends an auth request and, on a later
 * onResume, exchanges a stored code through weixinLogin, while mMode decides whether success and
 * back navigation open MainActivity or just close the screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public class LoginCodeActivity extends FullScreenActivity {

    @BindView(R.id.etv_account)
    EditText mEtvPhone;

    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    @BindView(R.id.ll_phone_container)
    View mPhoneContainer;

    @BindView(R.id.ll_code_container)
    View mCodeContainer;

    @BindView(R.id.ll_code)
    LinearLayout mLlCode;

    @BindView(R.id.etv_code)
    EditText mEtvCode;

    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    @BindView(R.id.tv_mobile)
    TextView mTvMobile;

    @BindView(R.id.status_view)
    View mStatusView;

    @BindView(R.id.tv_retry)
    TextView mTvRetry;

    @BindView(R.id.tv_bottom)
    TextView mTvBottom;

    @BindView(R.id.img_weixin_login)
    View mViewWeixinLogin;

    @BindView(R.id.view_mask)
    View mViewMask;

    @BindView(R.id.view_loading)
    View mViewLoading;

    /**
     * 0 while the phone step is shown, 1 after showInputCodeView switches to the code step; the
     * back button reads it to step back instead of closing.
     */
    private int mIndex = 0;

    /**
     * Null until the code field first changes; login() does nothing while it is null.
     */
    private String mCodeStr = null;
    /**
     * Only set by getCode after its length checks pass, so login and the register hand-off send
     * the number that was validated, not whatever the field holds now.
     */
    private String mMobileStr = "";

    private IWXAPI mWxApi = null;

    /**
     * Keeps getCode from starting a second request while one is pending; every early return and
     * every observer callback resets it.
     */
    private boolean mIsGetCoding = false;

    private int mMode = 0; // 页面打开方式 0:正常，1:返回或登录后进入主页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        ButterKnife.bind(this);

        calculateViewHeight(mStatusView);

        mPhoneContainer.setVisibility(View.VISIBLE);
        mCodeContainer.setVisibility(View.GONE);

        // Defaults to 0 when the caller passes no "mode" extra.
        mMode = getIntent().getIntExtra("mode", 0);

        String phone = getIntent().getStringExtra("phone");
        // The watcher is added after this setText, so a prefilled number does not run
        // checkPhoneState until the next edit.
        if(!TextUtils.isEmpty(phone)){
            mEtvPhone.setText(phone);
            mEtvPhone.setSelection(phone.length());
        }

        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPhoneState();
            }
        });

        mEtvCode.addTextChangedListener(new ValicateCodeWatcher());

        // This listener does not read mCount, so a tap requests a new code whether or not the
        // countdown has reached zero.
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        initText();

        initWeixin();
    }

    private void initWeixin() {
        // The app id must be registered before sendReq is used in onClick.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initText() {
        SpannableString spannableString = new SpannableString("点击登录或完成账号注册表示您已阅读并同意多麦生鲜《用户协议》 《隐私政策》");
        ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // Indices refer to the fixed text above: index 24 is the first 《 and the text is 37
        // characters long, so both bracketed titles and the space between them take the primary
        // color.
        spannableString.setSpan(what, 24, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Each link opens a page in WebActivity, with the path passed through
        // RetrofitProvider.apiHost; updateDrawState only drops the underline, so the color span
        // still applies.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginCodeActivity.this, RetrofitProvider.apiHost("http://203.0.113.10:8081/h5/agreement/buyer/service"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//to remove underline
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginCodeActivity.this, RetrofitProvider.apiHost("http://203.0.113.10:8081/h5/agreement/buyer/yinsi"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//to remove underline
            }
        };

        // End indices are exclusive: the first link covers 24 to 28 and the second covers 31 to
        // 36, so the space at 30 is not clickable.
        spannableString.setSpan(clickableSpan, 24, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 31, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // ClickableSpan only receives taps once LinkMovementMethod is set; the transparent
        // highlight hides the pressed background.
        mTvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBottom.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvBottom.setText(spannableString);
    }

    @Override
    public void onBackPressed() {
        // In mode 1, back opens MainActivity and closes this screen instead of returning to the
        // previous one.
        if(mMode == 1){
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored code is cleared before weixinLogin runs, so it is used once and later resumes
        // skip the call.
        String code = SpUtils.getString("weixin_login_code");
        if(!TextUtils.isEmpty(code)){
            SpUtils.put("weixin_login_code", "");
            weixinLogin(code);
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the countdown so mCountRunnable cannot update mTvRetry after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountRunnable);

        super.onDestroy();
    }

    /**
     * Rebuilds exactly four boxes each call, refilling any digits already in mCodeStr. Box size is
     * 60 dp, and the gaps share the rest of mTvGetCode's measured width: with w = 1000 px and 60
     * dp = 180 px, space = (1000 - 720) / 3 = 93 px, applied left of boxes 2 to 4.
     */
    private void addCodeTextView() {
        mLlCode.removeAllViews();
        int w = mTvGetCode.getMeasuredWidth();
        int width = DensityUtil.dip2px(this, 60);

        int space = (w - width * 4) / 3;

        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            if(mCodeStr != null && i < mCodeStr.length()){
                textView.setText(mCodeStr.charAt(i) + "");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            if(i != 0){
                layoutParams.leftMargin = space;
            }else{
                layoutParams.leftMargin = 0;
            }
            mLlCode.addView(textView, layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boxes are built here because a view's measured width stays 0 until layout has run;
        // ValicateCodeWatcher relies on these four children existing.
        super.onWindowFocusChanged(hasFocus);
        addCodeTextView();
    }

    @OnClick({R.id.view_back, R.id.tv_get_code, R.id.tv_confirm, R.id.img_weixin_login, R.id.tv_pwd_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                // On the phone step, back closes the screen, opening MainActivity first in mode 1;
                // on the code step, it returns to the phone step and refreshes the button
                // backgrounds.
                if (mIndex == 0) {
                    if(mMode == 1){
                        startActivity(new Intent(activity, MainActivity.class));
                    }
                    finish();
                } else {
                    mIndex = 0;
                    mPhoneContainer.setVisibility(View.VISIBLE);
                    mCodeContainer.setVisibility(View.GONE);
                    checkPhoneState();
                }
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_confirm:
                login();
                break;
            case R.id.img_weixin_login:
                // Shows a toast and stops if the WeChat client is not installed; otherwise sends a
                // SendAuth request with the snsapi_userinfo scope.
                if(mWxApi != null && !mWxApi.isWXAppInstalled()){
                    ToastUtils.show("您的设备未安装微信客户端");
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mWxApi.sendReq(req);
                break;
            case R.id.tv_pwd_login:
                // Carries the typed number, if any, and mMode to the password screen, then
                // finishes this one with no transition animation.
                String uName = mEtvPhone.getText().toString();
                Intent intent = new Intent(this, LoginPwdActivity.class);
                if(!TextUtils.isEmpty(uName)){
                    intent.putExtra("phone", uName);
                }
                intent.putExtra("mode", mMode);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    private void checkPhoneState() {
        String text = mEtvPhone.getText().toString();
        // Only the length is checked, so any 11 characters switch the field and button to their
        // enabled backgrounds; getCode repeats the check before sending.
        if (!TextUtils.isEmpty(text) && text.length() == 11) {
            mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
            mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
        } else {
            mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
            mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Checks that the field holds exactly 11 characters, then asks the server to send a code;
        // success moves to the code step.
        if(mIsGetCoding) return;

        mIsGetCoding = true;

        String text = mEtvPhone.getText().toString();
        if(TextUtils.isEmpty(text)){
            ToastUtils.show("请输入手机号");
            mIsGetCoding = false;
            return;
        }

        if(text.length() != 11){
            ToastUtils.show("手机号格式不正确");
            mIsGetCoding = false;
            return;
        }

        mMobileStr = text;

        LoginService.INSTANCE.get_validate_code(mMobileStr).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
            @Override
            protected void onSucceed(@Nullable Object bean) throws Exception {
                mIsGetCoding = false;

                showInputCodeView();
            }

            @Override
            protected void onApiException(@NotNull String code, @Nullable String msg, @Nullable Object data) {
                super.onApiException(code, msg, data);

                mIsGetCoding = false;

                // API code 20002 opens RegistActivity with the validated number and type 1; every
                // API error still goes through the superclass handler first.
                if("20002".equals(code)){
                    // 跳转注册
                    Intent intent = new Intent(LoginCodeActivity.this, RegistActivity.class);
                    intent.putExtra("phone", mMobileStr);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }

            @Override
            protected void onFailed(Throwable error, String msg) {
                mIsGetCoding = false;
            }
        });
    }

    private void showInputCodeView() {
        // removeCallbacks runs before the new post so a repeat call does not leave two chains
        // running, which would make the count drop twice per second.
        mIndex = 1;
        mPhoneContainer.setVisibility(View.GONE);
        mCodeContainer.setVisibility(View.VISIBLE);
        mTvMobile.setText(mMobileStr);
        mCount = 60;
        mTvRetry.setText("重新获取(" + mCount + ")");
        mHandler.removeCallbacks(mCountRunnable);
        mHandler.postDelayed(mCountRunnable, 1000);
    }

    /**
     * Seconds left on the retry countdown; showInputCodeView sets it to 60 and mCountRunnable
     * lowers it.
     */
    private int mCount = 0;

    /**
     * 登陆
     */
    private void login() {
        // Requires a code of exactly 4 characters and uses the mMobileStr saved by the last
        // successful getCode; the mask and loading views cover the screen until the request
        // succeeds or fails.
        if(mCodeStr == null){
            return;
        }

        if (mCodeStr != null && mCodeStr.length() != 4) {
            ToastUtils.show("请输入正确的验证码");
            return;
        }

        // 显示loading
        mViewMask.setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.VISIBLE);

        // The JPush registration ID is sent along with the number and code.
        LoginService.INSTANCE.validate_code_login(mMobileStr, mCodeStr, JPushInterface.getRegistrationID(this))
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo bean) throws Exception {

                        // 隐藏loading
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);

                        // 保存登陆信息
                        SpUtils.put(Constants.SP_AUTH, bean.getLoginToken());

                        AppSpUtils.saveUserInfo(bean);

                        // Mode 1 opens MainActivity; otherwise RESULT_OK tells the caller that
                        // login succeeded before this screen closes.
                        if(mMode == 1){
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable error, String msg) {
                        // 隐藏loading
                        mViewMask.setVisibility(View.GONE);
                        mViewLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Trades the code picked up in onResume for a UserInfo; on success it always opens
     * MainActivity, whatever mMode is, and shows no loading view while waiting.
     */
    private void weixinLogin(String code) {
        LoginService.INSTANCE.weixinLogin(code).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(new HttpObserver<UserInfo>() {
            @Override
            protected void onSucceed(@Nullable UserInfo bean) throws Exception {

                SpUtils.put(Constants.SP_AUTH, bean.getLoginToken());

                AppSpUtils.saveUserInfo(bean);

                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            protected void onApiException(@NotNull String code, @Nullable String msg, @Nullable UserInfo data) {
                super.onApiException(code, msg, data);

                // API code 20017 opens BindPhoneActivity, passing the returned data under "info".
                if("20017".equals(code)){
                    // 跳转绑定手机界面
                    Intent intent = new Intent(LoginCodeActivity.this, BindPhoneActivity.class);
                    intent.putExtra("info", data);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Normalizes the code field on every edit: it strips spaces, keeps the first four characters,
     * writes the result back and shows it in the boxes. Example: pasting "12 345" gives "12345",
     * then "1234"; the cursor moves to 4 and the confirm button gets its enabled background.
     */
    class ValicateCodeWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("afterTextChanged");
            // The watcher removes itself before setText and adds itself back at the end; otherwise
            // setText would call afterTextChanged again and recurse.
            mEtvCode.removeTextChangedListener(this);

            mCodeStr = mEtvCode.getText().toString();
            mCodeStr = mCodeStr.replace(" ", "");
            if(mCodeStr.length() > 4){
                mCodeStr = mCodeStr.substring(0, 4);
            }

            if(mCodeStr == null) mCodeStr = "";
            mEtvCode.setText(mCodeStr);

            mEtvCode.setSelection(mCodeStr.length());

            //clear
            for(int i = 0; i< mLlCode.getChildCount(); i++){
                ((TextView)mLlCode.getChildAt(i)).setText("");
            }

            // Boxes are blanked first so deleting a character also clears its box; this loop
            // expects at most four characters and four child TextViews.
            for(int i = 0; i< mCodeStr.length(); i++){
                ((TextView)mLlCode.getChildAt(i)).setText(mCodeStr.charAt(i) + "");
            }

            // Only the background changes here; login() checks the length again.
            if(mCodeStr.length() == 4){
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable);
            }else{
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
            }

            mEtvCode.addTextChangedListener(this);
        }
    }
    
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may update views.
     */
    private Handler mHandler = new Handler();

    /**
     * Each tick lowers mCount and reposts itself one second later; starting at 60, the label reads
     * 59 after the first second and shows the plain retry text at 0, when reposting stops.
     */
    Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if(mCount <= 0){
                mTvRetry.setText("重新获取");
            }else{
                mTvRetry.setText("重新获取(" + mCount + ")");
                mHandler.postDelayed(mCountRunnable, 1000);
            }
        }
    };
}
