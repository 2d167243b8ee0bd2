/*
 * Runs the account search screen: a query typed into the search box or picked from the history
 * chips is saved to a newest-first history and sent to UserService.getAccountList one page at a
 * time. Each result page is wrapped as AccountEntity rows in mDatas, which backs mAdapter. mPage,
 * mSearchResult and mRequestId hold the state shared by the search, load-more and failure paths,
 * and both search triggers set mSearchResult and reset mPage before calling searchAccount. The
 * history is kept as one comma-joined string under the local key account_search_history; it is
 * read in onCreate and rewritten after every change.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.AccountEntity
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AccountAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_account_search.*

class AccountSearchActivity: FullScreenActivity() {

	private var mApplication: SaasSalesApp? = null

	private var mIsResultShow: Boolean = false

	private var mWxApi: IWXAPI? = null

	private var mDatas: ArrayList<AccountEntity> = ArrayList()
	// The adapter is built over mDatas, so handlers change mDatas and then call
	// notifyDataSetChanged to redraw.
	private var mAdapter = AccountAdapter2(mDatas)
	// One-based page index: load-more raises it, a new query resets it to 1, and a failed later
	// page rolls it back.
	private var mPage: Int = 1
	// Page size; a page with fewer rows than this marks the end of the results.
	private val mLimit = 10

	// Query text sent with every page request, including load-more pages.
	private var mSearchResult: String = ""

	// Counter for requests; each search captures its value so that replies from superseded
	// requests can be ignored.
	private var mRequestId = 0

	// Newest entry first; refreshHistoryUi builds one chip per entry in this order.
	private var mHistoryList: MutableList<String> = ArrayList()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_account_search)
		calculateViewHeight(findViewById(R.id.mStatusView))

		mEtvSearch.isFocusable = true
		mEtvSearch.isFocusableInTouchMode = true
		mEtvSearch.requestFocus()
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

		mRvResult.layoutManager = LinearLayoutManager(this@AccountSearchActivity)
		mRvResult.adapter = mAdapter
		// Results stay hidden until a search runs, so the history panel is what shows at first.
		mRvResult.visibility = View.GONE

		mWxApi = WXAPIFactory.createWXAPI(this@AccountSearchActivity, "WX_APP_ID_PLACEHOLDER")
		if (mApplication == null) {
			mApplication = application as SaasSalesApp
		}

		initEvent()
		getHistoryData()
	}

	private fun initEvent() {
		mEtvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
			override fun onEditorAction(view: TextView?, action: Int, event: KeyEvent?): Boolean {
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					// Trimming characters up to space rejects input that is only blanks.
					if (TextUtils.isEmpty(mEtvSearch.text.toString().trim { it <= ' ' })) {
						ToastUtils.show("请输入搜索内容")
					} else {
						// History stores the trimmed text while the request uses the raw text,
						// e.g. " milk " is sent as typed but saved as "milk".
						addToHistory(mEtvSearch.text.toString())

						mSearchResult = mEtvSearch.text.toString()
						mRvResult.visibility = View.VISIBLE
						// Resetting to page 1 makes onSucceed replace the old results instead of
						// appending to them.
						mPage = 1
						searchAccount()
					}

				}
				return false
			}
		})

		mTvCancel.setOnClickListener(object : View.OnClickListener {
			override fun onClick(p0: View?) {
				// An empty field closes the screen; otherwise the first tap clears the results and
				// text, and a second tap closes.
				if (TextUtils.isEmpty(mEtvSearch.text.toString())) {
					finish()
				} else {
					mDatas.clear()
					mAdapter.notifyDataSetChanged()
					mRvResult.visibility = View.GONE
					mEtvSearch.setText("")
				}
			}
		})

		mImgDelete.setOnClickListener(object: View.OnClickListener {
			override fun onClick(view: View?) {
				clearHistory()
			}
		})

		mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
				// Header rows are skipped; other rows carry t, whose billId is passed as the "id"
				// extra.
				if (!mDatas[i].isHeader) {
					val intent = Intent(this@AccountSearchActivity, AccountDetailActivity::class.java)
					intent.putExtra("id", mDatas[i].t!!.billId)
					startActivity(intent)
				}
			}
		})

		mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
			override fun onLoadMoreRequested() {
				// If this page fails, onFailed steps mPage back so a retry asks for the same page.
				mPage += 1
				searchAccount()
			}
		}, mRvResult)


	}

	private fun searchAccount() {
		mIsResultShow = true
		val requestId = ++mRequestId

		UserService.getAccountList(mPage, mLimit, "", "", null, mSearchResult)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<ListData<AccountItem>>() {
					override fun onSucceed(t: ListData<AccountItem>?) {
						// Drops stale replies, e.g. query A takes id 1 and query B takes id 2, so
						// A's late reply (1 ≠ 2) is ignored.
						if (requestId != mRequestId) {
							return
						}
						// A null body is treated as an empty page.
						var itemList: MutableList<AccountItem> = t?.list ?: mutableListOf()
						if (mPage == 1) {
							mDatas.clear()
						}
						val newData = mutableListOf<AccountEntity>()
						for (item in itemList) {
							newData.add(AccountEntity(item))
						}
						mDatas.addAll(newData)
						mAdapter.notifyDataSetChanged()
						if (mPage == 1) {
							// An empty first page shows the empty view; 3 of 10 rows ends paging;
							// 10 of 10 allows another load, since more rows may exist.
							if (itemList.size == 0) {
								showEmptyView(mAdapter)
							} else {
								if (itemList.size < mLimit) {
									mAdapter.loadMoreEnd()
								} else {
									mAdapter.loadMoreComplete()
								}
							}
						} else {
							if (itemList.size == 0) {
								mAdapter.loadMoreEnd()
							} else {
								if (itemList.size < mLimit) {
									mAdapter.loadMoreEnd()
								} else {
									mAdapter.loadMoreComplete()
								}
							}
						}
					}

					override fun onFailed(e: Throwable?, errMsg: String?) {
						super.onFailed(e, errMsg)
						// Only later pages roll back; a failed first page gets just the base
						// handling.
						if (mPage > 1) {
							mPage--
							mAdapter.loadMoreFail()
						}
					}
				})
	}

	//获取本地存储的搜索记录
	private fun getHistoryData() {
		val history: String = SpUtils.getString("account_search_history", "")
		if (!TextUtils.isEmpty(history)) {
			// Splitting on commas and dropping trailing empty strings rebuilds the list saved by
			// writeHistoryToSp.
			mHistoryList = ArrayList(history.split(",".toRegex()).dropLastWhile { it.isEmpty() }).toMutableList()
		}
		refreshHistoryUi()
	}

	private fun refreshHistoryUi() {
		if (mHistoryList.size > 0) {
			mHistoryView.visibility = View.VISIBLE
			// Removes all chips before adding them again, so no entry is shown twice.
			mFgHistorySearch.removeAllViews()
			for (i in 0..mHistoryList.size-1) {
				mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
			}
		} else {
			mHistoryView.visibility = View.GONE
		}
	}

	private fun createHistoryTextview(str: String): TextView {
		val tvSearch = TextView(this@AccountSearchActivity)
		// Gives each chip a 5dp margin on every side.
		val h = DensityUtil.dip2px(this@AccountSearchActivity, 5f)
		val v = DensityUtil.dip2px(this@AccountSearchActivity, 5f)
		val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		lp.setMargins(h, v, h, v)
		tvSearch.layoutParams = lp
		tvSearch.setBackgroundResource(R.drawable.bg_search_item)
		tvSearch.text = str
		tvSearch.textSize = 13f
		tvSearch.setTextColor(Color.parseColor("#666666"))

		var vRadius = DensityUtil.dip2px(this@AccountSearchActivity, 4f)
		var hRadius = DensityUtil.dip2px(this@AccountSearchActivity, 8f)
		tvSearch.setPadding(hRadius, vRadius, hRadius, vRadius)

		tvSearch.setOnClickListener(object : View.OnClickListener {
			override fun onClick(p0: View?) {
				mEtvSearch.setText(str)
				mEtvSearch.setSelection(str.length)
				// Works the same way as the keyboard search action and moves the tapped entry to
				// the front of the history.
				addToHistory(str)
				mRvResult.visibility = View.VISIBLE
				mSearchResult = str
				mPage = 1
				searchAccount()
			}
		})
		return tvSearch
	}

	private fun addToHistory(str: String) {
		//trim string
		var section: CharSequence? = null
		var startSection = false
		var start = 0
		var end = str.length - 1
		// Moves start past leading characters up to space, then moves end back past trailing ones,
		// e.g. " ab " gives start 1, end 2, "ab".
		while (start <= end) {
			val isSpace = str[if (startSection) end else start].toInt() <= ' '.toInt()
			if (!startSection) {
				if (!isSpace) {
					startSection = true
				} else {
					start++
				}
			} else {
				if (!isSpace) {
					break
				} else {
					end--
				}
			}
		}
		section = str.subSequence(start, end + 1)

		var same: Boolean
		// Removes the one existing equal entry before inserting at the front, e.g. "a" in
		// ["b","a"] gives ["a","b"].
		for (i in 0 .. mHistoryList.size - 1) {
			same = section.toString().equals(mHistoryList[i])
			if (same) {
				mHistoryList.removeAt(i)
				break
			}
		}
		mHistoryList.add(0, section.toString())
		// Saves first and then redraws, so storage and chips show the same order.
		writeHistoryToSp()
		refreshHistoryUi()
	}

	private fun writeHistoryToSp() {
		var history: String = ""
		// Joins entries with commas and no trailing comma, e.g. ["b","a"] becomes "b,a";
		// getHistoryData splits on the same separator, so an entry holding a comma is not stored.
		val entries = mHistoryList.filter { !it.contains(",") }
		for (i in 0..entries.size-1) {
			if (i == entries.size-1) {
				history += entries[i]
			} else {
				history += entries[i] + ","
			}
		}

		SpUtils.put("account_search_history", history)
	}

	// Empties both the in-memory list and the stored string, then hides the history panel.
	private fun clearHistory() {
		mHistoryList.clear()
		SpUtils.put("account_search_history", "")
		refreshHistoryUi()
	}
}
