/*
 * Lets the user change their password using an SMS verification code. onCreate loads the user's
 * profile to show a masked phone number and wires up the inputs. Each of the three text fields
 * restyles itself and the confirm button. The get-code button requests a code and starts a
 * once-per-second countdown, and confirm validates, hashes and submits the new password. mCount is
 * the shared countdown state: while it is above zero further get-code taps are ignored, and
 * onDestroy removes any pending tick.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.service.LoginService
import cn.solsarex.android.saas.duomaishengxian.util.EncryptUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

class ModifyPwdActivity : FullScreenActivity() {

  /**
   * Seconds left before another code may be requested; 0 means the button is idle. It is set to 60
   * on tap, before the request returns, so a second tap while the request is in flight is also
   * ignored.
   */
  private var mCount = 0
  private var mHandler = Handler()
  /**
   * Decrements before checking, so the first tick one second after a successful send shows 59.
   * From mCount 1 it drops to 0, restores the idle label and color, and does not reschedule
   * itself.
   */
  private var mCountRunnable: Runnable = object : Runnable {
    override fun run() {
      mCount--
      if (mCount > 0) {
        findViewById<TextView>(R.id.mTvGetCode).text = "重新获取（$mCount)"
        mHandler.postDelayed(this, 1000)
      } else {
        mCount = 0
        findViewById<TextView>(R.id.mTvGetCode).text = "获取验证码"
        findViewById<TextView>(R.id.mTvGetCode).setTextColor(Color.parseColor("#4266ef"))
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_modify_pwd)
    calculateViewHeight(findViewById(R.id.mStatusView))
    initEvent()
    loadUserInfo()
  }

  private fun loadUserInfo() {
    IndexService.get_user_info()
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<UserInfo>() {
          override fun onSucceed(info: UserInfo?) {
            val mobile = info?.mobile
            // Only an 11-character number is shown; any other length leaves the label as it is.
            // The mask keeps indices 0–2 and 8–10 and puts five asterisks over the characters
            // between, so the length stays 11: "12345678901" becomes "123*****901".
            if (!TextUtils.isEmpty(mobile) && mobile?.length == 11) {
              // mask the middle digits of the phone number
              var mobileStr = "${mobile!!.substring(0, 3)}*****${mobile!!.substring(8, 11)}"
              findViewById<TextView>(R.id.mTvMobile).text = "当前手机号 $mobileStr"
            }
          }
        })
  }

  private fun initEvent() {
    findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener { finish() }
    // All three watchers follow one pattern. Each restyles its own field by emptiness and then
    // rereads all three fields, since a change in any one can complete or break the set that marks
    // the confirm button enabled.
    findViewById<EditText>(R.id.mEtvCode).addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val pwd1 = findViewById<EditText>(R.id.mEtvPwd1).text.toString()
        val pwd2 = findViewById<EditText>(R.id.mEtvPwd2).text.toString()
        val code = findViewById<EditText>(R.id.mEtvCode).text.toString()
        if (TextUtils.isEmpty(code)) {
          findViewById<EditText>(R.id.mEtvCode).setBackgroundResource(R.drawable.bg_input_none)
        } else {
          findViewById<EditText>(R.id.mEtvCode).setBackgroundResource(R.drawable.bg_input_yes)
        }
        // Only the background changes and the click listener stays active, so modifyPwd repeats
        // these checks itself.
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2) && !TextUtils.isEmpty(code)) {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable)
        } else {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable_no)
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
    findViewById<EditText>(R.id.mEtvPwd1).addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val pwd1 = findViewById<EditText>(R.id.mEtvPwd1).text.toString()
        val pwd2 = findViewById<EditText>(R.id.mEtvPwd2).text.toString()
        val code = findViewById<EditText>(R.id.mEtvCode).text.toString()
        if (TextUtils.isEmpty(pwd1)) {
          findViewById<EditText>(R.id.mEtvPwd1).setBackgroundResource(R.drawable.bg_input_none)
        } else {
          findViewById<EditText>(R.id.mEtvPwd1).setBackgroundResource(R.drawable.bg_input_yes)
        }
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2) && !TextUtils.isEmpty(code)) {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable)
        } else {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable_no)
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
    findViewById<EditText>(R.id.mEtvPwd2).addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val pwd1 = findViewById<EditText>(R.id.mEtvPwd1).text.toString()
        val pwd2 = findViewById<EditText>(R.id.mEtvPwd2).text.toString()
        val code = findViewById<EditText>(R.id.mEtvCode).text.toString()
        if (TextUtils.isEmpty(pwd2)) {
          findViewById<EditText>(R.id.mEtvPwd2).setBackgroundResource(R.drawable.bg_input_none)
        } else {
          findViewById<EditText>(R.id.mEtvPwd2).setBackgroundResource(R.drawable.bg_input_yes)
        }
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2) && !TextUtils.isEmpty(code)) {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable)
        } else {
          findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_login_enable_no)
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
    findViewById<TextView>(R.id.mTvConfirm).setOnClickListener { modifyPwd() }
    // The guard on mCount means taps during the request or the countdown start nothing.
    findViewById<TextView>(R.id.mTvGetCode).setOnClickListener {
      if (mCount <= 0) {
        mCount = 60
        getValidateCode()
      }
    }
  }

  override fun onDestroy() {
    // Removes a pending tick so the runnable does not touch views after the activity is destroyed.
    mHandler.removeCallbacks(mCountRunnable)
    super.onDestroy()
  }

  private fun getValidateCode() {
    LoginService.getModifyValicateCode()
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<Any>() {
          // The label shows the countdown's starting value; the first tick follows one second
          // later.
          override fun onSucceed(t: Any?) {
            ToastUtils.show("验证码已发送")
            findViewById<TextView>(R.id.mTvGetCode).text = "重新获取（$mCount)"
            findViewById<TextView>(R.id.mTvGetCode).setTextColor(Color.parseColor("#999999"))
            mHandler.postDelayed(mCountRunnable, 1000)
          }

          override fun onFailed(code: Throwable?, message: String?) {
            // Resets the counter so the button can be tapped again after a failed request; no
            // countdown was scheduled.
            mCount = 0
          }
        })

  }

  private fun modifyPwd() {
    val code = findViewById<EditText>(R.id.mEtvCode).text.toString()
    val pwd1 = findViewById<EditText>(R.id.mEtvPwd1).text.toString()
    val pwd2 = findViewById<EditText>(R.id.mEtvPwd2).text.toString()
    // Checks run in order: code, then both passwords, then equality. Each failure shows a toast
    // and returns without sending a request.
    if (TextUtils.isEmpty(code)) {
      ToastUtils.show("请输入短信验证码")
      return
    }
    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
      ToastUtils.show("请输入密码")
      return
    }
    if (pwd1 != pwd2) {
      ToastUtils.show("两次密码不一致")
      return
    } else {
      // pwd2 equals pwd1 here, so it makes no difference which one is hashed; only the MD5 digest
      // is sent along with the code.
      val pwd = EncryptUtil.md5(pwd2)
      LoginService.modifyPwd(code, pwd)
          .compose(ResponseTransformer.transform())
          .compose(bindUntilDestroy())
          .subscribe(object : HttpObserver<Any>() {
            // finish is called only on success; no failure handler is overridden here, so the
            // screen stays open when the request fails.
            override fun onSucceed(t: Any?) {
              ToastUtils.show("修改成功")
              finish()
            }
          })
    }

  }

}
