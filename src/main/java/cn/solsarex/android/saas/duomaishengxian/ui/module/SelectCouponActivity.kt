/*
 * Shows the coupons for an order in two lists, usable in mRv1 and unusable in mRv2, and lets the
 * user pick at most one usable coupon. With type 0 the lists are fetched from OrderService for the
 * order id. Otherwise they are parsed from JSON extras. Either way, the coupon whose id matches
 * the "id" extra is preselected. Confirm returns the chosen CouponItem to the caller under "data".
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.event.CouponData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SelectCouponAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser

import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_select_coupon.*

class SelectCouponActivity : FullScreenActivity() {

    private var mOrderId: String? = null
    private var mSelectId: String? = null
    // Usable coupons. This same list instance is given to mAdapter, so after refilling it only
    // notifyDataSetChanged is needed.
    private var mDatas = ArrayList<CouponItem>()
    private var mAdapter = SelectCouponAdapter(mDatas, 0)
    // Unusable coupons shown in mRv2. Clicks on this list are not handled, so they cannot be
    // selected.
    private var mDatas2 = ArrayList<CouponItem>()
    private var mAdapter2 = SelectCouponAdapter(mDatas2, 1)
    // Index into mDatas of the chosen coupon, or -1 for none. Only the Confirm handler reads it to
    // build the result.
    private var mSelectIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_coupon)
        calculateViewHeight(mStatusView)
        mSelectId = intent.getStringExtra("id")
        // Type 0 loads the coupons for the order; otherwise both lists come as JSON in the intent
        if (intent.getIntExtra("type", 0) == 0) {
            mOrderId = intent.getStringExtra("order_id")
            loadData()
        } else {
            val canuse_data = intent.getStringExtra("canuse_data")
            val cannotuse_data = intent.getStringExtra("cannotuse_data")
            val type = object : TypeToken<List<CouponItem>>(){}.type
            val canuse: List<CouponItem>? = JsonParser.jsonToList(canuse_data, type)
            val cannotuse: List<CouponItem>? = JsonParser.jsonToList(cannotuse_data, type)
            if (canuse != null) mDatas.addAll(canuse)
            if (cannotuse != null) mDatas2.addAll(cannotuse)
            if (mDatas2.size > 0) {
                mUnUsableTitle.visibility = View.VISIBLE
            } else {
                mUnUsableTitle.visibility = View.GONE
            }
            // If several items share the id, the last one wins. If none match, the index stays -1
            // and nothing is highlighted.
            mDatas.forEachIndexed { index, item ->
                if (mSelectId.equals(item.id)) mSelectIndex = index
            }
            // No notify call is needed here because the lists are filled before the adapters are
            // attached below.
            mAdapter.setSelectIndex(mSelectIndex)
        }
        mRv1.layoutManager = LinearLayoutManager(this)
        mRv1.adapter = mAdapter
        mRv2.layoutManager = LinearLayoutManager(this)
        mRv2.adapter = mAdapter2

        // Tapping the highlighted row again clears the choice: tap 2 gives 2, and tapping 2 again
        // gives -1.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mSelectIndex == position) mSelectIndex = -1
            else mSelectIndex = position
            mAdapter.setSelectIndex(mSelectIndex)
            mAdapter.notifyDataSetChanged()
        }
        mTvConfirm.setOnClickListener {
            val intent = Intent()
            // The result is RESULT_OK even with no selection. In that case the intent carries no
            // "data" extra.
            if (mSelectIndex >= 0) intent.putExtra("data", mDatas[mSelectIndex])
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }

    private fun loadData() {
        OrderService.getCoupon(mOrderId?:"")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CouponData>() {
                override fun onSucceed(data: CouponData?) {
                    // A null payload leaves the lists and the current selection untouched.
                    if (data != null) {
                        // Both lists are cleared before refilling, so a repeated load cannot
                        // duplicate entries.
                        mDatas.clear()
                        mDatas2.clear()
                        data.canUse?.let { mDatas.addAll(it) }
                        data.cannotUse?.let { mDatas2.addAll(it) }
                        if (mDatas2.size == 0) {
                            mUnUsableTitle.visibility = View.GONE
                        } else {
                            mUnUsableTitle.visibility = View.VISIBLE
                        }
                        // The selection is recomputed against the fresh list, because an old index
                        // could point at a different coupon after the reload.
                        var tmpSelectIndex = -1
                        if (mSelectId != null) {
                            mDatas.forEachIndexed { index, couponItem ->
                                if (mSelectId.equals(couponItem.id)) tmpSelectIndex = index
                            }
                        }
                        mSelectIndex = tmpSelectIndex
                        mAdapter.setSelectIndex(tmpSelectIndex)
                        mAdapter.notifyDataSetChanged()
                        // Both adapters are refreshed because both backing lists were replaced.
                        mAdapter2.notifyDataSetChanged()
                    }
                }
            })
    }
}
