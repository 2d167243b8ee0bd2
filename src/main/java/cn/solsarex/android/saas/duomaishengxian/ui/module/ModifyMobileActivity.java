/*
 * Walks the user through changing the account's mobile number using three panels shown one at a
 * time. In the old-number panel, a code for the current number is requested and typed. In the
 * new-number panel, an 11-character number is entered and a code for it is requested. In the
 * confirm panel, that second code is typed and submitted. Text watchers mirror each code field
 * into a row of four single-character boxes and switch button backgrounds. The typed old code, new
 * number and new code are kept in fields so later steps can send them to LoginService, and a
 * successful change closes the screen and posts a UserInfo event.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import org.greenrobot.eventbus.EventBus;

//修改手机号码
public class ModifyMobileActivity extends FullScreenActivity {
    @BindView(R.id.ll_old_container)
    View mOldContainer;//查看原手机号显示区
    @BindView(R.id.tv_old_mobile)
    TextView mTvOldMobile;//查看原手机号
    @BindView(R.id.tv_get_old_mobile_code)
    TextView mTvGetOldCode;//获取原手机号验证码
    @BindView(R.id.etv_old_code)
    EditText mEtvOldCode;
    @BindView(R.id.ll_old_code)
    LinearLayout mLlOldCode;
    @BindView(R.id.tv_old_confirm)
    TextView mTvOldConfirm;

    @BindView(R.id.ll_new_container)
    View mNewContainer;//输入新手机号码显示区
    @BindView(R.id.etv_new_phone)
    EditText mEtvNewPhone;//输入新手机号码
    @BindView(R.id.tv_get_code)
    EditText mTvGetCode;//获取短信验证码

    @BindView(R.id.ll_confirm)
    View mConfirmContainer;//显示新手机号码，输入验证码和确定的区域
    @BindView(R.id.tv_mobile)
    TextView mTvNewPhone;//新手机号码
    @BindView(R.id.etv_code)
    EditText mEtvNewCode;//输入短信验证码
    @BindView(R.id.ll_code)
    LinearLayout mLlNewCode;//短信验证码显示
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;//确认按钮

    /**
     * Text of the old-number code field, cut to at most four characters; it is not sent when the
     * first panel is confirmed, only later with the new-number code request.
     */
    private String mOldCodeStr;
    /**
     * Text of the confirm panel's code field, at most four characters; submitted by change().
     */
    private String mNewCodeStr;
    /**
     * Set in getNewCode() when the code request is sent, so change() submits the number the code
     * was requested for rather than whatever the field holds later.
     */
    private String mNewPhoneStr;

    private UserInfo mUserInfo;
    @BindView(R.id.status_view)
    View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FullScreenActivity's setup runs first, then the layout is inflated and ButterKnife fills
        // the annotated fields before any of them is touched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        // Start on the old-number panel; the new-number panel is revealed by tv_old_confirm and
        // the confirm panel by a successful new-code request.
        mOldContainer.setVisibility(View.VISIBLE);
        mNewContainer.setVisibility(View.GONE);
        mConfirmContainer.setVisibility(View.GONE);

        initEvent();
        loadUserInfo();
    }

    /**
     * Fetches the current user and shows their mobile in the old-number panel; a null body leaves
     * the label unchanged.
     */
    private void loadUserInfo() {
        IndexService.INSTANCE.get_user_info().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        if (userInfo != null) {
                            mUserInfo = userInfo;
                            mTvOldMobile.setText("原手机号码 " + userInfo.getMobile());
                        }
                    }
                });
    }

    private void initEvent() {
        mEtvOldCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mOldCodeStr = mEtvOldCode.getText().toString();
                if (mOldCodeStr.length() > 4) {
                    mOldCodeStr = mOldCodeStr.substring(0, 4);
                    mEtvOldCode.setText(mOldCodeStr);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    mEtvOldCode.setSelection(mOldCodeStr.length());
                }
                if (mOldCodeStr == null) {
                    mOldCodeStr = "";
                }
                // Both loops cast children to TextView and index by character position, so they
                // rely on the row holding the TextView boxes added by addCodeTextView().
                for (int i = 0; i < mLlOldCode.getChildCount(); i++) {
                    ((TextView) mLlOldCode.getChildAt(i)).setText("");
                }
                for (int i = 0; i < mOldCodeStr.length(); i++) {
                    ((TextView) (mLlOldCode.getChildAt(i))).setText(mOldCodeStr.charAt(i) + "");
                }
                // Only a full four-character code gets the enabled background; the click handler
                // repeats the length check.
                if (mOldCodeStr.length() == 4) {
                    mTvOldConfirm.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvOldConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });

        mEtvNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPhone = mEtvNewPhone.getText().toString();
                if (!TextUtils.isEmpty(newPhone) && newPhone.length() == 11) {
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });

        mEtvNewCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNewCodeStr = mEtvNewCode.getText().toString();
                if (mNewCodeStr.length() > 4) {
                    mNewCodeStr = mNewCodeStr.substring(0, 4);
                    mEtvNewCode.setText(mNewCodeStr);
                    mEtvNewCode.setSelection(mNewCodeStr.length());
                }
                if (mNewCodeStr == null) {
                    mNewCodeStr = "";
                }
                for (int i = 0; i < mLlNewCode.getChildCount(); i++) {
                    ((TextView) mLlNewCode.getChildAt(i)).setText("");
                }
                for (int i = 0; i < mNewCodeStr.length(); i++) {
                    ((TextView) (mLlNewCode.getChildAt(i))).setText(mNewCodeStr.charAt(i) + "");
                }
                if (mNewCodeStr.length() == 4) {
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
    }


    @OnClick({R.id.tv_confirm, R.id.tv_get_code, R.id.tv_get_old_mobile_code, R.id.tv_old_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the length of the old code is checked here; the step just swaps the first panel
            // for the new-number panel.
            case R.id.tv_old_confirm:
                //验证原手机号
                if (TextUtils.isEmpty(mOldCodeStr)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                if (mOldCodeStr.length() != 4) {
                    ToastUtils.show("验证码不正确");
                    return;
                }
                mOldContainer.setVisibility(View.GONE);
                mNewContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_old_mobile_code:
                //获取短信验证码
                getOldPhoneCode();
                break;
            case R.id.tv_get_code:
                //获取新手机的验证码
                getNewCode();
                break;
            case R.id.tv_confirm:
                //确定
                change();
                break;
        }
    }

    /**
     * Submits the saved new number with the four-character code; on success shows a toast,
     * finishes the activity and posts a newly constructed UserInfo on the default EventBus for any
     * subscribers.
     */
    private void change() {
        if (TextUtils.isEmpty(mNewCodeStr) || mNewCodeStr.length() != 4) {
            ToastUtils.show("请输入4位短信验证码");
            return;
        }
        LoginService.INSTANCE.modifyPhone(mNewPhoneStr, mNewCodeStr).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) throws Exception {
                        ToastUtils.show("修改成功");
                        finish();
                        // finish() does not end this method, so the post still runs after it.
                        EventBus.getDefault().post(new UserInfo());
                    }
                });
    }

    /**
     * Needs the old code from the first panel because the new-number code request carries it. On
     * success the new-number panel is swapped for the confirm panel, which shows the saved number.
     */
    private void getNewCode() {
        if (TextUtils.isEmpty(mOldCodeStr)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String newPhone = mEtvNewPhone.getText().toString();
        if (!TextUtils.isEmpty(newPhone) && newPhone.length() == 11) {
            // Saved before the request, so it is set even if the request fails.
            mNewPhoneStr = newPhone;
            LoginService.INSTANCE.getNewPhoneCode(newPhone, mOldCodeStr).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(new HttpObserver<Object>() {
                        @Override
                        protected void onSucceed(@Nullable Object o) throws Exception {
                            ToastUtils.show("验证码发送成功");
                            mNewContainer.setVisibility(View.GONE);
                            mConfirmContainer.setVisibility(View.VISIBLE);
                            mTvNewPhone.setText(mNewPhoneStr);
                        }
                    });
        } else {
            ToastUtils.show("请输入正确的验证码");
        }
    }

    /**
     * Asks the server to send a code to the current number; the only feedback is the success
     * toast.
     */
    private void getOldPhoneCode() {
        LoginService.INSTANCE.getOldPhoneCode().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) throws Exception {
                        ToastUtils.show("验证码发送成功");
                    }
                });
    }

    /**
     * 动态添加输入框
     */
    private void addCodeTextView() {
        // Removes existing children first, so repeated calls rebuild the row instead of appending
        // more boxes.
        mLlOldCode.removeAllViews();
        int maxWidth = mTvGetCode.getMeasuredWidth();
        int size = DensityUtil.dip2px(this, 60);
        // Splits the width left over by four boxes across the three gaps between them: with a
        // measured width of 900 px and 60 dp converting to 180 px, (900 - 720) / 3 = 60 px per
        // gap. A width narrower than four boxes gives a negative margin.
        int margin = (maxWidth - 4 * size) / 3;
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, size);
            // The first box gets no left margin so the row starts flush.
            if (i != 0) {
                layout.leftMargin = margin;
            } else {
                layout.leftMargin = 0;
            }
            // Refilled from the stored code so a rebuild keeps characters already typed.
            if (mOldCodeStr != null && i < mOldCodeStr.length()) {
                textView.setText(mOldCodeStr.charAt(i) + "");
            }
            mLlOldCode.addView(textView, layout);
        }
    }

    /**
     * Same construction for the confirm panel's boxes, filled from mNewCodeStr.
     */
    private void addCodeTextView2() {
        mLlNewCode.removeAllViews();
        int maxWidth = mTvGetCode.getMeasuredWidth();
        int size = DensityUtil.dip2px(this, 60);
        int margin = (maxWidth - 4 * size) / 3;
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                layout.leftMargin = margin;
            } else {
                layout.leftMargin = 0;
            }
            if (mNewCodeStr != null && i < mNewCodeStr.length()) {
                textView.setText(mNewCodeStr.charAt(i) + "");
            }
            mLlNewCode.addView(textView, layout);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        addCodeTextView();
        addCodeTextView2();
    }
}
