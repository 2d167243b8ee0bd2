/*
 * Shows the user's verification details. onCreate hides the details container and calls
 * getVerifyInfo, which passes UserService.getUserVerifyInfo through ResponseTransformer.transform
 * and bindUntilDestroy before subscribing. A successful, non-null VerifyInfo reveals the container
 * and fills in the name, phone and two status labels. An API error with code "70001" instead opens
 * UploadVerifyActivity and closes this screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.VerifyInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

class VerifyInfoActivity : FullScreenActivity() {
    private val CODE_UPDATE = 101

    /**
     * Holds the last value given to onSucceed. It stays null until the request succeeds, and it
     * goes back to null whenever onSucceed receives null.
     */
    private var mVerifyInfo: VerifyInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_info)
        calculateViewHeight(findViewById<View>(R.id.mStatusView))
        // The container stays hidden until data arrives, so an error or a null result never shows
        // empty name, phone or status fields.
        findViewById<LinearLayout>(R.id.mContainer).visibility = View.GONE

        getVerifyInfo()
    }

    private fun getVerifyInfo() {
        UserService.getUserVerifyInfo()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<VerifyInfo>() {
                override fun showToast(): Boolean {
                    return false
                }

                override fun onSucceed(t: VerifyInfo?) {
                    // This is assigned before the null check, so a null result still overwrites
                    // any earlier value.
                    mVerifyInfo = t
                    if (t == null) {
                        return
                    }
                    findViewById<LinearLayout>(R.id.mContainer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTvTruename).text = t.trueName
                    findViewById<TextView>(R.id.mTvPhone).text = t.contaceMobile
                    // userInfoStatus "0" gives a grey (#999999) "待审核" and "1" gives a dark
                    // (#333333) "已通过". Any other value, null included, gives a red "未通过"; for
                    // example, "2" shows red.
                    if (t.userInfoStatus == "0") {
                        findViewById<TextView>(R.id.mTvInfoState).text = "待审核"
                        findViewById<TextView>(R.id.mTvInfoState).setTextColor(
                                Color.parseColor("#999999"))
                    } else if (t.userInfoStatus == "1") {
                        findViewById<TextView>(R.id.mTvInfoState).text = "已通过"
                        findViewById<TextView>(R.id.mTvInfoState).setTextColor(
                                Color.parseColor("#333333"))
                    } else {
                        findViewById<TextView>(R.id.mTvInfoState).text = "未通过"
                        findViewById<TextView>(R.id.mTvInfoState).setTextColor(
                                Color.parseColor("#ff0000"))
                    }

                    // shopInfoStatus sets mTvIdentiState with the same three-way mapping and
                    // colours as userInfoStatus above.
                    if (t.shopInfoStatus == "0") {
                        findViewById<TextView>(R.id.mTvIdentiState).text = "待审核"
                        findViewById<TextView>(R.id.mTvIdentiState).setTextColor(
                                Color.parseColor("#999999"))
                    } else if (t.shopInfoStatus == "1") {
                        findViewById<TextView>(R.id.mTvIdentiState).text = "已通过"
                        findViewById<TextView>(R.id.mTvIdentiState).setTextColor(
                                Color.parseColor("#333333"))
                    } else {
                        findViewById<TextView>(R.id.mTvIdentiState).text = "未通过"
                        findViewById<TextView>(R.id.mTvIdentiState).setTextColor(
                                Color.parseColor("#ff0000"))
                    }
                }

                override fun onApiException(code: String, errMsg: String?, t: VerifyInfo?) {
                    // The base handler runs first. Only code "70001" is acted on here, and any
                    // other code leaves the container hidden.
                    super.onApiException(code, errMsg, t)
                    if (code == "70001") {
                        // Calling finish() after startActivity removes this screen from the back
                        // stack, so leaving UploadVerifyActivity does not return to the empty
                        // details view.
                        val intent = Intent(this@VerifyInfoActivity, UploadVerifyActivity::class.java)
                        startActivity(intent)
                        finish()
                        return
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        }
}
