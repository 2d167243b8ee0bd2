/*
 * Shows one order, named by the order_id extra, while it waits to be dealt, next to a paged list
 * of DiscussItem offers that can be accepted. onCreate starts two requests: getOrderDetail fills
 * mInfo and either renders the screen or sends the user to the payment or order-detail screen, and
 * loadData fills mDatas behind mAdapter. Two Handler runnables tick once a second: one shows the
 * time elapsed since the order was placed, the other re-sorts the list so offers whose cancelTime
 * has passed fall to the end. OrderChange events from EventBus and several dialog outcomes can
 * replace this screen with another one and finish it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussItem
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussSort
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTip
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.ModifyPriceAndNumberDialog
import cn.solsarex.android.saas.duomaishengxian.ui.widget.DiscussAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_wait_deal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaitDealActivity : FullScreenActivity() {
    /**
     * Keeps the most recent deal dialog so that deal() can dismiss it when the server rejects the
     * deal.
     */
    private var mDialog: AlertDialog? = null
    /**
     * Stays null until getOrderDetail succeeds; refreshUi, the elapsed-time runnable and both
     * adjust actions read it.
     */
    internal var mInfo: OrderItem? = null

    private var mIsFromPush = false
    /**
     * Index of the selected sort option, from 0 to 2; loadData sends it to the server as mType -
     * 1.
     */
    private var mType = 0 // 列表中的排序
    private var mOrderId = ""
    internal var mDatas = ArrayList<DiscussItem>()
    /**
     * The adapter is built over mDatas, and the code only changes that list in place and then
     * calls notifyDataSetChanged.
     */
    internal var mAdapter = DiscussAdapter(mDatas)
    /**
     * One-based page number: 1 means the next response replaces the list, load-more increments it,
     * and a failed load-more decrements it again.
     */
    internal var mPage = 1
    /**
     * Page size; a page with fewer than 10 items tells the adapter there is nothing more to load.
     */
    private var mLimit = 10
    /**
     * Both runnables below repost themselves on this Handler, and onDestroy removes them.
     */
    private var mHandler = Handler()
    /**
     * Writes the time since mInfo.orderTime into two views. Example: 3725 s gives hour 1, minute
     * 2, second 5, so "01:02:05"; 125 s gives "02:05" because the hour part is dropped under one
     * hour.
     */
    private val mTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            // orderTime must be in this pattern for parse to succeed.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val current = System.currentTimeMillis()
            val createTimeLong = formatter.parse(mInfo?.orderTime).time
            val time = (current - createTimeLong) / 1000
            val hour = time / 3600
            val minute = time % 3600 / 60
            val second = time % 3600 % 60
            var date = ""
            // Hours are zero-padded to two digits but are not capped, so 100 hours or more prints
            // all digits.
            if (hour > 0) {
                date += (if (hour > 9) "" else "0") + hour + ":"
            }
            date += (if (minute > 9) "" else "0") + minute + ":"
            date += (if (second > 9) "" else "0") + second
            mTvDate.text = date
            mTvUseTime.text = date
            // Reposting keeps the clock running until removeCallbacks is called in refreshUi or
            // onDestroy.
            mHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Each second it re-runs sortList() and redraws, so offers drop to the end of the list as
     * their cancelTime passes, even with no new data.
     */
    private var mTimeRunnable2 = object : Runnable {
        override fun run() {
            sortList()
            mAdapter.notifyDataSetChanged()
            mHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Holds the three sort options for the popup, with the current choice moved first; it shares
     * its name with the method sortList(), and Kotlin tells the two apart by the call syntax.
     */
    var sortList = ArrayList<DiscussSort>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_deal)
        calculateViewHeight(mStatusView)

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val lp = mViewContent.layoutParams as RelativeLayout.LayoutParams
        // Pushes the content block down by the status bar height plus 160dp.
        lp.topMargin = statusBarHeight + DensityUtil.dip2px(this, 160f)

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty string, so the id comparisons below compare strings
        // instead of null.
        mOrderId = intent.getStringExtra("order_id") ?: ""
        mIsFromPush = intent.getBooleanExtra("is_from_push", false)
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        // Both requests start at once; loadData does not need mInfo.
        getOrderDetail()
        loadData()
        initEvent()
    }

    /**
     * Runs on the main thread. It acts only when the event's id equals this order's id and
     * customType is one of the two checked values; it then opens the matching screen and finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChange(orderChange: OrderChange) {
        if (orderChange.customType == "51" && orderChange.id == mOrderId) {
            //跳转付款页
            PayOrderActivity.navigateToPay(this, mOrderId)
            finish()
        } else if (orderChange.customType == "57" && orderChange.id == mOrderId) {
            //去交易详情
            val intent = Intent(this@WaitDealActivity, BuyOrderDetail2Activity::class.java)
            intent.putExtra("order_id", mOrderId)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Reloads from page one, replacing the current list, but only when the id matches this order.
     */
    fun newDiscuss(orderId: String) {
        if (orderId == mOrderId) {
            mPage = 1
            loadData()
        }
    }

    /**
     * The two runnables must be removed here; otherwise they keep reposting and keep touching this
     * activity's views after it is destroyed.
     */
    override fun onDestroy() {
        mHandler.removeCallbacks(mTimeRunnable)
        mHandler.removeCallbacks(mTimeRunnable2)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initEvent() {
        mViewBack.setOnClickListener { finish() }
        // Expands the full order info and hides the compact name-and-price row; mViewUp below
        // reverses this.
        mViewDown.setOnClickListener {
            mViewInfo.visibility = View.VISIBLE
            mViewDown.visibility = View.GONE
            mViewNameAndPrice.visibility = View.GONE
        }
        mViewUp.setOnClickListener {
            mViewInfo.visibility = View.GONE
            mViewDown.visibility = View.VISIBLE
            mViewNameAndPrice.visibility = View.VISIBLE
        }
        mTvCancel.setOnClickListener { showCancelDialog() }
        mViewSort.setOnClickListener { showSortDialog() }
        // Adjusting needs a confirmation first. After a successful adjustment the order is fetched
        // again, and the offer list is cleared locally instead of reloaded.
        mViewAdjust.setOnClickListener {
            val commonDialog = CommonDialog(this)
            commonDialog.showDialog("调整后议价将清空", "调整后将重新发布需求\n所有议价清空", "暂不调整", "继续调整")
            commonDialog.setPositiveListener {
                val info = mInfo
                // If the order detail has not loaded yet, confirming does nothing.
                if (info != null) {
                    val dialog = ModifyPriceAndNumberDialog(this, info)
                    dialog.setListener {
                        //调整数量价格成功
                        getOrderDetail() //刷新订单
                        mViewEmpty.visibility = View.VISIBLE
                        mProgress.visibility = View.GONE
                        mPage = 1
                        mDatas.clear()
                        mAdapter.notifyDataSetChanged()
                        showEmptyView(mAdapter)
                    }
                    dialog.showModifyDialog()
                }
            }
        }
        mViewFee.setOnClickListener {
            val intent = Intent(this, LogisticFeeActivity::class.java)
            intent.putExtra("order_id", mOrderId)
            startActivity(intent)
        }

        // Only a tap on the tv_deal child of an item whose discussStatus is 0 opens the deal
        // dialog; items with any other status ignore the tap.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_deal) {
                val discussItem = mDatas[position]
                if (discussItem.discussStatus == 0) {
                    showDealDialog(discussItem)
                }
            }
        }
        // The page is incremented before the request; the onFailed branch in loadData undoes it.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData()
        }, mRv)

        // Pull-to-refresh reloads page one; loadData clears the refreshing indicator on both
        // success and failure.
        mRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadData()
        }
    }

    /**
     * Rebuilds the three options each time and moves the current one to the top. Example: mType 2
     * gives [评分最高, 智能排序, 价格最低], and mType 1 gives [价格最低, 智能排序, 评分最高].
     */
    private fun showSortDialog() {//初始化排序数据
        sortList.clear()
        sortList.add(DiscussSort(0, "智能排序"))
        sortList.add(DiscussSort(1, "价格最低"))
        sortList.add(DiscussSort(2, "评分最高"))
        // This works because, before the reorder, each option's index equals its position, which
        // requires mType to be 0, 1 or 2.
        val sort = sortList[mType]
        sortList.removeAt(mType)
        sortList.add(0, sort)

        val w = DensityUtil.dip2px(this, 83f)
        val contentView = layoutInflater.inflate(R.layout.dialog_discuss_order, null)
        val pop = PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT)

        val view1 = contentView.findViewById<View>(R.id.view1)
        val textView1 = contentView.findViewById<TextView>(R.id.tv1)
        val textView2 = contentView.findViewById<TextView>(R.id.tv2)
        val textView3 = contentView.findViewById<TextView>(R.id.tv3)

        // Row one is always the current choice and gets no click listener, so it cannot be chosen
        // again; only rows two and three change the sort.
        textView1.text = sortList[0].content
        textView2.text = sortList[1].content
        textView3.text = sortList[2].content

        view1.setOnClickListener { pop.dismiss() }
        textView2.setOnClickListener {
            pop.dismiss()
            // The sort takes the option's own index, not its row position, because the rows were
            // reordered.
            mType = sortList[1].index
            mTvSort.text = sortList[1].content
            mPage = 1
            loadData()
        }
        textView3.setOnClickListener {
            pop.dismiss()
            mType = sortList[2].index
            mTvSort.text = sortList[2].content
            mPage = 1
            loadData()
        }
        pop.isOutsideTouchable = true
        // Drops below mViewSort, lifted 37dp and aligned to the right.
        pop.showAsDropDown(mViewSort, 0, -DensityUtil.dip2px(this, 37f), Gravity.RIGHT)
    }



    /**
     * Builds a new dialog on every call and stores it in mDialog, replacing the previous
     * reference.
     */
    private fun showDealDialog(item: DiscussItem) {
        mDialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_deal, null)
        val imgBuyer = view.findViewById<ImageView>(R.id.mImgBuyer)
        val tvBuyerNo = view.findViewById<TextView>(R.id.mTvBuyerNo)
        val tvScore = view.findViewById<TextView>(R.id.mTvScore)
        val tvTakeCount = view.findViewById<TextView>(R.id.mTvTakeCount)
        val tvTakeCountUnit = view.findViewById<TextView>(R.id.mTvTakeCountUnit)
        val tvGoodName = view.findViewById<TextView>(R.id.mTvGoodName)
        val tvCount = view.findViewById<TextView>(R.id.mTvCount)
        val tvPrice = view.findViewById<TextView>(R.id.mTvPrice)
        val tvGoodTotal = view.findViewById<TextView>(R.id.mTvGoodTotal)
        val tvLogisticFee = view.findViewById<TextView>(R.id.mTvLogisticFee)
        val tvOrderAmount = view.findViewById<TextView>(R.id.mTvOrderAmount)
        val viewBack = view.findViewById<View>(R.id.mViewBack)
        val viewDeal = view.findViewById<View>(R.id.mViewDeal)
        val viewSupply = view.findViewById<View>(R.id.mViewSupply)
        val viewStandard = view.findViewById<View>(R.id.mViewStandard)

        viewSupply.setOnClickListener { BusinessCommentActivity.open(this@WaitDealActivity, item.shopId) }
        viewStandard.setOnClickListener { OrderStandardInfoActivity.open(this@WaitDealActivity, item.orderId!!) }

        Glide.with(this).load(item.shopHeadpic).into(imgBuyer)
        tvBuyerNo.text = "供应商编号:${item.supplierNo}"
        tvScore.text = item.satisfactionLevel

        // The quantity is compared as a string: exactly "0" shows a grey placeholder with no unit,
        // and any other value shows the count in blue with its unit.
        if ("0" == item.shopOrderQty) {
            tvTakeCount.setTextColor(Color.parseColor("#aaaaaa"))
            tvTakeCount.text = "暂无接单"
            tvTakeCountUnit.visibility = View.GONE
        } else {
            tvTakeCount.setTextColor(Color.parseColor("#3256e1"))
            tvTakeCount.text = item.shopOrderQty
            tvTakeCountUnit.visibility = View.VISIBLE
        }

        tvGoodName.text = item.fullGoodsName
        tvCount.text = "数量: ${item.goodsQty}件"
        tvPrice.text = "¥${item.goodsPrice}/件"
        tvGoodTotal.text = "¥${item.goodsTotalMoney}"
        tvLogisticFee.text = "¥${item.logisticsFee}"
        tvOrderAmount.text = "¥${item.orderTotalMoney}"

        viewBack.setOnClickListener { mDialog?.dismiss() }
        // Accepts the offer at the item's own goodsPrice.
        viewDeal.setOnClickListener {
            deal(item.orderDiscussId!!, item.orderId!!, item.goodsPrice!!)
        }
        mDialog?.setView(view)
        mDialog?.show()
    }

    /**
     * On success it announces an OrderChange, opens payment for the order and finishes. On either
     * of the two listed API error codes it closes the deal dialog, reloads page one and shows the
     * server's message; other codes get only the base handling.
     */
    private fun deal(discussId: String, orderId: String, price: String) {
        OrderService.dealDiscuss(discussId, price)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(o: Any?) {
                        ToastUtils.show("订单已成交")
                        EventBus.getDefault().post(OrderChange())
                        PayOrderActivity.navigateToPay(this@WaitDealActivity, orderId)
                        finish()
                    }

                    override fun onApiException(code: String, errMsg: String?, t: Any?) {
                        super.onApiException(code, errMsg, t)
                        if ("60601" == code || "60602" == code) {
                            mDialog?.dismiss()
                            mPage = 1
                            loadData()
                            showErrorDialog(errMsg ?: "")
                        }
                    }
                })
    }

    /**
     * A null errMsg reaches this dialog as an empty string.
     */
    private fun showErrorDialog(content: String) {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_deal_error, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvSee = view.findViewById<TextView>(R.id.tv_see)
        tvContent.text = content
        tvSee.setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Routes on tradeStatus: 0 keeps this screen, renders it and then asks for the tip; 1 opens
     * payment; any other value opens order detail. In the last two cases this activity finishes. A
     * null response changes nothing. The adjust actions call it again to re-render.
     */
    internal fun getOrderDetail() {
        OrderService.buyOrderDetail(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem>() {
                    override fun onSucceed(orderItem: OrderItem?) {
                        if (orderItem != null) {
                            mInfo = orderItem
                            if (orderItem.tradeStatus == 0) { //待自己接单
                                refreshUi()
                                getOrderTipInfo()
                            } else if (orderItem.tradeStatus == 1) { //已有人接单 待付款
                                PayOrderActivity.navigateToPay(this@WaitDealActivity, mOrderId)
                                finish()
                            } else { //其他状态 跳订单详情
                                val intent = Intent(this@WaitDealActivity, BuyOrderDetail2Activity::class.java)
                                intent.putExtra("order_id", mOrderId)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                })
    }

    /**
     * A type of 1 shows the delivery rows and fee; any other type shows self pickup and hides
     * them. In both cases the phone number is masked by keeping characters 0–2 and 7–10, so
     * "12345678901" becomes "123****8901".
     */
    private fun refreshUi() {
        if (mInfo == null) {
            return
        }
        if (mInfo!!.type == 1) { //类型为1，表示是物流。 为0是自提
            mViewGoodTotal.visibility = View.VISIBLE
            mViewFeeContainer.visibility = View.VISIBLE
            mImgMode.setImageResource(R.mipmap.delivery)
            mTvMode.text = "配送服务"
            if (mInfo!!.logistics != null) {
                val address = "收货地址:${mInfo!!.logistics!!.consigneeProvinceText}${mInfo!!.logistics!!.consigneeCityText}${mInfo!!.logistics!!.consigneeAreaText}${mInfo!!.logistics!!.consigneeAddress}"
                mTvAddress.text = address
                mTvFee.text = "¥${mInfo!!.logistics!!.logisticsFee}"
                var mobile = mInfo!!.logistics!!.consigneeMobile
                mobile = "${mobile?.substring(0, 3)}****${mobile?.substring(7, 11)}"
                mTvNameAndMobile.text = "${mInfo!!.logistics!!.consigneeName}  $mobile"
            }
        } else {
            mViewGoodTotal.visibility = View.GONE
            mViewFeeContainer.visibility = View.GONE
            mImgMode.setImageResource(R.mipmap.self)
            mTvMode.text = "仓库自提"
            if (mInfo!!.logistics != null) {
                mTvAddress.text = "仓库地址:${mInfo!!.logistics!!.dmcFullAddress}"
                var mobile = mInfo!!.logistics!!.consigneeMobile
                mobile = "${mobile?.substring(0, 3)}****${mobile?.substring(7, 11)}"
                mTvNameAndMobile.text = "${mInfo!!.logistics!!.consigneeName}  $mobile"
            }
        }
        mTvGoodName.text = mInfo!!.fullGoodsName
        mTvGoodName2.text = mInfo!!.fullGoodsName
        mTvPriceAndCount.text = "${mInfo!!.goodsQty}件   |   ￥${mInfo!!.goodsPrice}/件"
        mTvPriceAndCount2.text = "${mInfo!!.goodsQty}件   |   ￥${mInfo!!.goodsPrice}/件"
        mTvGoodTotal.text = "¥${mInfo!!.goodsTotalMoney}"
        mTvTotal.text = "¥${mInfo!!.orderTotalMoney}"
        // Removing before posting keeps a single timer chain when refreshUi runs again, so the
        // clock does not tick twice a second.
        mHandler.removeCallbacks(mTimeRunnable)
        mHandler.post(mTimeRunnable)

        // Both counters show the same waitDetail text.
        mTvBusinessCount.text = mInfo!!.waitDetail
        mTvSupplyCount.text = mInfo!!.waitDetail
    }

    private fun showCancelDialog() {
        val dialog = CommonDialog(this)
        dialog.showDialog("提示", "停止采购，将停止此商品的采购\n确定停止采购？", "确定停止", "暂不停止")
        // cancelOrder runs only from the callback given to setNevagateListener.
        dialog.setNevagateListener { cancelOrder(mOrderId) }
    }

    /**
     * On success it posts an OrderChange and closes the screen; on failure the screen stays open.
     */
    private fun cancelOrder(id: String) {
        OrderService.cancelOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(o: Any?) {
                        EventBus.getDefault().post(OrderChange())
                        finish()
                    }
                })
    }

    /**
     * Runs only after a detail response with tradeStatus 0; a null tip shows nothing.
     */
    private fun getOrderTipInfo() {
        OrderService.getWaitAcceptTip(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderTip>() {
                    override fun onSucceed(orderTip: OrderTip?) {
                        if (orderTip != null) {
                            showOrderTip1(orderTip)
                        }
                    }
                })
    }

    /**
     * Offers three paths: cancel, with a second confirmation; renew; or adjust. Here a successful
     * adjustment only fetches the detail again, while the mViewAdjust path also clears the offer
     * list.
     */
    private fun showOrderTip1(orderTip: OrderTip) {
        val view = layoutInflater.inflate(R.layout.dialog_order_tip1, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvCancel = view.findViewById<View>(R.id.tv_cancel)
        val tvWait = view.findViewById<View>(R.id.tv_wait)
        val tvAdjust = view.findViewById<View>(R.id.tv_adjust)
        tvTitle.text = orderTip.title
        tvContent.text = orderTip.content
        tvCancel.setOnClickListener {
            dialog.dismiss()
            showCancelOrderDialog(mOrderId)
        }
        tvWait.setOnClickListener {
            dialog.dismiss()
            renewOrder()//续订订单
        }
        tvAdjust.setOnClickListener {
            dialog.dismiss()
            val info = mInfo
            if (info != null) {
                val commonDialog = ModifyPriceAndNumberDialog(this, info)
                commonDialog.setListener {
                    //调整数量价格成功
                    getOrderDetail()
                }
                commonDialog.showModifyDialog()
            }
        }
        dialog.show()
    }

    /**
     * The order is cancelled only through the positive button; the negative button just closes the
     * dialog.
     */
    private fun showCancelOrderDialog(id: String) {
        AlertDialog.Builder(this)
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认") { _, _ -> cancelOrder(id) }
                .setNegativeButton("放弃") { _, _ -> }
                .create().show()
    }

    /**
     * Success shows only a toast; the screen's data is not refreshed.
     */
    private fun renewOrder() {
        OrderService.renewOrder(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(o: Any?) {
                        ToastUtils.show("操作成功")
                    }
                })
    }

    /**
     * Sends mType - 1, so the options 0, 1 and 2 go out as -1, 0 and 1. A total of 0 shows
     * mViewEmpty, otherwise mProgress. Page one clears the list before appending. A page shorter
     * than mLimit ends load-more: with mLimit 10, a page of 7 calls loadMoreEnd.
     */
    private fun loadData() {
        OrderService.getDiscussList(mPage, mLimit, mOrderId, mType - 1)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<DiscussItem>>() {
                    override fun onSucceed(listData: ListData<DiscussItem>?) {
                        mRefreshLayout.isRefreshing = false
                        if (listData != null) {
                            if (listData.total == 0) {
                                mViewEmpty.visibility = View.VISIBLE
                                mProgress.visibility = View.GONE
                            } else {
                                mViewEmpty.visibility = View.GONE
                                mProgress.visibility = View.VISIBLE
                            }
                            mTvListTotal.text = "${listData.total}"

                            if (mPage == 1) {
                                mDatas.clear()
                            }
                            // A null list counts as an empty page.
                            val list = listData.list ?: ArrayList()
                            mDatas.addAll(list)
                            // Sorting before the redraw puts offers that have already expired last
                            // from the first frame.
                            sortList()
                            mAdapter.notifyDataSetChanged()

                            // An empty first page shows the adapter's empty view instead of
                            // setting a load-more state.
                            if (mPage == 1 && list.size == 0) {
                                showEmptyView(mAdapter)
                            } else {
                                if (list.size < mLimit) {
                                    mAdapter.loadMoreEnd()
                                } else {
                                    mAdapter.loadMoreComplete()
                                }
                            }
                            // Restarts the re-sort ticker one second after each successful load,
                            // and removes it first so only one chain runs.
                            mHandler.removeCallbacks(mTimeRunnable2)
                            mHandler.postDelayed(mTimeRunnable2, 1000)
                        }
                    }

                    // Only a failed load-more moves the page back, so the same page is requested
                    // on the next scroll; a failed first page keeps the list that was already
                    // shown.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mRefreshLayout.isRefreshing = false
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
            })
    }

    /**
     * Moves every item whose cancelTime is under one second away, or already past, to the end of
     * mDatas, keeping the relative order within each group. Example: [A expired, B, C expired]
     * becomes [B, A, C]. Items with no cancelTime stay where they are.
     */
    private fun sortList() {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cancelList = ArrayList<DiscussItem>()
        var i = 0
        while (i < mDatas.size) {
            val item = mDatas[i]
            // An item with no cancelTime gets Long.MAX_VALUE, so it is never moved.
            val time = item.cancelTime?.let { formatter.parse(it).time - System.currentTimeMillis() } ?: Long.MAX_VALUE
            if (time < 1000) {
                mDatas.remove(item)
                cancelList.add(item)
                // Stepping back after the removal keeps the index on the item that has shifted
                // into position i, so that item is not skipped.
                i--
            }
            i++
        }
        if (cancelList.size > 0) {
            // Expired items go back after every remaining item, in the order they were found.
            mDatas.addAll(cancelList)
        }
    }
}
