/*
 * Shows the user's membership summary. It fetches the user info once in onCreate, keeps it in
 * mInfo and renders the avatar, name and VIP state from it. Two buttons open the membership
 * request screen and the records screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_verify_center.*

class VerifyCenterActivity : FullScreenActivity() {
    private var mInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_center)
        calculateViewHeight(mStatusView)

        initEvent()

        loadUserInfo()

        // post runs after layout, so the width is already measured. For example, a width of 1080
        // gives 1080 / 2.64 = 409.09, so the height is 409. The cast requires the container's
        // parent to be a LinearLayout.
        mViewContainer.post {
            val width = mViewContainer.width
            val params = mViewContainer.layoutParams as LinearLayout.LayoutParams
            params.height = (width.toFloat() / 2.64).toInt()
            mViewContainer.layoutParams = params
        }
    }

    private fun loadUserInfo() {
        IndexService.get_user_info()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    // A null result is ignored, leaving whatever was shown before.
                    override fun onSucceed(t: UserInfo?) {
                        if (t != null) {
                            mInfo = t
                            refreshUi()
                        }
                    }
                })
    }

    private fun refreshUi() {
        // Copying the mutable property to a local value allows the null check to smart-cast it.
        val info = mInfo
        if (info != null) {
            if (!TextUtils.isEmpty(info.avatarUrl)) {
                Glide.with(this)
                        .load(info.avatarUrl)
                        .into(mImgAvatar)
            }

            mTvNickname.text = info.zmdName

            // A level of "0" counts as non-member: the button says "open membership" and only the
            // level text is shown. Any other level shows "renew" with the expiry date appended.
            if (info.vipLevel.equals("0")) {
                mImgBg.setImageResource(R.mipmap.bg_verify_center2)
                mTvRepay.text = "开通会员"
                mTvDeadline.text = info.vipLevelText
            } else {
                mImgBg.setImageResource(R.mipmap.bg_verify_center)
                mTvRepay.text = "续费会员"
                mTvDeadline.text = info.vipLevelText + " " + info.vipExpireDate + "到期"
            }
        }
    }

    private fun initEvent() {
        mBackView.setOnClickListener { finish() }

        // In both membership states, this button leads to RequestVerifyActivity.
        mTvRepay.setOnClickListener {
            val intent = Intent(this, RequestVerifyActivity::class.java)
            startActivity(intent)
        }

        mViewRecord.setOnClickListener {
            val intent = Intent(this, MemberRecordActivity::class.java)
            startActivity(intent)
        }
    }

}
