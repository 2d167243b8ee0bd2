/*
 * Shows a paged list of service messages in a RecyclerView, fetching ten per page from
 * MessageService and appending them to mDatas, the list the adapter displays. onViewCreated sets
 * up the list and the load-more and click handlers, then resets to page 1 and loads. Each
 * load-more raises mPage before fetching, and a failed later page lowers it again so the next
 * attempt asks for the same page. Tapping an item reports it read to the server, marks it read
 * locally, and may open a screen chosen by its type code.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.MessageService
import cn.solsarex.android.saas.duomaishengxian.ui.module.BuyOrderDetail2Activity
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderListNewActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.RefundDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity
import cn.solsarex.android.saas.duomaishengxian.ui.widget.ServiceMsgAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

class ServiceMsgFragment : BaseFragment() {

    /**
     * Caches the inflated layout so a later onCreateView returns the same view instead of
     * inflating a new one.
     */
    private var mRootView: View? = null
    private var mPage = 1
    private val mLimit = 10
    private var mDatas = ArrayList<ServiceMsgItem>()
    /**
     * The adapter wraps the same list object as mDatas, so the in-place clear and addAll below
     * reach it once it is notified.
     */
    private var mAdapter = ServiceMsgAdapter(mDatas)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_service_msg, container, false)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment's view is set once onCreateView has returned, so the non-null assertion
        // holds inside onViewCreated.
        this.view!!.findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter

        initEvent()
        mPage = 1
        loadData()
    }

    private fun initEvent() {
        // The page number is raised before the request; onFailed lowers it again if that page does
        // not load.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData()
        }, view!!.findViewById<RecyclerView>(R.id.mRv))
        mAdapter.setOnItemClickListener { _, _, position ->
            val id = mDatas[position].id

            // A missing id is sent as an empty string, and the server's reply is ignored.
            setReaded(id ?: "")

            // The row is marked read locally at once, without waiting for the server call to
            // finish.
            mDatas[position].read = "1"
            mAdapter.notifyItemChanged(position)

            val type: String? = mDatas[position].type
            val targetId: String? = mDatas[position].targetId

            //（1：客户申请合作，2：销售出货，3：销售退货申请，4：提醒续费，5：收款，6：采购入货，7：成为合作伙伴）
            when (type) {
                "1" -> { // 客户申请合作
                    startActivity(Intent(context, WaitDealActivity::class.java)
                            .putExtra("order_id",targetId))
                }
                "2" -> { // 销售出货
                    startActivity(Intent(context, OrderDetailActivity::class.java)
                            .putExtra("order_id",targetId))
                }
                "3" -> { // 销售退货申请
                    startActivity(Intent(context, RefundDetailActivity::class.java)
                            .putExtra("order_id",targetId))
                }
                "5" -> { // 收款
                    startActivity(Intent(context, OrderListNewActivity::class.java))
                }
                "6" -> { // 采购入货
                    startActivity(Intent(context, BuyOrderDetail2Activity::class.java)
                            .putExtra("order_id",targetId))
                }
            }
        }
    }

    private fun setReaded(id: String){
        MessageService.setReaded(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }
                })
    }

    private fun loadData() {
        MessageService.getServiceMsg(mPage, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ServiceMsgItem>>() {
                    override fun onSucceed(t: ListData<ServiceMsgItem>?) {
                        // A null response or a null list is handled as an empty page.
                        val list = t?.list ?: ArrayList()

                        // Page 1 replaces the existing rows, so loading from onViewCreated starts
                        // the list over.
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        mDatas.addAll(list)
                        mAdapter.notifyDataSetChanged()
                        // For example, page 1 with 0 items shows the empty view; 7 items (fewer
                        // than 10) end load-more; exactly 10 items allow another request, which
                        // can return an empty page.
                        when {
                            mPage == 1 && list.isEmpty() -> {
                                showEmptyView(mAdapter)
                            }
                            list.size < mLimit -> mAdapter.loadMoreEnd()
                            else -> mAdapter.loadMoreComplete()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // A failure on page 1 leaves the page number and the load-more state
                        // unchanged.
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }

}
