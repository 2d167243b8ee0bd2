/*
 * Extends the shared HTTP observer so that API error codes trigger app-wide handling after the
 * base handling has run. While the login screen is on top, nothing more is done. A code in the
 * listed set clears the stored token and user info and opens login. Code "100" shows a dialog over
 * the current activity that leads either to RequestVerifyActivity or to a web page.
 */
package cn.solsarex.android.saas.duomaishengxian.util

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.FreeVipLeftDay
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver as BaseHttpObserver
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.RequestVerifyActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity

import com.blankj.utilcode.util.ActivityUtils

abstract class HttpObserver<T> : BaseHttpObserver<T>() {

    override fun onApiException(code: String, errMsg: String?, t: T?) {
        super.onApiException(code, errMsg, t)
        // This check runs first, so while the login screen is on top even code "100" is ignored.
        if (ActivityUtils.getTopActivity().javaClass.name == LoginCodeActivity::class.java.name) {
            // 已在登录页，不再处理
        } else if (code == "50001" || code == "50002" || code == "50003" || code == "50004" || code == "50005"){
            // Clearing SP_AUTH here means Retrofit instances built afterwards by HttpUtils read an
            // emptied X-Auth-Token value.
            SpUtils.put(Constants.SP_AUTH, "")
            SpUtils.put("user_info", "")
            val ctx = UiUtils.getContext()
            val intent = Intent(ctx, LoginCodeActivity::class.java)
            ctx.startActivity(intent)
        }else if(code == "100"){

            val manager = MyActivityManager.getInstance()
            val activity = manager.currentActivity

            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_verify, null)
            val dialog = AlertDialog.Builder(activity).setView(view).create()
            val tvContent = view.findViewById<TextView>(R.id.tv_title)
            val tvLeftBtn = view.findViewById<View>(R.id.tv_invite)
            val tvRightBtn = view.findViewById<View>(R.id.tv_open)

            // The share link is parsed from message; if parsing yields null, the left button
            // passes a null link to WebActivity.
            val bean = JsonParser.jsonToBean(message, FreeVipLeftDay::class.java)

            tvContent.text = "非会员用户无法查看\n请开通会员或邀请好友赚取权限"

            // Each button dismisses the dialog before navigating, so it is not left over the
            // activity being started.
            tvRightBtn.setOnClickListener {
                dialog.dismiss()

                val intent = Intent(activity, RequestVerifyActivity::class.java)
                activity.startActivity(intent)
            }
            tvLeftBtn.setOnClickListener {
                dialog.dismiss()
                WebActivity.openWebActivity(activity, bean?.shareLink)
            }
            dialog.show()
        }
    }




}
