/*
 * Shows a paged news list in a RecyclerView, with an auto-scrolling ad banner as the list header.
 * onViewCreated sets up the views, starts the first news and banner loads, and then initEvent
 * attaches the refresh, load-more, search and item-click handlers. loadData shares mPage with
 * those handlers: page 1 replaces mDatas, later pages append, and the size of each returned page
 * decides whether load-more continues. loadAdData pads the banner list with a copy of the last
 * item in front and a copy of the first item at the end, so the ViewPager can wrap around by
 * jumping silently between the copies and the real ends. Meanwhile mAdRunnable advances the pager
 * every BANNER_AUTO_TIME milliseconds on mHandler.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.AdItem
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.module.SearchNewsActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity
import cn.solsarex.android.saas.duomaishengxian.ui.widget.NewsAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.frag_news.*

class NewsFragment : BaseFragment() {

    // Cached so that a later onCreateView call returns the already inflated view instead of
    // inflating again.
    private var mRootView: View? = null

    // Page number, starting at 1. Refresh resets it to 1, load-more increments it, and a failed
    // load-more steps it back.
    private var mPage = 1
    // Page size; a page that returns fewer items than this ends load-more.
    private val mLimit = 20
    private val mDatas = ArrayList<NewsMultilItem>()
    // The adapter is built over mDatas itself, so loadData changes mDatas in place and only needs
    // to notify.
    private val mAdapter = NewsAdapter(mDatas)

    // mAdRunnable is posted to this handler, and onDestroy removes it from the same handler.
    val mHandler = Handler()
    var mVpAd: ViewPager? = null


    var mAdIndicatorView: LinearLayout? = null
    // Milliseconds between automatic banner advances.
    val BANNER_AUTO_TIME = 5000
    // Banner items as the pager shows them, including the two padding copies when there are at
    // least two real items.
    val mAdList = ArrayList<AdItem>()
    var mAdAdapter: AdPagerAdapter? = null
    // 默认选择的ViewPager的index
    var mAdPagerSelectIndex: Int = 0

    // Each run advances one page and reschedules itself, so a single post keeps the banner rolling
    // until removeCallbacks is called; loadAdData removes any pending post before posting again.
    val mAdRunnable = object : Runnable {
        override fun run() {
            mVpAd?.let {
                // Example with three ads stored as [c,a,b,c,a]: from index 3 (real c) the pager
                // moves to index 4 (copy of a), and the idle handler in loadAdData then jumps back
                // to index 1 (real a).
                mVpAd!!.currentItem = mVpAd!!.currentItem + 1
                mHandler.postDelayed(this, BANNER_AUTO_TIME.toLong())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.frag_news, container, false)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Sizes the spacer to the real status bar height so the content starts below it; this cast
        // needs mStatusView to sit inside a LinearLayout.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context!!)
        (mStatusView.layoutParams as LinearLayout.LayoutParams).height = statusBarHeight

        // A true "need_back" argument shows the back button and removes the search bar's left
        // margin; otherwise the button is hidden and a 13dp margin takes its place. With no
        // arguments at all, the layout defaults are kept.
        if (arguments != null) {
            if (arguments!!.getBoolean("need_back", false)) {
                mViewBack.visibility = View.VISIBLE
                val params = mLlSearch.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = 0
                mLlSearch.layoutParams = params
            } else {
                mViewBack.visibility = View.GONE
                val params = mLlSearch.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = DensityUtil.dip2px(context, 13f)
                mLlSearch.layoutParams = params
            }
        }
        // Inflated without a parent and handed to the list adapter as its header, so the banner
        // scrolls together with the news items.
        val bannerView = layoutInflater.inflate(R.layout.head_news, null)

        mVpAd = bannerView.findViewById<ViewPager>(R.id.vp_ad)

        mAdIndicatorView = bannerView.findViewById<LinearLayout>(R.id.ll_ad_indicator)
        mAdAdapter = AdPagerAdapter(mAdList, context!!)
        mVpAd?.adapter = mAdAdapter
        mAdapter.setHeaderView(bannerView)

        mRv.layoutManager = LinearLayoutManager(context!!)
        mRv.adapter = mAdapter

        // Each newly created view starts again from the first page.
        mPage = 1
        loadData()
        loadAdData()

        initEvent()
    }

    override fun onDestroy() {
        // Stops the banner loop so the runnable no longer drives the pager after the fragment is
        // destroyed.
        mHandler.removeCallbacks(mAdRunnable)
        super.onDestroy()
    }

    private fun initEvent() {
        mViewBack.setOnClickListener {
            activity?.finish()
        }

        mLlSearch.setOnClickListener {
            val intent = Intent(context, SearchNewsActivity::class.java)
            startActivity(intent)
        }

        // Pull-to-refresh restarts at page 1, which makes loadData clear the list when the request
        // succeeds.
        mRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        // The page is bumped before loading; onFailed steps it back so a retry asks for the same
        // page.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadData()
        }, mRv)

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // i indexes mDatas directly, and the clicked item's URL is opened in WebActivity.
                WebActivity.openWebActivity(getContext(), mDatas[i].data.url)
            }

        })
    }


    // Requests page mPage with mLimit items; bindUntilDestroy limits the subscription to the
    // fragment's lifetime.
    private fun loadData() {
        IndexService.getNewsList(mPage, mLimit, 2635, 1, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<News>>() {
                    override fun onSucceed(t: ListData<News>?) {

                        mRefreshLayout.isRefreshing = false
                        // Page 1 (first load or refresh) replaces the list; any other page appends
                        // to it.
                        if (mPage == 1) {
                            mDatas.clear()
                        }

                        val newList = ArrayList<NewsMultilItem>()
                        t?.list?.forEach {
                            newList.add(NewsMultilItem(it))
                        }

                        mDatas.addAll(newList)
                        mAdapter.notifyDataSetChanged()

                        // The footer state follows the returned count, with mLimit 20: an empty
                        // first page shows the empty view; 12 items calls loadMoreEnd and stops
                        // further loads; 20 items calls loadMoreComplete and allows another page.
                        if (mPage == 1 && newList.size == 0) {
                            showEmptyView(mAdapter)
                        } else if (newList.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }

                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // On failure the refresh spinner is stopped and the list is left as it
                        // was; a failed load-more steps its page back and marks the footer failed.
                        mRefreshLayout.isRefreshing = false
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }

    private fun loadAdData() {
        IndexService.loadChannelBanner()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AdItem>>() {
                    override fun onSucceed(t: List<AdItem>?) {

                        // A null result leaves the current banner as it was.
                        t?.let {
                            mAdList.clear()
                            mAdList.addAll(t)

                            // Cancels any pending auto-advance before the list is rebuilt, so only
                            // one loop is ever scheduled.
                            mHandler.removeCallbacks(mAdRunnable)
                            // Example: ads [a,b,c] become [c,a,b,c,a]. Indices 1 to 3 are the real
                            // items, and 0 and 4 are the wrap-around copies.
                            if (mAdList.size >= 2) {
                                val firstItem = mAdList[0]
                                val lastItem = mAdList[mAdList.size - 1]
                                mAdList.add(firstItem)
                                mAdList.add(0, lastItem)
                                mAdAdapter?.let {
                                    mAdAdapter?.notifyDataSetChanged()
                                }
                                mAdIndicatorView?.visibility = View.VISIBLE
                                mAdIndicatorView?.removeAllViews()
                                // Starts on index 1, the first real item, without animation.
                                mAdPagerSelectIndex = 1
                                mVpAd?.setCurrentItem(mAdPagerSelectIndex, false)
                                // Adds one dot per real item and skips the two padding positions,
                                // so the dot for pager position i is child i-1. The first real
                                // item gets the 12dp-wide selected dot; the others are 6dp.
                                for (i in 0 until mAdList.size) {
                                    if (i == 0 || i == mAdList.size - 1) {
                                        continue
                                    }
                                    val view = View(context)
                                    val ll: LinearLayout.LayoutParams
                                    if (i == 1) {
                                        view.setBackgroundResource(R.drawable.bg_indicator_select)
                                        ll = LinearLayout.LayoutParams(
                                                DensityUtil.dip2px(context, 12f),
                                                DensityUtil.dip2px(context, 6f))
                                    } else {
                                        view.setBackgroundResource(R.drawable.bg_indicator_normal)
                                        ll = LinearLayout.LayoutParams(
                                                DensityUtil.dip2px(context, 6f),
                                                DensityUtil.dip2px(context, 6f))
                                    }
                                    ll.leftMargin = DensityUtil.dip2px(context, 5f)
                                    mAdIndicatorView?.addView(view, ll)
                                }

                                // Starts the auto-advance loop.
                                mHandler.postDelayed(mAdRunnable, BANNER_AUTO_TIME.toLong())

                                mVpAd?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                                    }

                                    override fun onPageSelected(position: Int) {
                                        // Landing on a padding copy leaves the dots unchanged; the
                                        // idle jump below then selects the matching real position,
                                        // which calls this method again.
                                        if (position == 0 || position == mAdList.size - 1) {
                                            return
                                        }
                                        // Shrinks the previously selected dot back to 6dp;
                                        // reassigning layoutParams makes the view lay out again
                                        // with the new width.
                                        mAdIndicatorView?.getChildAt(mAdPagerSelectIndex - 1)?.let {
                                            it.setBackgroundResource(R.drawable.bg_indicator_normal)
                                            (it.layoutParams as LinearLayout.LayoutParams).width = DensityUtil.dip2px(context, 6f)
                                            it.layoutParams = it.layoutParams
                                        }
                                        mAdIndicatorView?.getChildAt(position - 1)?.let {
                                            it.setBackgroundResource(R.drawable.bg_indicator_select)
                                            (it.layoutParams as LinearLayout.LayoutParams).width = DensityUtil.dip2px(context, 12f)
                                            it.layoutParams = it.layoutParams
                                        }
                                        // Records the selected position so the next change knows
                                        // which dot to reset.
                                        mAdPagerSelectIndex = position
                                    }

                                    override fun onPageScrollStateChanged(state: Int) {
                                        // Wraps once scrolling settles: the trailing copy (size-1)
                                        // jumps to 1, and the leading copy (0) jumps to size-2,
                                        // the last real item. With five entries, index 0 jumps to
                                        // 3.
                                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                                            val cIndex = mVpAd?.currentItem
                                            if (cIndex != null && cIndex == mAdList.size - 1) {
                                                mVpAd?.setCurrentItem(1, false);
                                            }
                                            if (cIndex != null && cIndex == 0) {
                                                mVpAd?.setCurrentItem(mAdList.size - 2, false);
                                            }
                                        }
                                    }
                                })
                            }else{
                                //数据少于两个 则不显示轮播图
                                mAdIndicatorView?.visibility=View.GONE
                                // With fewer than two items there is no padding, no indicator and
                                // no auto-advance; the pager shows the single item or nothing.
                                mAdAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }


    // Creates one ImageView per position and uses that view as the page key, so isViewFromObject
    // compares by identity and destroyItem removes the same view.
    inner class AdPagerAdapter(data: List<AdItem>, private val mContext: Context) : PagerAdapter() {
        /**
         * Refers to the list passed in, which is mAdList, so loadAdData's changes are seen here
         * after notifyDataSetChanged.
         */
        var mList: List<AdItem> = data

        override fun getCount(): Int {
            return mList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.FIT_XY

            //设置图片圆角角度
            val options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(context, 8f)))

            // Images load through Glide with 8dp rounded corners and are stretched to the pager
            // with FIT_XY.
            Glide.with(mContext).load(mList[position].imagePath).apply(options).into(imageView)
            // Only items with a non-empty url get a click handler that opens WebActivity.
            if (!TextUtils.isEmpty(mList[position].url)) {
                imageView.setOnClickListener {
                    WebActivity.openWebActivity(getContext(), mList[position].url)
                }
            }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }
}
