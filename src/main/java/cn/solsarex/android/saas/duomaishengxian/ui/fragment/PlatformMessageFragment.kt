/*
 * Shows platform messages in a paged list, fetching ten per request through MessageService.
 * Tapping an item opens its url in WebActivity. mPage is shared between the load-more listener and
 * the response handler. Page 1 replaces the list and later pages append to it, and a failed later
 * page rolls mPage back so the next attempt asks for that page again.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.MessageItem
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.MessageService
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity
import cn.solsarex.android.saas.duomaishengxian.ui.widget.PlatformMsgAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlatformMessageFragment : BaseFragment() {

	private var mRootView: View? = null

	/**
	 * Counts from 1, and page 1 means a fresh load.
	 */
	private var mPage = 1
	private val mLimit = 10
	private val mDatas = ArrayList<MessageItem>()
	private val mAdapter = PlatformMsgAdapter(mDatas)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.frag_platform_msg, container, false)
		}
		return mRootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		this.view!!.findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
		this.view!!.findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
		initEvent()
		// Reset whenever the view is created, because mDatas outlives the cached root view and a
		// first page has to replace it.
		mPage = 1
		loadData()
	}

	private fun initEvent() {
		mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
			override fun onLoadMoreRequested() {
				// Incremented before the request, so onFailed has to undo it.
				mPage++
				loadData()
			}
		}, view!!.findViewById<RecyclerView>(R.id.mRv))

		mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
				WebActivity.openWebActivity(context, mDatas[i].url)
			}
		})
	}

	private fun loadData() {
		MessageService.getPlatformMsg(mPage, mLimit).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<MessageItem>>() {
					override fun onSucceed(input: List<MessageItem>?) {
						val t: List<MessageItem> = input ?: ArrayList()
						if (mPage == 1) {
							mDatas.clear()
						}
						mDatas.addAll(t)
						mAdapter.notifyDataSetChanged()
						// An empty first page shows the empty view. A later page with 4 items,
						// fewer than 10, ends paging. A full page of 10 allows another load.
						if (mPage == 1 && t.isEmpty()) {
							showEmptyView(mAdapter)
						} else if (t.size < mLimit) {
							mAdapter.loadMoreEnd()
						} else {
							mAdapter.loadMoreComplete()
						}
					}

					override fun onFailed(e: Throwable?, errMsg: String?) {
						super.onFailed(e, errMsg)
						// A failed first page leaves mPage at 1 and does not change the load-more
						// state.
						if (mPage > 1) {
							mPage--
							mAdapter.loadMoreFail()
						}
					}
				})
	}
}
