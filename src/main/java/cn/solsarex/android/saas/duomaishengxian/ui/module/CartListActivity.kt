/*
 * Shows the user's brand cart as a list where items can be selected and then sent to checkout in
 * normal mode or deleted in edit mode, while the price summary follows the selection. loadData
 * fetches the cart, refills the shared mDatas list, sets each item's tip text, and then refreshes
 * the list, the totals and the confirm button. Selection changes, quantity edits and mode switches
 * call cartCalculate with a fresh sign from createSign, so an older response cannot overwrite
 * newer totals. Server-confirmed edits and deletions set mChangeFlag, which makes onPause ask a
 * running MainActivity to reload its cart.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange
import cn.solsarex.android.saas.duomaishengxian.entity.CalculateInfo
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CartAdapter
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_cart_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CartListActivity : FullScreenActivity() {

    private var mMode = 0   // 0 正常模式  1 编辑模式
    /**
     * mDatas is handed to CartAdapter when the adapter is built. After that it is only cleared and
     * refilled, never reassigned, so every change here must be followed by an adapter notify call.
     */
    private var mDatas = ArrayList<CartItem>()
    private var mAdapter = CartAdapter(mDatas)
    private var mIsAllSelect = false
    /**
     * Holds the last sign issued by createSign. A cartCalculate response is applied only if it
     * carries this same value.
     */
    private var mCalcuSign = 0
    /**
     * Set to true only after the server confirms a quantity edit or a deletion. onPause reads it
     * to decide whether the main screen's cart needs reloading.
     */
    private var mChangeFlag = false
    /**
     * Holds the most recent reminder dialog, so the delayed dismissal and onDestroy can close it.
     */
    var mRemindDialog: AlertDialog? = null
    /**
     * Delayed dialog dismissals are posted here. onDestroy clears them so none runs after the
     * activity is gone.
     */
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_list)
        calculateViewHeight(findViewById(R.id.mStatusView))
        // Paired with unregister in onDestroy. Registration is needed before onBrandCartChange can
        // receive events.
        EventBus.getDefault().register(this)
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        initEvent()
        loadData()
    }

    override fun onPause() {
        // Only when something changed on the server does this scan the open activities for one
        // whose class name contains MainActivity and call getCartList(0) on it.
        if (mChangeFlag) {
            for (activity in CommonUtil.getAllActivitys()) {
                if (activity.localClassName.contains("MainActivity")) {
                    var mainActivity = activity as MainActivity
                    mainActivity.getCartList(0)
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        mRemindDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrandCartChange(change: BrandCartChange) {
        // Only events with page value 3 trigger a reload; other values are ignored.
        if (change.mPage == 3) {
            loadData()
        }
    }

    fun initEvent() {
        mViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In normal mode the button checks out. Only items that are selected, have state
                // "1" and have no tip text are sent, the same filter cartCalculate uses.
                if (mMode == 0) {
                    var list = ArrayList<CartItem>()
                    for (item in mDatas) {
                        if (item.isSelect && item.state == "1" && TextUtils.isEmpty(item.tipText)) {
                            list.add(item)
                        }
                    }
                    if (list.size == 0) {
                        ToastUtils.show("请至少选中一件商品")
                    } else {
                        var intent = Intent(this@CartListActivity, BrandCheckOrderActivity::class.java)
                        // The checkout screen receives the chosen items as one JSON string under
                        // the key good_list.
                        intent.putExtra("good_list", Gson().toJson(list))
                        startActivity(intent)
                    }
                } else {
                    // In edit mode the button deletes every selected item instead.
                    deleteCart()
                }
            }
        })
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                when (view.id) {
                    R.id.container -> {
                        // In normal mode an item can be toggled only if its state is "1" and it
                        // has no tip. In edit mode any item can be toggled. For example, an item
                        // with tip "起批量:5" cannot be selected until it is edited in edit mode.
                        if (mMode != 0 || (mDatas[position].state == "1" && TextUtils.isEmpty(mDatas[position].tipText))) {
                            mDatas[position].isSelect = !mDatas[position].isSelect
                            // The "payload" argument asks for a partial rebind of this row instead
                            // of a full redraw.
                            mAdapter.notifyItemChanged(position, "payload")
                            var allSelect = true
                            for (item in mDatas) {
                                // The all-select icon follows the items. In normal mode only items
                                // with state "1" must be selected for it to show; in edit mode
                                // every item must be.
                                if (mMode == 0) {
                                    if (item.state == "1" && !item.isSelect) {
                                        allSelect = false
                                    }
                                } else {
                                    if (!item.isSelect) {
                                        allSelect = false
                                    }
                                }
                            }
                            if (allSelect) {
                                mImgAllSelect.setImageResource(R.mipmap.select_yes)
                                mIsAllSelect = true
                            } else {
                                mImgAllSelect.setImageResource(R.mipmap.select_no)
                                mIsAllSelect = false
                            }
                            // A new sign makes any calculation still in flight stale.
                            cartCalculate(createSign())
                            setButtonBg()
                        }
                    }
                    R.id.tv_recommend -> {
                        remind(mDatas[position].id!!)
                    }
                }
            }
        })
        mAdapter.setListener(object : CartAdapter.Listener {
            override fun onNumberChange(position: Int) {
                var cartItem = mDatas[position]
                // A null id is sent as an empty string. The totals are recalculated right away
                // from the local quantity, without waiting for the edit request to finish.
                modifyNumber(cartItem.id ?: "", "" + cartItem.goodsQty)
                if (mMode == 0) {
                    cartCalculate(createSign())
                }
            }

            override fun onDelete(cartId: String) {
                deleteCart(cartId)
                if (mMode == 0) {
                    cartCalculate(createSign())
                }
            }
        })
        // Applies the new all-select state to every item, including ones that cannot be selected
        // one by one. cartCalculate and setButtonBg still skip items that fail their own filters.
        mViewAllSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mIsAllSelect) {
                    mIsAllSelect = false
                    mImgAllSelect.setImageResource(R.mipmap.select_no)
                } else {
                    mIsAllSelect = true
                    mImgAllSelect.setImageResource(R.mipmap.select_yes)
                }
                for (item in mDatas) {
                    item.isSelect = mIsAllSelect
                }
                mAdapter.notifyItemRangeChanged(0, mDatas.size, "payload")
                cartCalculate(createSign())
                setButtonBg()
            }
        })
        // Selections are kept when switching modes. Totals are refreshed only when returning to
        // normal mode, because cartCalculate does nothing in edit mode.
        mTvMode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mMode == 0) {
                    mMode = 1
                    mTvMode.setText("取消")
                    mViewTotal.visibility = View.GONE
                    mTvConfirm.setText("删除")
                    setButtonBg()
                } else {
                    mMode = 0
                    mTvMode.setText("编辑")
                    mViewTotal.visibility = View.VISIBLE
                    mTvConfirm.setText("结算")
                    setButtonBg()
                    cartCalculate(createSign())
                }
                // The adapter gets the new mode before the rows are rebound, so each row is
                // redrawn in that mode.
                mAdapter.setMode(mMode)
                mAdapter.notifyItemRangeChanged(0, mDatas.size, "payload")
            }
        })
    }

    /**
     * Sends a restock request for the item. The confirmation dialog appears only after the server
     * reports success.
     */
    private fun remind(skuId: String) {
        GoodService.skuReplenish(skuId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        showRemindDialog()
                    }
                })
    }

    private fun showRemindDialog() {
        // Each call builds a new dialog and replaces the stored reference. The dialog closes
        // itself 2000 ms after it is shown.
        mRemindDialog = AlertDialog.Builder(this, R.style.TranslucentDialog).create()
        var dialogView = layoutInflater.inflate(R.layout.dialog_brand_remind, null)
        mRemindDialog?.setView(dialogView)
        mRemindDialog?.show()
        mHandler.postDelayed({
            mRemindDialog?.dismiss()
        }, 2000)
    }

    /**
     * Deletes a single cart entry. On success it only records the change; it does not reload the
     * list.
     */
    private fun deleteCart(id: String) {
        var ids = ArrayList<String>()
        ids.add(id)
        BrandService.deleteCart(ids)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        mChangeFlag = true
                    }
                })
    }

    private fun setButtonBg() {
        // The button looks enabled if at least one item would take part in the current action. In
        // normal mode that is a checkable item; in edit mode it is any selected item.
        var enable = false
        for (item in mDatas) {
            if ((mMode == 0 && item.isSelect && item.state == "1" && TextUtils.isEmpty(item.tipText))
                    || (mMode == 1 && item.isSelect)) {
                enable = true
            }
        }
        if (enable) {
            if (mMode == 0) {
                mTvConfirm.setBackgroundResource(R.drawable.bg_cart_confirm)
            } else {
                mTvConfirm.setBackgroundResource(R.drawable.bg_cart_delete_enable)
            }
        } else {
            // The same disabled background is used in both modes.
            mTvConfirm.setBackgroundResource(R.drawable.bg_cart_delete)
        }
    }

    /**
     * The quantity is sent as a string, and success only marks the cart as changed.
     */
    private fun modifyNumber(skuId: String, number: String) {
        BrandService.editCart(skuId, number)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        mChangeFlag = true
                    }
                })
    }

    private fun loadData() {
        BrandService.getCartList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<CartItem>>() {
                    override fun onSucceed(data: List<CartItem>?) {
                        // The list is rebuilt from the server response, so local selections are
                        // lost and all-select is reset to off.
                        mDatas.clear()
                        mIsAllSelect = false
                        mImgAllSelect.setImageResource(R.mipmap.select_no)
                        if (data != null) {
                            mDatas.addAll(data)
                        }
                        if (mDatas.size == 0) {
                            mViewEmpty.visibility = View.VISIBLE
                            mViewAllSelect.visibility = View.GONE
                            mTvMode.visibility = View.GONE
                            // With an empty cart the edit toggle is hidden, so the screen is
                            // forced back to normal mode and the labels are restored to match.
                            if (mMode == 1) {
                                mMode = 0
                                mTvMode.setText("编辑")
                                mAdapter.setMode(mMode)
                                mViewTotal.visibility = View.VISIBLE
                                mTvConfirm.setText("结算")
                            }
                        } else {
                            mViewEmpty.visibility = View.GONE
                            mViewAllSelect.visibility = View.VISIBLE
                            mTvMode.visibility = View.VISIBLE
                            // Tip texts are recomputed on every load, in either mode. The
                            // minimum-batch check wins over the stock
                            // check. For example, qty 3 with buyLimitMin 5 gives "起批量:5", and qty
                            // 8 with stock 6 gives "剩余库存:6". A non-empty tip excludes the item
                            // from checkout and totals.
                            for (item in mDatas) {
                                if (item.goodsQty < item.buyLimitMin) {
                                    item.tipText = "起批量:${item.buyLimitMin}"
                                } else if (item.goodsQty > item.stock) {
                                    item.tipText = "剩余库存:${item.stock}"
                                } else {
                                    item.tipText = ""
                                }
                            }
                        }
                        // A full rebind is needed because the whole list may have changed. The
                        // totals and the button are then redone from the new items.
                        mAdapter.notifyDataSetChanged()
                        cartCalculate(createSign())
                        setButtonBg()
                    }
                })
    }

    private fun deleteCart() {
        var ids = ArrayList<String>()
        for (item in mDatas) {
            if (item.isSelect) {
                // A null id is sent as an empty string. This path runs only from the confirm
                // button in edit mode.
                ids.add(item.id ?: "")
            }
        }
        if (ids.size == 0) {
            ToastUtils.show("请选择要删除的商品")
            return
        }
        BrandService.deleteCart(ids)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("操作成功")
                        mChangeFlag = true
                        // Reloads so that the deleted rows disappear and the tips and totals are
                        // recomputed.
                        loadData()
                    }
                })
    }

    // Tags each calculation request so that only the latest response updates the totals
    private fun createSign(): Int {
        // Each call replaces the stored sign with a new, distinct value.
        mCalcuSign = mCalcuSign + 1
        return mCalcuSign
    }

    private fun cartCalculate(sign: Int) {
        // No totals are computed in edit mode, where the total view is hidden.
        if (mMode != 0) {
            return
        }
        var list = ArrayList<CartItem>()
        for (item in mDatas) {
            if (item.isSelect && item.state == "1" && TextUtils.isEmpty(item.tipText)) {
                list.add(item)
            }
        }
        // With nothing billable, the summary is reset locally to zero without a server call.
        if (list.size == 0) {
            mTvNoFee.visibility = View.GONE
            mTvTotal.text = "¥0"
            mTvNumber.text = "共0种"
            return
        }
        BrandService.cartCalculate(list)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CalculateInfo>() {
                    override fun onSucceed(data: CalculateInfo?) {
                        // Drops stale responses. For example, if a selection issues sign 4 and a
                        // quantity change then issues sign 5, a late reply for 4 is ignored and
                        // only the reply for 5 updates the view.
                        if (sign != mCalcuSign) {
                            return
                        }
                        if (data != null) {
                            mTvNoFee.visibility = View.VISIBLE
                            // The server texts go through Html.fromHtml, so any HTML markup in
                            // them is shown formatted.
                            mTvTotal.text = Html.fromHtml(data.goodsTotalMoneyText)
                            mTvNumber.text = Html.fromHtml(data.chooseLengthText)
                        }
                    }
                })
    }
}
