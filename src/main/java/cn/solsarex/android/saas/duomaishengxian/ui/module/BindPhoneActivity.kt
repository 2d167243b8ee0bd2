/*
 * Binds a phone number to the UserInfo passed in the "info" extra. Two text watchers keep the
 * cached phone and code strings current and restyle the inputs and the confirm button. The
 * get-code button starts a 60-second countdown and requests an SMS code. Confirm sends the code
 * and the updated UserInfo; on success it stores the login token and user, reports a registration
 * event and opens MainActivity. mCount is shared by the click handler, the request callbacks and
 * the countdown runnable, and onDestroy removes any pending tick.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.LoginService
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bytedance.applog.GameReportHelper

import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity: FullScreenActivity() {

    // Seconds left in the resend countdown; 0 means idle, so a get-code tap only acts when this is
    // at most 0.
    private var mCount = 0
    // Created with the activity on the main thread, so posted countdown ticks run on the main
    // thread and may touch views.
    private var mHandler = Handler()

    // Both watchers re-read both fields, so either edit refreshes both values; they stay null
    // until the first edit, which bind() rejects as empty.
    private var mPhoneStr: String? = null
    private var mCodeStr: String? = null
    // Set while a code request is in flight so a second request is not started before the first
    // returns.
    private var mIsGetCoding = false

    // Assigned in onCreate from the "info" extra; the cast throws if that extra is missing or not
    // a UserInfo.
    lateinit var mInfo: UserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        mInfo = intent.getSerializableExtra("info") as UserInfo
        initEvent()
    }

    private fun initEvent() {
        mViewBack.setOnClickListener {finish()}
        mEtvPhone.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mPhoneStr = mEtvPhone.text.toString()
                mCodeStr = mEtvCode.text.toString()
                if (TextUtils.isEmpty(mPhoneStr)){
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_none)
                }else{
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes)
                }

                // Only the button's look changes here; its click is always live, so bind() repeats
                // these emptiness checks.
                if (TextUtils.isEmpty(mPhoneStr) || TextUtils.isEmpty(mCodeStr)){
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no)
                }else{
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mEtvCode.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mPhoneStr = mEtvPhone.text.toString()
                mCodeStr = mEtvCode.text.toString()

                if (TextUtils.isEmpty(mCodeStr)){
                    mEtvCode.setBackgroundResource(R.drawable.bg_input_none)
                }else{
                    mEtvCode.setBackgroundResource(R.drawable.bg_input_yes)
                }
                if (TextUtils.isEmpty(mPhoneStr) || TextUtils.isEmpty(mCodeStr)){
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no)
                }else{
                    mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mTvGetCode.setOnClickListener {
            if (mCount <= 0){
                // Set before the request so taps during the request are ignored; for example the
                // first tap moves 0 to 60 and later taps do nothing until it returns to 0.
                mCount = 60
                getValidateCode()
            }
        }

        mTvConfirm.setOnClickListener {
            bind()
        }
    }

    /**
     * 获取验证码
     */
    private fun getValidateCode(){
        if (mIsGetCoding){
            return
        }
        mIsGetCoding = true
        LoginService.getBindWxValidateCode(mPhoneStr ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>(){
                    override fun onSucceed(t: String?) {
                        mIsGetCoding = false
                        ToastUtils.show("验证码已发送")
                        // Shows the full 60 at once; the first tick, a second later, shows 59.
                        mTvGetCode.text = "重新获取（$mCount)"
                        mTvGetCode.setTextColor(Color.parseColor("#999999"))
                        mHandler.postDelayed(mCountRunnable, 1000)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mIsGetCoding = false
                        // Resets the countdown so the button works again without waiting; no
                        // countdown is shown.
                        mCount = 0
                    }
                })
    }

    private var mCountRunnable = object : Runnable {
        override fun run() {
            // Counts down once per second: at 1 the decrement gives 0, so the else branch restores
            // the idle label and colour and stops reposting.
            mCount--
            if (mCount > 0){
                mTvGetCode.text = "重新获取（$mCount)"
                mHandler.postDelayed(this, 1000)
            }else{
                mCount = 0
                mTvGetCode.text = "获取验证码"
                mTvGetCode.setTextColor(Color.parseColor("#4266ef"))
            }
        }
    }

    override fun onDestroy() {
        // Removed before super so a queued tick cannot update views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountRunnable)
        super.onDestroy()
    }

    private fun bind(){
        if (TextUtils.isEmpty(mPhoneStr)){
            ToastUtils.show("请输入短信手机号")

            return
        }

        if (TextUtils.isEmpty(mCodeStr)){
            ToastUtils.show("请输入短信验证码")

            return
        }

        // Mutates the passed-in UserInfo so the bind request carries the new mobile number.
        mInfo.mobile = mPhoneStr

        LoginService.wxBindPhone(mCodeStr!!, mInfo)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>(){
                    override fun onSucceed(t: UserInfo?) {
                        // A null result leaves the user on this screen with no message.
                        if (t != null) {
                            SpUtils.put(Constants.SP_AUTH, t.loginToken)
                            AppSpUtils.saveUserInfo(t)
                            GameReportHelper.onEventRegister("wechat", true)
                            startActivity(Intent(activity, MainActivity::class.java))
                            // Finishing removes this screen from the back stack after MainActivity
                            // is started.
                            finish()
                        }
                    }
                })
    }
}
