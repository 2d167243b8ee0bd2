/*
 * Shows the signed-in user's membership status and a grid of membership fee options, and turns the
 * chosen option into a payment order. onCreate starts two separate requests: loadUserInfo fills
 * the avatar, nickname and title, and getVipList fills the shared mDatas list that the adapter
 * draws from. Tapping a grid cell stores its position in mSelectIndex, which requestVerify reads
 * when the confirm button is pressed. A successful order response opens PayModeActivity with the
 * order number and amount. Every request is bound to the activity's destroy event.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.entity.VipFeeItem
import cn.solsarex.android.saas.duomaishengxian.entity.VipRequest
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.VipFeeAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_request_verify.*

class RequestVerifyActivity: FullScreenActivity() {

    private var mInfo: UserInfo? = null

    // Position in mDatas of the chosen fee item. It starts at 0, so the first item is used if the
    // user never taps, and it is not reset when the list reloads.
    private var mSelectIndex = 0

    private var mDatas = ArrayList<VipFeeItem>()
    // The adapter holds the same list instance as mDatas, so getVipList changes that list in place
    // rather than assigning a new one.
    private var mAdapter = VipFeeAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_verify)

        calculateViewHeight(mStatusView)
        mRv.layoutManager = GridLayoutManager(this, 3)
        mRv.adapter = mAdapter

        // Keep the banner image at a fixed width/height ratio of 3.83
        mImgType.post(object : Runnable {
            // The runnable is posted so it runs after layout, when the width is known. For
            // example, a width of 1080 gives 1080 / 3.83 = 281.98, which toInt truncates to 281.
            override fun run() {
                var width = mImgType.width
                val params = mImgType.layoutParams
                params.height = (width.toDouble()/3.83).toInt()
                mImgType.layoutParams = params
            }
        })

        initEvent()
        loadUserInfo()
        getVipList()
    }

    private fun getVipList() {
        UserService.getVipList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<VipFeeItem>>() {
                    override fun onSucceed(t: MutableList<VipFeeItem>?) {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it. A null result leaves the grid empty.
                        mDatas.clear()
                        if (t != null) mDatas.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun initEvent() {
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                mSelectIndex = i
                mAdapter.setSelectIndex(mSelectIndex)
            }
        })

        mTvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requestVerify()
            }
        })
    }

    private fun requestVerify() {
        // Does nothing until the fee list is loaded and non-empty: with no tap the first item (index 0) is used. A
        // null id is sent as an empty string.
        val item = mDatas.getOrNull(mSelectIndex) ?: return
        UserService.requestVerify(item.id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<VipRequest?>() {
                    override fun onSucceed(t: VipRequest?) {
                        // A null order leaves the user on this screen.
                        if (t != null) {
                            val intent = Intent(this@RequestVerifyActivity, PayModeActivity::class.java)
                            // These extra keys and the type value 1 are what PayModeActivity
                            // receives for this kind of order.
                            intent.putExtra("order_number", t.orderSn)
                            intent.putExtra("amount", t.payableAmount)
                            intent.putExtra("type", 1)
                            startActivity(intent)
                        }
                    }
                })
    }

    private fun loadUserInfo() {
        IndexService.get_user_info()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSucceed(info: UserInfo?) {
                        mInfo = info
                        refreshUi()
                    }
                })
    }

    private fun refreshUi() {
        // Runs only after user info has arrived, so a null response changes nothing on screen.
        if (mInfo == null) return
        if (!TextUtils.isEmpty(mInfo?.avatarUrl))
            Glide.with(this).load(mInfo?.avatarUrl).into(mImgAvatar)
        mTvNickname.text = mInfo?.zmdName ?: ""

        // Any vipLevel other than the string "0", including null, takes the renewal branch, which
        // adds the expiry date to the level text. For example, "2" shows the renewal title and "0"
        // shows the open-membership title.
        if (mInfo?.vipLevel != "0") {
            mTitleView.setTitleText("会员续费")
            mTvType.text = "${mInfo?.vipLevelText} ${mInfo?.vipExpireDate}到期"
        } else {
            mTitleView.setTitleText("开通会员")
            mTvType.text = mInfo?.vipLevelText
        }

    }
}
