/*
 * Searches the user's orders by keyword, shows the results as a paged list, and keeps a search
 * history that lists the most recent search first and is stored as one comma-joined preference
 * string. A search starts from the keyboard's search action or from a tapped history chip. Either
 * way it sets the query, resets to page 1 and calls searchOrder, and the adapter's load-more
 * callback moves to the next page. Row buttons open dialogs or other screens. Confirm, delete and
 * cancel post an OrderChange over EventBus, and this activity receives that event and reloads page
 * 1 of the current query. The EventBus registration made in onCreate must be undone in onDestroy.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.ImgUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_order_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSearchActivity : FullScreenActivity() {

    private var mApplication: SaasSalesApp? = null

    private var mIsResultShow = false

    private var mWxApi: IWXAPI? = null

    /**
     * Rows shown in the result list. searchOrder clears it on page 1 and appends to it on later
     * pages, and every row listener indexes it with the adapter position.
     */
    private var mDatas: ArrayList<OrderItem> = ArrayList<OrderItem>()
    private var mAdapter = OrderAdapter(mDatas)

    /**
     * One-based page sent to searchOrders; load-more increments it, and a failed later page takes
     * it back.
     */
    private var mPage = 1
    /**
     * Page size, also used to detect the last page: a page with fewer than 10 rows ends load-more.
     */
    private val mLimit = 10

    /**
     * Query currently searched; it stays empty until the first search, and OrderChangeEvent skips
     * reloading while it is empty.
     */
    private var mSearchResult: String = ""

    /**
     * Incremented by each searchOrder call. A response whose captured id is older is dropped, so
     * if page 1 for "a" returns after a newer search for "b" (ids 1 and 2), the rows for "a" are
     * discarded.
     */
    private var mRequestId = 0

    //搜索历史
    private var mHistoryList: MutableList<String> = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_search)

        calculateViewHeight(mStatusView)
        // Must stay paired with the unregister in onDestroy, or the finished activity would keep
        // receiving OrderChange events.
        EventBus.getDefault().register(this)

        // Focuses the search field and forces the soft keyboard open so the user can type at once.
        mEtvSearch.isFocusable = true
        mEtvSearch.isFocusableInTouchMode = true
        mEtvSearch.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        mRvResult.layoutManager = LinearLayoutManager(this)
        mRvResult.adapter = mAdapter
        // Results stay hidden until a search runs, leaving the history section in view.
        mRvResult.visibility = View.GONE

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        if (mApplication == null) {
            mApplication = application as SaasSalesApp
        }

        initEvent()
        //获取搜索历史数据
        getHistoryData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread for every OrderChange, including those this screen posts after
     * confirm, delete or cancel, and refreshes from page 1 only once a query exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OrderChangeEvent(order: OrderChange) {
        if (!TextUtils.isEmpty(mSearchResult)) {
            mPage = 1
            searchOrder()
        }
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a search; text that is empty after
                // trimming characters up to ' ' shows a toast instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchResult = mEtvSearch!!.text.toString()
                    if (TextUtils.isEmpty(searchResult.trim { it <= ' ' })) {
                        ToastUtils.show("请输入搜索内容")
                    } else {
                        //将这条数据加入历史记录
                        addToHistory(searchResult)
                        mSearchResult = searchResult
                        mRvResult.visibility = View.VISIBLE
                        mPage = 1
                        searchOrder()
                    }
                }
                // Returns false in every case, so the editor action is reported as not handled.
                return false
            }
        })

        mTvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // With an empty field the button closes the screen; otherwise it clears and hides
                // the results and empties the field, staying on this screen.
                val searchResult = mEtvSearch.text.toString()
                if (TextUtils.isEmpty(searchResult)) {
                    finish()
                } else {
                    mDatas.clear()
                    mAdapter.notifyDataSetChanged()
                    mRvResult.visibility = View.GONE
                    mEtvSearch.setText("")
                }
            }
        })

        mImgDelete.setOnClickListener { clearHistory() }

        // Each callback receives an adapter position and reads the matching row from mDatas.
        mAdapter.setListener(object : OrderAdapter.Listener {
            override fun onRequestRefund(pos: Int) {
                // The position is ignored; the refund dialog shows the same service information
                // for every order.
                showRefundDialog()
            }

            override fun onDeleteClick(pos: Int) {
                showDeleteOrderDialog(mDatas[pos].orderId)
            }

            override fun onCancelClick(pos: Int) {
                showCancelOrderDialog(mDatas[pos].orderId)
            }

            override fun onPayClick(pos: Int) {
                val item = mDatas[pos]
                // A null orderId is passed on as an empty string.
                PayOrderActivity.navigateToPay(this@OrderSearchActivity, item.orderId ?: "")
            }

            override fun onRemindClick(pos: Int) {
                remindSend(mDatas[pos].orderId)
            }

            override fun onConfirmClick(pos: Int) {
                showConfirmOrderDialog(mDatas[pos].orderId)
            }

            override fun onCommentClick(pos: Int) {
                // Commenting opens only for tradeStatus 4; for any other status the tap does
                // nothing.
                if (mDatas[pos].tradeStatus==4){
                    val intent = Intent(this@OrderSearchActivity,
                        PubCommentActivity::class.java)
                    intent.putExtra("order_id", mDatas[pos].orderId)
                    startActivity(intent)
                }
            }

            override fun onAfterMarketDetailClick(pos: Int) {
                val intent = Intent(this@OrderSearchActivity,
                    RefundDetailActivity::class.java)
                intent.putExtra("order_id", mDatas[pos].orderId)
                startActivity(intent)
            }

            override fun onFollowClick(pos: Int) {
                val intent = Intent(this@OrderSearchActivity, OrderRecordActivity::class.java)
                intent.putExtra("order_id", mDatas[pos].orderId)
                // Requires the row's logistics to be non-null; the !! throws a
                // NullPointerException otherwise.
                intent.putExtra("expect_time", mDatas[pos].logistics!!.expectTime)
                startActivity(intent)
            }

            override fun onTrackingClick(pos: Int) {
            }

            override fun onAgainClick(pos: Int) {
            }
        })
        // Rows with tradeStatus 0 open WaitDealActivity and all others open OrderDetailActivity,
        // both keyed by order_id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mDatas[position]
            if (item.tradeStatus == 0) {
                val intent =
                    Intent(this, WaitDealActivity::class.java)
                intent.putExtra("order_id", item.orderId)
                startActivity(intent)
            } else {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_id", item.orderId)
                startActivity(intent)
            }
        }

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is advanced before the request; onFailed in searchOrder steps it back
                // if that page fails.
                mPage++
                searchOrder()
            }
        }, mRvResult)
    }

    /**
     * The dialog is shown right away with the layout's default texts, which are filled in when
     * getRefundInfo succeeds. If the request fails or returns null, the defaults remain.
     */
    private fun showRefundDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_request_refund, null)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()

        val tv1: TextView = view.findViewById(R.id.tv1)
        val tv2: TextView = view.findViewById(R.id.tv2)
        val tv3: TextView = view.findViewById(R.id.tv3)
        val tv4: TextView = view.findViewById(R.id.tv4)
        val imgQrcode: ImageView = view.findViewById(R.id.img_qrcode)
        // A long press saves the displayed QR bitmap to the gallery and shows a toast only when
        // saving reports success. Returning true consumes the long press.
        imgQrcode.setOnLongClickListener {
            val bitmap: Bitmap? = (imgQrcode.drawable as BitmapDrawable).bitmap
            if (bitmap != null) {
                if (ImgUtils.saveImageToGallery(this, bitmap)) {
                    ToastUtils.show("保存成功")
                }
            }
            true
        }

        OrderService.getRefundInfo()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<RefundInfo>() {
                override fun onSucceed(refundInfo: RefundInfo?) {
                    if (refundInfo != null) {
                        tv1.text = refundInfo.aftermarketTitle
                        tv2.text = refundInfo.aftermarketDes
                        tv3.text = refundInfo.serviceTel
                        tv4.text = refundInfo.aftermarketBottom
                        // The QR image is loaded only when a URL is present; otherwise the view
                        // keeps its layout image.
                        if (!TextUtils.isEmpty(refundInfo.aftermarketQRCode)) {
                            Glide.with(this@OrderSearchActivity)
                                .load(refundInfo.aftermarketQRCode)
                                .into(imgQrcode)
                        }
                    }
                }
            })

        dialog.show()
    }

    private fun remindSend(orderId: String?) {
        // The !! throws before any request when orderId is null. On success only a toast is shown
        // and the list is not reloaded.
        OrderService.remindSend(orderId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(o: Any?) {
                    ToastUtils.show("您的提醒商家已收到")
                }
            })
    }

    /**
     * The positive button calls confirmOrder; the negative button has an empty handler, so it just
     * closes the dialog.
     */
    private fun showConfirmOrderDialog(orderId: String?) {
        AlertDialog.Builder(this@OrderSearchActivity).setTitle("确认收货")
            .setMessage("确认已经收到商品")
            .setPositiveButton("确认", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    confirmOrder(orderId)
                }
            }).setNegativeButton("放弃", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {

                }
            }).create()
            .show()
    }

    private fun confirmOrder(orderId: String?) {
        // On success the posted OrderChange comes back to OrderChangeEvent, which reloads page 1
        // of the current search so the row shows its new state.
        OrderService.confirmOrder(orderId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(o: Any?) {
                    ToastUtils.show("确认成功")
                    //添加事件
                    EventBus.getDefault().post(OrderChange())
                }
            })
    }

    /**
     * Same dialog pattern as confirm: only the positive button calls deletelOrder.
     */
    private fun showDeleteOrderDialog(orderId: String?) {
        AlertDialog.Builder(this@OrderSearchActivity).setTitle("删除订单")
            .setMessage("确定删除订单？")
            .setPositiveButton("确认", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    deletelOrder(orderId)
                }
            }).setNegativeButton("放弃", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {

                }
            }).create()
            .show()
    }

    /**
     * 删除订单
     */
    private fun deletelOrder(orderId: String?) {
        // Like confirmOrder, a successful delete posts OrderChange, which causes the list to be
        // refetched rather than edited in place.
        OrderService.deleteOrder(orderId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(o: Any?) {
                    ToastUtils.show("删除成功")
                    //添加事件
                    EventBus.getDefault().post(OrderChange())
                }
            })
    }

    /**
     * Only the positive button reaches cancelOrder; the negative button closes the dialog.
     */
    private fun showCancelOrderDialog(orderId: String?) {
        AlertDialog.Builder(this@OrderSearchActivity).setTitle("取消订单")
            .setMessage("确定取消订单？")
            .setPositiveButton("确认", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    cancelOrder(orderId)
                }
            }).setNegativeButton("放弃", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {

                }
            }).create()
            .show()
    }

    private fun cancelOrder(orderId: String?) {
        // A successful cancel posts OrderChange, which triggers the page-1 reload described in
        // OrderChangeEvent.
        OrderService.cancelOrder(orderId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(o: Any?) {
                    ToastUtils.show("取消成功")
                    //添加事件
                    EventBus.getDefault().post(OrderChange())
                }
            })
    }


    private fun searchOrder() {
        mIsResultShow = true
        // Captures this call's id so the callbacks below can tell whether a newer search has
        // started since.
        val requestId = ++mRequestId
        OrderService.searchOrders(mPage, mLimit, mSearchResult)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<OrderItem>>() {
                override fun onSucceed(t: ListData<OrderItem>?) {
                    if (requestId != mRequestId) {
                        return
                    }
                    // A null response is treated as an empty page.
                    val list: MutableList<OrderItem> = t?.list ?: mutableListOf()

                    // Page 1 replaces the rows, and later pages append to them.
                    if (mPage == 1) {
                        mDatas.clear()
                    }
                    mDatas.addAll(list)
                    mAdapter.notifyDataSetChanged()

                    // Example with mLimit 10: page 1 with 0 rows shows the empty view, any page
                    // with 4 rows ends load-more, and a page with 10 rows lets load-more ask for
                    // the next one.
                    if (mPage == 1 && list.size == 0) {
                        showEmptyView(mAdapter)
                    } else if (list.size < mLimit) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreComplete()
                    }

                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // A failed page 1 leaves the current rows as they are. A failed later page
                    // restores mPage, so the retry asks for the same page, and marks load-more as
                    // failed.
                    if (mPage > 1) {
                        mPage--
                        mAdapter.loadMoreFail()
                    }
                }
            })
    }


    /**********************************  获取、展示、添加、清空历史记录  *************************************/

    /**
     * 获取搜索历史数据
     */
    private fun getHistoryData() {
        //获历史数据
        val result = SpUtils.getString("order_search_history", "")
        // Splits the stored string on commas and drops trailing empty entries, so "a,b," gives [a,
        // b]. An empty stored value leaves the list empty.
        if (!TextUtils.isEmpty(result)) {
            mHistoryList = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        }
        //刷新历史布局
        refreshHistoryUi()
    }

    /**
     * 刷新历史布局
     */
    private fun refreshHistoryUi() {
        // Rebuilds every chip from mHistoryList on each call and hides the whole history section
        // when the list is empty.
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            mFgHistorySearch.removeAllViews()
            for (i in mHistoryList.indices) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    /**
     * 创建历史记录布局TextView
     */
    private fun createHistoryTextview(str: String): TextView {
        // Builds one history chip with 5dp margins, 8dp horizontal and 4dp vertical padding, 13sp
        // grey text and the search-item background.
        val textView = TextView(this)
        val param = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        param.setMargins(
            DensityUtil.dip2px(this, 5f),
            DensityUtil.dip2px(this, 5f),
            DensityUtil.dip2px(this, 5f),
            DensityUtil.dip2px(this, 5f)
        )

        textView.layoutParams = param
        textView.setBackgroundResource(R.drawable.bg_search_item)
        textView.text = str
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#666666"))

        val horizontalPadding = DensityUtil.dip2px(this, 8f)
        val verticalPadding = DensityUtil.dip2px(this, 4f)
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Tapping a chip puts its text in the field with the cursor at the end and moves the entry
        // to the front of the history. It then searches page 1 for that text.
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val stringText = str
                mEtvSearch.setText(stringText)
                mEtvSearch.setSelection(stringText.length)
                addToHistory(stringText)
                //展示数据
                mRvResult.visibility = View.VISIBLE
                mSearchResult = stringText
                mPage = 1
                searchOrder()
            }
        })
        return textView
    }

    /**
     * 将某条数据添加到历史记录
     */
    private fun addToHistory(str: String) {
        //去掉首尾空字符
        val content = str.trim { it <= ' ' }
        // Stays -1 unless an identical entry already exists.
        var index: Int = -1
        //在历史列表中查找是否相同,有的话删除历史中的该条数据
        for (i in mHistoryList.indices) {
            if (content == mHistoryList[i]) {
                index = i
                break
            }
        }

        // Removing the old copy before inserting at index 0 keeps entries unique. For example, [b,
        // a, c] plus "a" becomes [a, b, c].
        if (index != -1) {
            mHistoryList.removeAt(index)
        }
        //将这条数据排在第一条
        mHistoryList.add(0, content)
        // Persists first and then redraws, so the stored string and the chips always show the same
        // order.
        writeHistoryToSp()
        refreshHistoryUi()

    }

    /**
     * 将数据写入sp文件保存起来
     */
    private fun writeHistoryToSp() {
        //将当前数据写入sp文件
        var dataString = ""
        // Joins entries with commas and adds none after the last, so [a, b] is stored as "a,b" and
        // an empty list as an empty string.
        for (i in mHistoryList.indices) {
            dataString += if (i == mHistoryList.size - 1) {
                mHistoryList[i]
            } else {
                mHistoryList[i] + ","
            }
        }
        SpUtils.put("order_search_history", dataString)
    }

    /**
     * 清空历史记录
     */
    private fun clearHistory() {
        // Clears the in-memory list, the stored preference and the chips together, so a later
        // getHistoryData also finds nothing.
        mHistoryList.clear()
        SpUtils.put("order_search_history", "")
        refreshHistoryUi()
    }


}
