/*
 * Shows an account-cancellation screen whose remark text links to the cancellation agreement, and
 * on confirmation calls UserService.logout through ResponseTransformer and bindUntilDestroy. On
 * success the stored auth value and "user_info" are blanked and LoginCodeActivity starts as the
 * root of a fresh task that replaces the current one. On failure a dialog says the account does
 * not yet qualify, again with a link to the agreement. The back view simply finishes the activity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_logout.*

class LogoutActivity: FullScreenActivity() {



    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        val builder = SpannableString("点击继续即表明同意《账号注销协议》")
        // The prefix "点击继续即表明同意" is 9 characters, so offset 9 lands on "《". This colour span, like
        // the clickable span below, covers only the bracketed agreement title through to the end
        // of the string.
        builder!!.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 9, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        //账号注销协议
        builder!!.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.openWebActivity(this@LogoutActivity, "https://www.agreement-host.example/mp/agreement/account/cancel")
            }

            // Keeps the colour set by the ForegroundColorSpan but turns off the underline that
            // ClickableSpan would otherwise draw. ds is null-checked because it is declared
            // nullable here.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.isUnderlineText = false        //设置下划线
            }
        }, 9, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the
        // agreement title would not respond to clicks.
        mTvRemark.setMovementMethod(LinkMovementMethod.getInstance())
        // A transparent highlight stops LinkMovementMethod from painting a tinted box behind the
        // link while it is pressed.
        mTvRemark!!.highlightColor = resources.getColor(R.color.transparent)
        mTvRemark.text = builder
        mTvLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logout()
            }
        })
        mViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    private fun logout() {
        UserService.logout()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showToast(): Boolean {
                    return false
                }

                override fun onSucceed(obj: Any?) {
                    // Both stored values are overwritten with empty strings before the login
                    // screen starts, so nothing from the old session remains under these keys.
                    SpUtils.put(Constants.SP_AUTH, "")
                    SpUtils.put("user_info", "")
                    val intent = Intent(this@LogoutActivity, LoginCodeActivity::class.java)
                    // CLEAR_TASK only takes effect together with NEW_TASK. The pair empties the
                    // current task, so pressing back cannot return to this screen or to any
                    // earlier signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    showDialog()
                }
            })
    }

    private fun showDialog() {
        val dialog = CommonDialog(this,false, 0,true)
        var builder = SpannableString("你的账号未满注销条件\n了解《账号注销协议》")
        // Offset 10 is the "\n" after the 10-character first line. Both this primary-colour span
        // and the clickable span therefore cover the whole second line, "了解《账号注销协议》".
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), 10, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View?) {
                WebActivity.openWebActivity(
                    this@LogoutActivity,
                    "https://www.agreement-host.example/mp/agreement/account/cancel"
                )
            }

            override fun updateDrawState(ds: TextPaint?) {
                ds?.isUnderlineText = false
            }
        }, 10, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        dialog.showDialog("抱歉", builder, "","我知道了")
    }

}
