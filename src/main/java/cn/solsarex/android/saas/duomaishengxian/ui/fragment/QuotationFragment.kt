/*
 * Shows a paged price-quotation list in three tab modes (0 by category, 1 by variety, 2 by single
 * SKU), with drop-down popups for area, sort order and the current tab's own selection filter.
 * Each committed filter change resets mPage to 1 and calls loadData, which disposes any pending
 * list request and sends one of three GoodService queries by mTabIndex; every result goes through
 * loadSuccess, which replaces or appends mDatas and sets the adapter's load-more state. The popups
 * edit working copies (mSelectCityList, mSelectCateListTemp, mSelectGoodList2, spec selectIndex
 * values) and copy them into the committed filters (mAreaList, mSelectCategoryList,
 * mSelectGoodList, mCategoryId/mGoodId/mSkuId) only on confirm. Popup lists are filled by chained
 * lookups: provinces then cities, and categories then goods then existing SKUs then spec
 * definitions. Tapping a row opens the detail screen when mLoginFlag is set in onResume, or the
 * login screen otherwise.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.CategoryEntity
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.AreaService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.SearchActivity
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGridLayoutManager
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationLoadMoreView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CategoryAdapter4
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter4
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodCategory2Adapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.QuotationAdapter3
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SortAdapter
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.frag_quotation.*

import java.util.Collections

/**
 * Holds three groups of state: the committed filters sent with every list request, the working
 * selections edited inside the open popup, and the list and adapter pairs that back each popup
 * column. Several lists (mGoodList, mCategoryList, mSpecDatas) are shared by adapters of different
 * popups, and each popup clears and refills them when it opens.
 */
class QuotationFragment : BaseFragment() {
    /**
     * Inflated once and returned on later onCreateView calls, so the same view tree, tabs and
     * loading dialog are reused when the fragment view is recreated.
     */
    private var mRootView: View? = null
    /**
     * Confirm button of the SKU popup, looked up again on each showSkuDialog; checkEnable switches
     * its background between the enabled and disabled drawables.
     */
    private var mTvConfirm: TextView? = null
    /**
     * The "all specs" toggle inside the header of the SKU popup's spec list; it stays hidden until
     * loadGoodSpec has loaded the specs of a good.
     */
    private var mTvAll: TextView? = null
    /**
     * Working flag in the SKU popup meaning the whole good is chosen instead of one spec
     * combination; turning it on sets every spec's selectIndex to -1, and any single spec choice
     * turns it off.
     */
    private var mIsAllSpecSelect: Boolean = false
    /**
     * Result of GoodUtils.calculateSku over the current spec choices and mSkuList; the SKU confirm
     * handler goes on only when this or mIsAllSpecSelect is true.
     */
    private var mSpecSelectComplete: Boolean = false
    /**
     * Category row index last committed in the SKU popup, where -1 means none and 0 is the
     * synthetic "all" row; getCategoryList2 reselects it by position when the popup reopens.
     */
    private var mCurrentCategoryIndex: Int = -1
    /**
     * Good row index last committed in the SKU popup, or -1; getGoodList2 restores it only while
     * the selected category is the committed one.
     */
    private var mCurrentGoodIndex: Int = -1
    /**
     * Committed copy of mIsAllSpecSelect; loadGoodSpec copies it back into the working flag each
     * time specs load.
     */
    private var mIsCurrentAllSpecSelect: Boolean = false
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Values 0, 1 and 2 pick the tab; every when in this class sends any other value down the tab
     * 2 branch, except the row click handler, which opens nothing for it.
     */
    private var mTabIndex = 0//当前tab
    /**
     * Category filter for the tab 1 and tab 2 requests; set from arguments or setData, set to an
     * empty string when the SKU popup commits a good or SKU, and checked before mGoodId and mSkuId
     * when area lookups build their id lists.
     */
    private var mCategoryId: String? = null
    private var mGoodId: String? = null
    /**
     * Id of the mSkuList entry whose sku key matched the chosen spec choices on confirm; empty
     * when a category or whole good is committed instead.
     */
    private var mSkuId: String? = null
    /**
     * Underscore-joined choice ids of the committed spec combination, such as "12_5"; loadGoodSpec
     * splits it to reselect the same choices when the SKU popup reopens.
     */
    private var mSku: String? = null
    private var mAreaPopup: PopupWindow? = null
    /**
     * Working area selection while the area popup is open: seeded from mAreaList on open, handed
     * by reference to both area adapters, and copied back into mAreaList only on confirm.
     */
    private val mSelectCityList = ArrayList<AddressItem>()
    private var mSkuPopup: PopupWindow? = null

    /**
     * Committed area filter sent with every quotation request and every popup lookup; calCount
     * shows its size on the area button.
     */
    private var mAreaList = ArrayList<AddressItem>()
    /**
     * Committed tab 0 filter; replaced from the category popup's working list on confirm or from a
     * single category passed in arguments.
     */
    private var mSelectCategoryList: ArrayList<GoodsCategory> = ArrayList()
    /**
     * Committed tab 1 filter; left empty when the popup's "all" category row is selected at
     * confirm.
     */
    private var mSelectGoodList: ArrayList<GoodItem> = ArrayList()

    /**
     * The three list observers are kept so loadData can dispose whichever is still active before a
     * new request starts, which keeps an older page or tab from landing in mDatas after a filter
     * change.
     */
    private var mCategoryObserver: HttpObserver<ListData<QuotationItem2>>? = null
    private var mCategory2Observer: HttpObserver<ListData<QuotationItem2>>? = null
    private var mSkuObserver: HttpObserver<ListData<QuotationItem2>>? = null

    /**
     * 1-based page number: reset to 1 on every filter change and refresh, raised by load-more, and
     * lowered again when a later page fails so the retry asks for the same page.
     */
    private var mPage = 1
    /**
     * Page size; a page with fewer rows than this ends load-more in loadSuccess.
     */
    private var mLimit = 10
    private var mDatas = ArrayList<QuotationItem2>()
    /**
     * Shares mDatas by reference, so loadSuccess edits the list and then only notifies; changeTab
     * switches its type string between "cate", "cate2" and "sku".
     */
    private var mAdapter = QuotationAdapter3(mDatas, "cate")
    private var mSortPopup: PopupWindow? = null
    private var mSortAdapter: SortAdapter? = null
    /**
     * Position in the seven sort labels built by showSortDialog, sent unchanged with each list
     * request; 0 is the first label.
     */
    private var mSortIndex = 0//当前排序
    /**
     * Province column of the area popup; loadProvinceData puts a synthetic row with id "0" at
     * index 0, so real provinces start at index 1.
     */
    private val mProvinceList = ArrayList<AddressItem>()
    private val mProvinceAdapter = CityAdapter2(mProvinceList)
    /**
     * City column of the area popup; loadCityData puts a synthetic "all" row with id "0" at index
     * 0, which the toggle logic skips when adding.
     */
    private val mCityList = ArrayList<AddressItem>()
    private val mCityAdapter = CityAdapter4(mCityList)
    /**
     * Sort labels, cleared and rebuilt each time the sort popup opens so they never double up.
     */
    private var mSortDatas = ArrayList<String>()
    /**
     * Sectioned list for the tab 0 popup: a header entry for each distinct pinyin value followed
     * by the categories having that value, built by getCategoryList3.
     */
    private var mCategoryList2 = ArrayList<CategoryEntity>()

    private var mCatePopup: PopupWindow? = null
    /**
     * Four-column grid manager for the tab 0 popup, created again on each open.
     */
    private var mMangar: GridLayoutManager? = null
    /**
     * Working copy of mSelectCategoryList for the tab 0 popup; name taps toggle entries here and
     * confirm copies it back.
     */
    private var mSelectCateListTemp = ArrayList<GoodsCategory>()//点击选框变量
    private var mCategoryAdapter: CategoryAdapter4? = null

    /**
     * Category column of the tab 1 popup; getCategoryList puts a synthetic "all" row with id "0"
     * at index 0.
     */
    private val mCateList = ArrayList<GoodsCategory>()
    private val mCateAdapter = GoodCategory2Adapter(mCateList)
    private var mGoodPopup: PopupWindow? = null
    /**
     * Shared by two adapters: the right column of the tab 1 popup (mGoodAdapter) and the middle
     * column of the SKU popup (mRightAdapter); each popup's lookup clears and refills it with a
     * synthetic "all" row first.
     */
    private val mGoodList = ArrayList<GoodItem>()
    private val mGoodAdapter = GoodAdapter(mGoodList)
    /**
     * Working copy of mSelectGoodList for the tab 1 popup, shared by reference with both of its
     * adapters.
     */
    private val mSelectGoodList2 = ArrayList<GoodItem>()

    /**
     * The SKU popup's three columns, looked up again each time showSkuDialog builds a new content
     * view.
     */
    private var mRvLeft: RecyclerView? = null
    private var mRvRight: RecyclerView? = null
    private var mRvSpec: RecyclerView? = null
    /**
     * Left column of the SKU popup; row 0 is an "all" entry without a categoryId, so real
     * categories start at index 1.
     */
    private var mCategoryList = ArrayList<GoodsCategory>()
    private var mLeftAdapter = GoodsCategoryAdapter2(mCategoryList)//左侧品类
    private var mRightAdapter = RightGoodAdapter2(mGoodList)//右侧单品
    private var mSpecDatas = ArrayList<NewGoodSpec>()
    /**
     * Replaced on each showSkuDialog so the header view with the "all" toggle belongs to the
     * current popup.
     */
    private var mSpecAdapter = GoodSpecAdapter(mSpecDatas)
    /**
     * SKUs that exist for the selected good in the committed areas; each sku key is compared with
     * the underscore-joined choice ids on confirm.
     */
    private var mSkuList = ArrayList<SkuItem>()
    /**
     * Working category and good indices of the SKU popup; confirm copies them into
     * mCurrentCategoryIndex and mCurrentGoodIndex.
     */
    private var mCategorySelectIndex = -1
    private var mGoodSelectIndex = -1
    /**
     * Set when the SKU popup opens and cleared where the restore chain (categories, goods, specs)
     * stops, so loadGoodSpec reselects the committed spec choices only during that first pass.
     */
    private var mIsFirst = false
    /**
     * Refreshed on each onResume from whether the stored auth value is non-empty, so a login made
     * on another screen takes effect when this fragment resumes.
     */
    private var mLoginFlag = false//登录标志

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view and loading dialog are built only on the first call; later calls return the
        // same root view.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.frag_quotation, container, false)
            mLoadingDialog = LoadingDialog(context)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            mLoadingDialog?.setContentView(contentView)
        }
        return mRootView
    }

    override fun onResume() {
        // Read before super.onResume so the flag is current before any row can be tapped.
        mLoginFlag = !TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))
        super.onResume()
    }

    /**
     * @param type
     * 0-品类
     * 1-品种
     * 2-单品
     * @param city
     * null-没有选择城市
     * @param category
     * null-没有选择品类/品种/单品
     */
    fun setData(type: Int, city: AddressItem?, category: GoodsCategory?) {
        // Lets a host switch tab and seed filters on a fragment already shown; a city replaces the
        // whole area filter, and a category is applied only for types 0 and 2.
        mTabIndex = type
        if (city != null) {
            mAreaList?.clear()
            mAreaList?.add(city)
        }
        if (category != null) {
            if (mTabIndex == 0) {//品类
                mSelectCategoryList.clear()
                mSelectCategoryList.add(category)
            } else if (mTabIndex == 2) {//单品
                mCategoryId = category.categoryId
            }

        }
        // mTabIndex already equals the target, so the tab listener sees no change and skips
        // changeTab; the explicit changeTab below is what closes popups and reloads.
        mTabLayout?.getTabAt(mTabIndex)?.select()
        // Updates the area badge after the area filter may have changed.
        calCount()
        changeTab()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is reused, so the three tabs are added only the first time.
        if (mTabLayout.tabCount == 0) {
            mTabLayout.addTab(mTabLayout.newTab().setText("品类"))
            mTabLayout.addTab(mTabLayout.newTab().setText("品种"))
            mTabLayout.addTab(mTabLayout.newTab().setText("单品"))
        }
        // Starts on tab 2 and loads it; when arguments carry a type, changeTab runs again below
        // and loadData disposes the earlier pending request.
        mTabIndex = 2
        mTabLayout?.getTabAt(mTabIndex)?.select()
        changeTab()

        // Sizes the spacer view to the status bar height so the header sits below it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context!!)
        val layoutParams = mStatusView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight

        val bundle = arguments
        if (bundle != null) {
            // A missing type reads as -1, which leaves the default tab in place.
            val type = bundle.getInt("type", -1)//0-品类 1-品种 2-单品
            val item = bundle.getSerializable("city") as? AddressItem
            val category = bundle.getSerializable("category") as? GoodsCategory
            val needBack = bundle.getBoolean("need_back", false)
            // The back view is shown only when the host asks for it, and it finishes the hosting
            // activity.
            if (needBack) {
                mViewBack.visibility = View.VISIBLE
            } else {
                mViewBack.visibility = View.GONE
            }

            mViewBack.setOnClickListener {
                activity?.finish()
            }

            // Arguments seed the same filters as setData, except that for tabs 1 and 2 the variety
            // selection is cleared and only the category id is kept.
            if (type >= 0) {
                mTabIndex = type
                if (item != null) {
                    mAreaList?.clear()
                    mAreaList?.add(item)
                }
                if (category != null) {
                    if (mTabIndex == 0) {//品类
                        mSelectCategoryList.clear()
                        mSelectCategoryList.add(category)
                    } else {//品种、单品
                        mSelectGoodList.clear()
                        mCategoryId = category.categoryId
                    }

                }
                mTabLayout?.getTabAt(mTabIndex)?.select()
                calCount()
                changeTab()
            }
        }
        // Cleared first because onViewCreated can run again on the reused view, and a second
        // listener would reload twice per tab switch.
        mTabLayout.clearOnTabSelectedListeners()
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as position 0.
                val i = tab?.position ?: 0
                // Skips reloads when the tab is selected in code and mTabIndex already matches.
                if (mTabIndex != i) {
                    mTabIndex = i
                    changeTab()
                }
            }
        })

        mRv.layoutManager = LinearLayoutManager(context)
        layoutInflater.inflate(R.layout.view_quotation_detail_load_more, null)
        // Sets the footer shown while the next page loads or when load-more ends or fails.
        mAdapter?.setLoadMoreView(QuotationLoadMoreView())
        mRv?.adapter = mAdapter
        // Listeners are attached before the first explicit load so pull-to-refresh and load-more
        // are ready when results arrive.
        initEvent()
        loadData()
    }

    /**
     * Every popup is closed because each one's contents belong to a single tab; the loading dialog
     * is shown and dismissed by the list observer, and the page goes back to 1 before the tab's
     * query runs.
     */
    private fun changeTab() {
        closeAreaDialog()
        closeCateDialog()
        closeGoodDialog()
        closeSkuDialog()
        closeSortDialog()
        mLoadingDialog?.show()
        mPage = 1
        // Sets the adapter's row type and the headings; tab 2 gets a different unit label from
        // tabs 0 and 1.
        when (mTabIndex) {
            0 -> {
                mAdapter?.setType("cate")
                mTvName.text = "品类列表"
                mTvTypeName.text = "品类"
                mTvUnit.text = "元/斤"
            }

            1 -> {
                mAdapter?.setType("cate2")
                mTvName.text = "品种列表"
                mTvTypeName.text = "品种"
                mTvUnit.text = "元/斤"
            }

            else -> {
                mAdapter?.setType("sku")
                mTvName.text = "单品列表"
                mTvTypeName.text = "单品"
                mTvUnit.text = "元/件"
            }
        }
        loadData()

    }

    /**
     * Popups are anchored to this fragment's views, so all of them are closed when the fragment is
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            closeAreaDialog()
            closeCateDialog()
            closeGoodDialog()
            closeSkuDialog()
            closeSortDialog()
        }
    }


    private fun initEvent() {
        // Rows open the matching detail screen for the tab, keyed by the row's category, goods or
        // SKU id with its area; without a login the login screen opens instead.
        mAdapter?.onItemClickListener = (object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                if (mLoginFlag) {
                    // mDatas is the adapter's own list, so position indexes it directly.
                    val item = mDatas[position]
                    // Wraps the row's area id and name in an AddressItem for the detail screen.
                    val map = AddressItem()
                    map.id = item.areaId
                    map.name = item.areaName
                    when (mTabIndex) {
                        0 -> QuotationDetailActivity.categoryOpen(
                            context!!,
                            item.categoryId ?: "",
                            map
                        )
                        1 -> QuotationDetailActivity.goodOpen(
                            context!!,
                            item.goodsId ?: "",
                            map
                        )
                        2 -> QuotationDetailActivity.skuOpen(
                            context!!,
                            item.skuId ?: "",
                            map
                        )
                    }
                } else {
                    val intent = Intent(context, LoginCodeActivity::class.java)
                    startActivity(intent)
                }

            }
        })

        // Pull-to-refresh starts from page 1, so loadSuccess replaces mDatas.
        mRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        // The page is raised before the request; on failure the observer lowers it again and calls
        // loadMoreFail, so the next attempt asks for the same page.
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadData()
        }, mRv)

        // Toggles the area popup: the other popups close first so only one is open, and the button
        // is highlighted and the mask shown before opening.
        mViewCity.setOnClickListener {
            closeCateDialog()
            closeGoodDialog()
            closeSkuDialog()
            closeSortDialog()
            if (mAreaPopup == null || !mAreaPopup!!.isShowing) {
                mTvArea.setTextColor(resources.getColor(R.color.colorPrimary))
                mImgArea.setImageResource(R.mipmap.arrow_up_blue)
                mMaskView.visibility = View.VISIBLE

                showAreaDialog()
            } else {
                closeAreaDialog()
            }
        }


        // Same toggle pattern for the sort popup.
        mViewSort.setOnClickListener {
            closeAreaDialog()
            closeCateDialog()
            closeGoodDialog()
            closeSkuDialog()
            if (mSortPopup == null || !mSortPopup!!.isShowing) {

                mTvSort.setTextColor(resources.getColor(R.color.colorPrimary))
                mImgSort.setImageResource(R.mipmap.arrow_up_blue)
                mMaskView.visibility = View.VISIBLE
                showSortDialog()
            } else {
                closeSortDialog()
            }

        }

        // The filter button opens a different popup per tab: categories for tab 0, varieties for
        // tab 1 and the category, good and spec picker otherwise.
        mViewSelect.setOnClickListener {
            closeAreaDialog()
            closeSortDialog()
            if (mTabIndex == 0) {
                if (mCatePopup == null
                    || !mCatePopup!!.isShowing
                ) {
                    mTvSelect.setTextColor(resources.getColor(R.color.colorPrimary))
                    mImgSelect.setImageResource(R.mipmap.arrow_up_blue)
                    mMaskView.visibility = View.VISIBLE
                    showCateDialog()
                } else {
                    closeCateDialog()
                }
            } else if (mTabIndex == 1) {
                if (mGoodPopup == null || !mGoodPopup!!.isShowing) {
                    mTvSelect.setTextColor(resources.getColor(R.color.colorPrimary))
                    mImgSelect.setImageResource(R.mipmap.arrow_up_blue)
                    mMaskView.visibility = View.VISIBLE
                    showGoodDialog()
                } else {
                    closeGoodDialog()
                }
            } else {
                if (mSkuPopup == null || !mSkuPopup!!.isShowing) {
                    mTvSelect.setTextColor(resources.getColor(R.color.colorPrimary))
                    mImgSelect.setImageResource(R.mipmap.arrow_up_blue)
                    mMaskView.visibility = View.VISIBLE
                    showSkuDialog()
                } else {
                    closeSkuDialog()
                }
            }
        }

        // Tapping the dimmed mask closes every popup; each close method also hides the mask.
        mMaskView.setOnClickListener {
            closeAreaDialog()
            closeCateDialog()
            closeGoodDialog()
            closeSkuDialog()
            closeSortDialog()
        }

        // Opens the search screen; this fragment passes it nothing.
        mViewSearch.setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Any request still pending for any tab is disposed first, so only the latest filter state
     * reaches loadSuccess.
     */
    private fun loadData() {
        if (mCategoryObserver != null && !mCategoryObserver!!.isDisposed) {
            mCategoryObserver?.dispose()
        }
        if (mCategory2Observer != null && !mCategory2Observer!!.isDisposed) {
            mCategory2Observer?.dispose()
        }
        if (mSkuObserver != null && !mSkuObserver!!.isDisposed) {
            mSkuObserver?.dispose()
        }

        // The tab index picks the query; each query records its observer in the matching field for
        // the next call to dispose.
        when (mTabIndex) {
            0 -> {//品类
                getCategoryQuotation()
            }
            1 -> {//品种
                getCategory2Quotation()
            }
            else -> {//单品
                getSkuQuotation()
            }
        }
    }

    /**
     * Tab 0 query: page, size, sort, committed areas and committed categories.
     */
    private fun getCategoryQuotation() {
        // A fresh observer per request, since a disposed one cannot be subscribed again.
        mCategoryObserver = object : HttpObserver<ListData<QuotationItem2>>() {
            override fun onSucceed(categoryQuotationListEntity: ListData<QuotationItem2>?) {
                mLoadingDialog?.dismiss()
                loadSuccess(categoryQuotationListEntity)
            }

            // Stops the refresh spinner and loading dialog; for pages past the first it undoes the
            // page increment and marks load-more failed, while a failed first page leaves the
            // current rows in place.
            override fun onFailed(e: Throwable?, errMsg: String?) {
                mRefreshLayout.isRefreshing = false
                mLoadingDialog?.dismiss()
                if (mPage > 1) {
                    mPage--
                    mAdapter?.loadMoreFail()
                }
            }
        }

        // The request goes through ResponseTransformer.transform() and bindUntilDestroy() before
        // the observer is subscribed.
        GoodService.getCategoryQuotation(
            mPage,
            mLimit,
            mSortIndex,
            mAreaList,
            mSelectCategoryList
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(mCategoryObserver as HttpObserver<ListData<QuotationItem2>>)
    }

    /**
     * Tab 1 query: same paging and sort, plus the committed areas, mCategoryId and the committed
     * variety list.
     */
    private fun getCategory2Quotation() {
        mCategory2Observer = object : HttpObserver<ListData<QuotationItem2>>() {
            override fun onSucceed(good2QuotationListEntity: ListData<QuotationItem2>?) {
                mLoadingDialog?.dismiss()
                loadSuccess(good2QuotationListEntity)
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                mLoadingDialog?.dismiss()
                mRefreshLayout.isRefreshing = false
                if (mPage > 1) {
                    mPage--
                    mAdapter?.loadMoreFail()
                }
            }
        }

        // The variety list sent here is empty when the popup's "all" row was chosen at confirm.
        GoodService.getCategory2Quotation(
            mPage,
            mLimit,
            mSortIndex,
            mAreaList,
            mCategoryId,
            mSelectGoodList
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(mCategory2Observer as HttpObserver<ListData<QuotationItem2>>)
    }

    /**
     * Tab 2 query: the committed areas plus mCategoryId, mGoodId and mSkuId; the SKU popup leaves
     * empty strings in the ones it does not use.
     */
    private fun getSkuQuotation() {
        mSkuObserver = object : HttpObserver<ListData<QuotationItem2>>() {
            override fun onSucceed(skuQuotationListEntity: ListData<QuotationItem2>?) {
                mLoadingDialog?.dismiss()
                loadSuccess(skuQuotationListEntity)
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                mLoadingDialog?.dismiss()
                mRefreshLayout.isRefreshing = false
                if (mPage > 1) {
                    mPage--
                    mAdapter?.loadMoreFail()
                }
            }
        }

        GoodService.getSkuQuotation(
            mPage,
            mLimit,
            mSortIndex,
            mAreaList,
            mCategoryId,
            mGoodId,
            mSkuId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(mSkuObserver as HttpObserver<ListData<QuotationItem2>>)
    }

    /**
     * Shared success handler for all three list queries; it ends the refresh, shows the data's
     * time label and merges the page into mDatas.
     */
    private fun loadSuccess(skuQuotationListEntity: ListData<QuotationItem2>?) {
        mRefreshLayout.isRefreshing = false
        val datas = skuQuotationListEntity?.list
        mTvDate.text = "更新时间:${skuQuotationListEntity?.lastHour}"
        // A null list is treated as an empty page.
        val list = datas ?: ArrayList()
        // Page 1 replaces the rows, and later pages append to them.
        if (mPage == 1) {
            mDatas.clear()
        }
        mDatas?.addAll(list)
        mAdapter?.notifyDataSetChanged()
        // An empty first page shows the empty view. Otherwise, with mLimit 10, a page of 7 rows
        // calls loadMoreEnd and a page of 10 calls loadMoreComplete; if that full page was the
        // last, the next request returns 0 rows on page 2 and then ends load-more.
        if (mPage == 1 && list.isEmpty()) {
            showEmptyView(mAdapter)
        } else {
            if (list.size < mLimit) {
                mAdapter?.loadMoreEnd()
            } else {
                mAdapter?.loadMoreComplete()
            }
        }
    }

    //查询地区
    private fun showAreaDialog() {
        // The working selection starts as a copy of the committed areas, so cancelling the popup
        // leaves mAreaList untouched.
        mSelectCityList.clear()
        var size = mAreaList?.size ?: 0
        for (i in 0 until size) {
            mSelectCityList.add(mAreaList!![i])
        }
        val contentView =
            layoutInflater.inflate(R.layout.dialog_quotation_area_select, null)
        // A new popup and content view are built on every open, while the province and city
        // adapters are fields reused across opens.
        mAreaPopup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val mRvLeft = contentView.findViewById<RecyclerView>(R.id.rv_left)
        val mRvRight = contentView.findViewById<RecyclerView>(R.id.rv_right)
        val mViewReset = contentView.findViewById<View>(R.id.view_reset)
        val mTvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)


        // Dismissing from outside still resets the button and mask; the nested dismiss inside
        // closeAreaDialog is skipped because isShowing is already false, so the two calls do not
        // loop.
        mAreaPopup?.setOnDismissListener {
            closeAreaDialog()
        }
        // Confirm replaces the committed areas with the working selection, except when the
        // province column's selected row is 0, which leaves mAreaList empty; then the badge
        // updates and page 1 reloads.
        mTvConfirm.setOnClickListener {
            closeAreaDialog()
            mAreaList?.clear()
            if (mProvinceAdapter.mSelectIndex != 0) {
                size = mSelectCityList.size
                for (i in 0 until size) {
                    mAreaList!!.add(mSelectCityList[i])
                }
            }
            calCount()
            mPage = 1
            loadData()
        }
        // Reset clears only the working selection and redraws both columns; nothing is committed
        // until confirm.
        mViewReset.setOnClickListener {
            mSelectCityList.clear()
            mProvinceAdapter.setSelectList(mSelectCityList)
            mProvinceAdapter.notifyDataSetChanged()
            mCityAdapter.setSelectDatas(mSelectCityList)
        }

        mRvLeft.layoutManager = LinearLayoutManager(context)
        mRvLeft.adapter = mProvinceAdapter
        mProvinceAdapter.setSelectList(mSelectCityList)
        mRvRight.layoutManager = LinearLayoutManager(context)
        mRvRight.adapter = mCityAdapter

        // Row 0 of the province column is the synthetic row, which clears the city column instead
        // of loading one; any other row is marked and its cities are loaded by id.
        mProvinceAdapter.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    if (position == 0) {
                        mCityList.clear()
                        mCityAdapter.notifyDataSetChanged()
                        mProvinceAdapter.setSelectIndex(0)
                    } else {
                        mProvinceAdapter.setSelectIndex(position)
                        loadCityData(mProvinceList[position].id ?: "")
                    }
                }
            })

        // The city adapter reports toggles by position: 0 is the synthetic "all" row and other
        // positions are single cities.
        mCityAdapter.setListener(object : CityAdapter4.Listener {
            override fun onChange(position: Int) {
                if (position == 0) {
                    // When every city is shown as selected, each working entry whose id appears in
                    // the current city list is removed; removeAt followed by i-- keeps the index
                    // on the element that shifted in. Example: working [A,B,C] with cities A and
                    // C: A is removed at i 0, B stays, C is removed, leaving [B].
                    if (mCityAdapter.mIsAllSelected) {//已经全部选择
                        var i = 0
                        while (i < mSelectCityList.size) {
                            val id = mSelectCityList[i].id
                            var contain = false
                            val size3 = mCityList.size
                            for (j in 0 until size3) {
                                if (mCityList[j].id == id) {
                                    contain = true
                                    break
                                }
                            }
                            if (contain) {
                                mSelectCityList.removeAt(i)
                                i--
                            }
                            i++
                        }
                    } else {
                        // Otherwise every real city from index 1 not already present by id is
                        // added; entries from other provinces stay selected.
                        val size2 = mCityList.size
                        for (i in 1 until size2) {
                            val id = mCityList[i].id
                            var contain = false
                            val size3 = mSelectCityList.size
                            for (j in 0 until size3) {
                                if (mSelectCityList[j].id == id) {
                                    contain = true
                                    break
                                }
                            }
                            if (!contain) {
                                mSelectCityList.add(mCityList[i])
                            }
                        }
                    }

                } else {
                    // A single city is removed when an entry with its id is present and added
                    // otherwise, so toggling works by id and not by object.
                    val id = mCityList[position].id
                    var containFlag = false
                    val size2 = mSelectCityList.size
                    for (i in 0 until size2) {
                        if (mSelectCityList[i].id == id) {
                            containFlag = true
                            mSelectCityList.removeAt(i)
                            break
                        }
                    }
                    if (!containFlag) {
                        mSelectCityList.add(mCityList[position])
                    }

                }
                // The same working list is handed to both adapters so the province markers and
                // city checks redraw together.
                mProvinceAdapter.setSelectList(mSelectCityList)
                mProvinceAdapter.notifyDataSetChanged()
                mCityAdapter.setSelectDatas(mSelectCityList)

            }
        })

        // The popup is shown first and the provinces arrive afterwards, so the columns fill
        // asynchronously.
        mAreaPopup?.showAsDropDown(mSelectView)
        loadProvinceData()
    }

    /**
     * The badge shows the number of committed areas and is hidden when there are none.
     */
    private fun calCount() {
        val size = this!!.mAreaList?.size ?: 0
        if (size > 0) {
            mTvAreaCount.visibility = View.VISIBLE
            mTvAreaCount.text = "$size"
        } else {
            mTvAreaCount.visibility = View.GONE
        }
    }

    /**
     * Also resets the area button's color and arrow and hides the shared mask, so it can be called
     * whether or not the popup is open.
     */
    private fun closeAreaDialog() {
        if (mAreaPopup != null && mAreaPopup!!.isShowing) {
            mAreaPopup?.dismiss()
        }
        mTvArea.setTextColor(Color.parseColor("#333333"))
        mImgArea.setImageResource(R.mipmap.arrow_down)
        mMaskView.visibility = View.GONE
    }

    /**
     * Provinces are requested for the current tab's committed selection: all categories for tab 0,
     * all varieties for tab 1, and for tab 2 just one id, taken from mCategoryId first, then
     * mGoodId, then mSkuId.
     */
    private fun loadProvinceData() {
        val categoryIds = ArrayList<String>()
        val goodIds = ArrayList<String>()
        val skuIds = ArrayList<String>()
        when (mTabIndex) {
            0 -> {//品类
                mSelectCategoryList.forEach { category ->
                    categoryIds.add(category.categoryId!!)
                }
            }
            1 -> {//品种

                mSelectGoodList.forEach { good ->
                    goodIds.add(good.id!!)
                }
            }
            else -> {//单品
                if (!TextUtils.isEmpty(mCategoryId)) {
                    categoryIds.add(mCategoryId!!)
                } else if (!TextUtils.isEmpty(mGoodId)) {
                    goodIds.add(mGoodId!!)
                } else if (!TextUtils.isEmpty(mSkuId)) {
                    skuIds.add(mSkuId!!)
                }
            }

        }
        val service = AreaService
        // Provinces are requested with parent id "0", the same id given to the synthetic first
        // row.
        service.getRecentArea("0", categoryIds, goodIds, skuIds)
            .compose(ResponseTransformer.transform<List<AddressItem>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<AddressItem>>() {
                override fun onSucceed(datas: List<AddressItem>?) {
                    mProvinceList.clear()
                    if (datas != null) {
                        mProvinceList.addAll(datas)
                    }

                    // The synthetic row goes in at index 0; when there is at least one real
                    // province, index 1 is preselected and its cities load at once.
                    val map = AddressItem()
                    map.id = "0"
                    map.name = "全国"
                    mProvinceList.add(0, map)
                    if (mProvinceList.size > 1) {
                        mProvinceAdapter.mSelectIndex = 1
                        mProvinceAdapter.notifyDataSetChanged()
                        loadCityData(mProvinceList[1].id ?: "")
                    }
                }
            })
    }

    /**
     * Uses the same tab-based id lists as loadProvinceData, narrowed to the children of parentId.
     */
    private fun loadCityData(parentId: String) {

        val categoryIds = ArrayList<String>()
        val goodIds = ArrayList<String>()
        val skuIds = ArrayList<String>()
        when (mTabIndex) {
            0 -> {//品类
                mSelectCategoryList.forEach { category ->
                    categoryIds.add(category.categoryId!!)
                }
            }
            1 -> {//品种

               mSelectGoodList.forEach { good ->
                   goodIds.add(good.id!!)
                }
            }
            else -> {//单品
                if (!TextUtils.isEmpty(mCategoryId)) {
                    categoryIds.add(mCategoryId!!)
                } else if (!TextUtils.isEmpty(mGoodId)) {
                    goodIds.add(mGoodId!!)
                } else if (!TextUtils.isEmpty(mSkuId)) {
                    skuIds.add(mSkuId!!)
                }
            }

        }

        val service = AreaService
        service.getRecentArea(parentId, categoryIds, goodIds, skuIds)
            .compose(ResponseTransformer.transform<List<AddressItem>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<AddressItem>>() {
                override fun onSucceed(datas: List<AddressItem>?) {
                    mCityList.clear()
                    if (datas != null) {
                        mCityList.addAll(datas)
                    }
                    // The synthetic "all" row with id "0" is put first so real cities start at
                    // index 1, matching the toggle logic in showAreaDialog.
                    val map = AddressItem()
                    map.id = "0"
                    map.name = "全部"
                    mCityList.add(0, map)
                    // City checkmarks come from mSelectCityList, the working selection, when a
                    // province's cities load.
                    mCityAdapter.setSelectDatas(mSelectCityList)
                }
            })
    }

    //查询排序
    private fun showSortDialog() {
        // A new popup is built on each open, and the seven labels are rebuilt so their positions
        // stay fixed.
        val contentView =
            layoutInflater.inflate(R.layout.dialog_quotation_order_select, null)
        mSortPopup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val rv = contentView.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        mSortDatas.clear()
        mSortDatas.add("默认排序")
        mSortDatas.add("涨幅高到低")
        mSortDatas.add("涨幅低到高")
        mSortDatas.add("跌幅高到低")
        mSortDatas.add("跌幅低到高")
        mSortDatas.add("均价高到低")
        mSortDatas.add("均价低到高")


        val adapter = SortAdapter(mSortDatas)
        // Marks the committed sort position as selected.
        adapter.mSelectIndex = mSortIndex
        rv.adapter = adapter

        adapter.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    // Choosing the current sort only closes the popup; a different position
                    // becomes mSortIndex and reloads from page 1.
                    closeSortDialog()
                    if (position != mSortIndex) {
                        mSortIndex = position
                        mPage = 1
                        loadData()
                    }
                }
            })

        mSortPopup?.showAsDropDown(mSelectView)


    }

    private fun closeSortDialog() {
        if (mSortPopup != null && mSortPopup!!.isShowing) {
            mSortPopup?.dismiss()
        }
        mTvSort.setTextColor(Color.parseColor("#333333"))
        mImgSort.setImageResource(R.mipmap.arrow_down)
        mMaskView.visibility = View.GONE
    }

    //查询品类
    private fun showCateDialog() {
        // Tab 0 popup: a four-column grid of categories grouped under pinyin headers, edited
        // through a working copy of mSelectCategoryList.
        val contentView =
            layoutInflater.inflate(R.layout.dialog_quotation_cate_select, null)
        mCatePopup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The working copy starts from the committed list, so dismissing without confirm discards
        // any changes.
        mSelectCateListTemp.clear()
        val size = mSelectCategoryList.size
        for (i in 0 until size) {
            mSelectCateListTemp.add(mSelectCategoryList[i])
        }

        mCategoryList.clear()
        // A new adapter over the sectioned list is built per open and given the working list to
        // mark selected items.
        mCategoryAdapter = CategoryAdapter4(mCategoryList2)
        mCategoryAdapter?.setSelectList(mSelectCateListTemp)

        val rv = contentView.findViewById<RecyclerView>(R.id.rv)
        val mTvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
        val viewReset = contentView.findViewById<View>(R.id.view_reset)

        mMangar = MyGridLayoutManager(context, 4)
        rv.layoutManager = mMangar
        rv.adapter = mCategoryAdapter
        // Taps on a name toggle that row's wrapped category in the working list by categoryId; if
        // several entries match, the last one found is removed.
        mCategoryAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_name -> {
                        var tempIndex = -1
                        mSelectCateListTemp.forEachIndexed { index, category ->
                            if (category.categoryId == mCategoryList2[position].t.categoryId) {
                                tempIndex = index
                            }
                        }
                        if (tempIndex >= 0) {//有重复，移除
                            mSelectCateListTemp.removeAt(tempIndex)

                        } else {
                            mSelectCateListTemp.add(mCategoryList2[position].t)
                        }
                        mCategoryAdapter?.notifyDataSetChanged()

                    }
                }
            }
        })
        // Confirm copies the working list into the committed categories and reloads page 1.
        mTvConfirm.setOnClickListener {
            closeCateDialog()
            mSelectCategoryList.clear()
            mSelectCateListTemp.forEach { category ->
                mSelectCategoryList.add(category)
            }
            mPage = 1
            loadData()
        }
        // Reset clears only the working list and redraws the grid.
        viewReset.setOnClickListener {
            mSelectCateListTemp.clear()
            mCategoryAdapter?.notifyDataSetChanged()
        }

        mCatePopup?.showAsDropDown(mSelectView)
        // Categories for the committed areas load after the popup is shown.
        getCategoryList3()
    }

    /**
     * Categories for the committed areas become header and item entries for the tab 0 grid.
     */
    private fun getCategoryList3() {
        val ids = ArrayList<String>()
        mAreaList?.forEach { area ->
            ids.add(area.id!!)
        }
        val service = GoodService
        service.selectRecentCategory(ids)
            .compose(ResponseTransformer.transform<List<GoodsCategory>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(categoryList: List<GoodsCategory>?) {
                    mCategoryList2.clear()
                    if (categoryList != null) {
                        // 按拼音排序
                        Collections.sort(categoryList, object : Comparator<GoodsCategory> {
                            override fun compare(o1: GoodsCategory, o2: GoodsCategory): Int {
                                return (o1.pinyin ?: "").compareTo(o2.pinyin ?: "")
                            }
                        })
                        // A header entry is added each time the pinyin value changes. Example:
                        // values "a","a","b" give header a, item, item, header b, item; grouping
                        // is by the whole pinyin string.
                        var lastName = ""
                        for (i in categoryList.indices) {
                            val category = categoryList[i]
                            var currentName = category.pinyin
                            if (currentName == null) {
                                currentName = ""
                            }
                            if (lastName != currentName) {
                                val header = CategoryEntity(true, currentName)
                                mCategoryList2.add(header)
                                lastName = currentName
                            }
                            val child = CategoryEntity(category)
                            mCategoryList2.add(child)
                        }
                        mCategoryAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Shares the filter button's text and arrow with the variety and SKU close methods, so closing
     * any of the three resets the same button.
     */
    private fun closeCateDialog() {
        if (mCatePopup != null && mCatePopup!!.isShowing) {
            mCatePopup?.dismiss()
        }
        mTvSelect.setTextColor(Color.parseColor("#333333"))
        mImgSelect.setImageResource(R.mipmap.arrow_down)
        mMaskView.visibility = View.GONE
    }

    //显示品种dialog
    private fun showGoodDialog() {
        // Tab 1 popup on the same two-column layout as the area popup: categories on the left,
        // varieties on the right, edited in a working copy of mSelectGoodList.
        mSelectGoodList2.clear()
        val size = mSelectGoodList.size
        for (i in 0 until size) {
            mSelectGoodList2.add(mSelectGoodList[i])
        }
        val contentView =
            layoutInflater.inflate(R.layout.dialog_quotation_area_select, null)
        mGoodPopup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Dismissing by any path resets the filter button and mask, as with the area popup.
        mGoodPopup?.setOnDismissListener {
            closeGoodDialog()
        }

        val mRvLeft = contentView.findViewById<RecyclerView>(R.id.rv_left)
        val mRvRight = contentView.findViewById<RecyclerView>(R.id.rv_right)
        val mViewReset = contentView.findViewById<View>(R.id.view_reset)
        val mTvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)


        // Confirm copies the working varieties into the committed list, unless the category
        // column's selected row is 0, which leaves the committed list empty; then page 1 reloads.
        mTvConfirm.setOnClickListener {
            closeGoodDialog()
            mSelectGoodList.clear()

            if (mCateAdapter.mSelectIndex != 0) {
                val size2 = mSelectGoodList2.size
                for (i in 0 until size2) {
                    mSelectGoodList.add(mSelectGoodList2[i])
                }
            }

            mPage = 1
            loadData()

        }
        // Reset clears only the working list and redraws both columns.
        mViewReset.setOnClickListener {
            mSelectGoodList2.clear()
            mCateAdapter.setSelectList(mSelectGoodList2)

            mCateAdapter.notifyDataSetChanged()
            mGoodAdapter.setSelectDatas(mSelectGoodList2)
        }
        mRvLeft.layoutManager = MyLayoutManager(context!!)
        mCateAdapter.setSelectList(mSelectGoodList2)
        mRvLeft.adapter = mCateAdapter
        mRvRight.layoutManager = MyLayoutManager(context!!)
        mRvRight.adapter = mGoodAdapter

        // Row 0 clears the right column, clears the committed varieties and reloads at once while
        // the popup stays open; other rows load that category's varieties.
        mCateAdapter.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    if (position == 0) {
                        mGoodList.clear()
                        mGoodAdapter.notifyDataSetChanged()
                        mCateAdapter.setSelectIndex(0)

                        mSelectGoodList.clear()
                        mPage = 1
                        loadData()
                    } else {
                        mCateAdapter.setSelectIndex(position)
                        getGoodList(mCateList[position].categoryId ?: "")
                    }
                }


            })
        // Same toggle rules as the city column: position 0 adds or removes every listed variety by
        // id, and other positions toggle one variety by id.
        mGoodAdapter.setListener(object : GoodAdapter.Listener {
            override fun onChange(position: Int) {
                if (position == 0) {
                    if (mGoodAdapter.mIsAllSelected) {//已经全部选择
                        var i = 0
                        while (i < mSelectGoodList2.size) {
                            val id = mSelectGoodList2[i].id
                            var contain = false
                            val size3 = mGoodList.size
                            for (j in 0 until size3) {
                                if (mGoodList[j].id == id) {
                                    contain = true
                                    break
                                }
                            }
                            if (contain) {
                                mSelectGoodList2.removeAt(i)
                                i--
                            }
                            i++
                        }
                    } else {
                        val size2 = mGoodList.size
                        for (i in 1 until size2) {
                            val id = mGoodList[i].id
                            var contain = false
                            val size3 = mSelectGoodList2.size
                            for (j in 0 until size3) {
                                if (mSelectGoodList2[j].id == id) {
                                    contain = true
                                    break
                                }
                            }
                            if (!contain) {
                                mSelectGoodList2.add(mGoodList[i])
                            }
                        }
                    }
                } else {
                    val id = mGoodList[position].id
                    var containFlag = false
                    val size2 = mSelectGoodList2.size

                    for (i in 0 until size2) {
                        if (mSelectGoodList2[i].id == id) {
                            containFlag = true
                            mSelectGoodList2.removeAt(i)
                            break
                        }
                    }
                    if (!containFlag) {
                        mSelectGoodList2.add(mGoodList[position])
                    }
                }

                // Both adapters get the working list so the category markers and variety checks
                // redraw together.
                mCateAdapter.setSelectList(mSelectGoodList2)

                mCateAdapter.notifyDataSetChanged()
                mGoodAdapter.setSelectDatas(mSelectGoodList2)
            }
        })
        // Shown first; getCategoryList then fills the left column and preselects its first real
        // category.
        mGoodPopup?.showAsDropDown(mSelectView)
        getCategoryList()
    }

    private fun closeGoodDialog() {
        if (mGoodPopup != null && mGoodPopup!!.isShowing) {
            mGoodPopup?.dismiss()
        }
        mTvSelect.setTextColor(Color.parseColor("#333333"))
        mImgSelect.setImageResource(R.mipmap.arrow_down)
        mMaskView.visibility = View.GONE
    }

    /**
     * Categories for the committed areas with a synthetic "all" row (id "0") at index 0; when any
     * real category exists, index 1 is selected and its varieties load.
     */
    private fun getCategoryList() {
        val ids = ArrayList<String>()
        mAreaList?.forEach { p ->
            ids.add(p.id!!)
        }
        val service = GoodService
        service.selectRecentCategory(ids)
            .compose(ResponseTransformer.transform<List<GoodsCategory>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(categoryList: List<GoodsCategory>?) {
                    mCateList.clear()
                    if (categoryList != null) {
                        mCateList.addAll(categoryList)
                    }
                    val map = GoodsCategory()
                    map.categoryId = "0"
                    map.name = "全部"
                    mCateList.add(0, map)
                    if (mCateList.size > 1) {
                        mCateAdapter.setSelectIndex(1)

                        getGoodList(mCateList[1].categoryId ?: "")
                    }
                }
            })
    }

    /**
     * Varieties of one category across the committed areas, with a synthetic "all" row (id "0")
     * first; the working selection is then reapplied so existing checks show.
     */
    private fun getGoodList(orderCategoryId: String) {
        val categoryIds = ArrayList<String>()
        categoryIds.add(orderCategoryId)
        val areaIds = ArrayList<String>()
        mAreaList?.forEach { area ->
            areaIds.add(area.id!!)
        }
        val service = GoodService
        service.getRecentGoodList(areaIds, categoryIds)
            .compose(ResponseTransformer.transform<List<GoodItem>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodItem>>() {
                override fun onSucceed(good: List<GoodItem>?) {
                    mGoodList.clear()
                    if (good != null) {
                        mGoodList.addAll(good)
                    }
                    val map = GoodItem()
                    map.id = "0"
                    map.name = "全部"
                    mGoodList.add(0, map)
                    mGoodAdapter.setSelectDatas(mSelectGoodList2)
                }
            })
    }


    //单品
    private fun showSkuDialog() {
        // Tab 2 popup with three columns (categories, goods, specs); the shared lists are cleared
        // so nothing from a previous open shows before the new lookups return.
        val contentView =
            layoutInflater.inflate(R.layout.dialog_quotation_sku_select, null)
        mSkuPopup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        mRvLeft = contentView.findViewById(R.id.rv_category)
        mRvRight = contentView.findViewById(R.id.rv_good)
        mRvSpec = contentView.findViewById(R.id.rv_spec)

        mTvConfirm = contentView.findViewById(R.id.tv_confirm)
        val mViewReset = contentView.findViewById<View>(R.id.view_reset)

        mCategoryList.clear()
        mGoodList.clear()
        mSpecDatas.clear()
        // The working all-specs flag starts off; loadGoodSpec later copies the committed value
        // into it.
        mIsAllSpecSelect = false
        if (mRvLeft != null) {
            mRvLeft?.layoutManager = MyLayoutManager(context!!)
        }
        if (mRvLeft != null) {
            mRvLeft?.adapter = mLeftAdapter
        }
        if (mRvRight != null) {
            mRvRight?.layoutManager = MyLayoutManager(context!!)
        }
        if (mRvRight != null) {
            mRvRight?.adapter = mRightAdapter
        }
        if (mRvSpec != null) {
            mRvSpec?.layoutManager = MyLayoutManager(context!!)
        }
        // The header holds the all-specs toggle, which stays hidden until a good's specs are
        // loaded.
        val headView = layoutInflater.inflate(R.layout.head_recent_deal_good_spec, null)
        mTvAll = headView.findViewById(R.id.tv_all)

        mSpecAdapter = GoodSpecAdapter(mSpecDatas)
        mSpecAdapter.setHeaderView(headView)
        if (mTvAll != null) {
            mTvAll?.visibility = View.GONE
        }
        if (mRvSpec != null) {
            mRvSpec?.adapter = mSpecAdapter
        }

        mSpecAdapter.setCount(2)
        // Turning all-specs on clears every spec's choice, and turning it off leaves no choice
        // set; checkEnable then updates the confirm button.
        mTvAll?.setOnClickListener {
            if (mIsAllSpecSelect) {
                mIsAllSpecSelect = false
                if (mTvAll != null) {
                    mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                }
                if (mTvAll != null) {
                    mTvAll?.setTextColor(Color.parseColor("#666666"))
                }
            } else {
                mIsAllSpecSelect = true
                if (mTvAll != null) {
                    mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
                }
                if (mTvAll != null) {
                    mTvAll?.setTextColor(Color.WHITE)
                }
                mSpecDatas.forEach {
                    it.selectIndex = -1
                }

                mSpecAdapter.notifyDataSetChanged()
            }
            checkEnable()
        }

        // Reset clears every spec choice and the all-specs flag, which leaves confirm disabled
        // until a new choice.
        mViewReset.setOnClickListener {
            mSpecDatas.forEach {
                it.selectIndex = -1
            }
            mSpecAdapter.notifyDataSetChanged()
            mIsAllSpecSelect = false
            if (mTvAll != null) {
                mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
            }
            if (mTvAll != null) {
                mTvAll?.setTextColor(Color.parseColor("#666666"))
            }
            checkEnable()
        }

        // Any single spec choice cancels all-specs mode, then the confirm state is checked again.
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            override fun onSelectChange(index: Int) {
                if (mIsAllSpecSelect) {
                    mIsAllSpecSelect = false
                    if (mTvAll != null) {
                        mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                    }
                    if (mTvAll != null) {
                        mTvAll?.setTextColor(Color.parseColor("#666666"))
                    }
                }

                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }

        })
        if (mTvConfirm != null) {
            mTvConfirm?.setOnClickListener {
                // Confirm does nothing until a complete spec combination or all-specs mode is
                // chosen; the button style from checkEnable is only visual.
                if (!mSpecSelectComplete && !mIsAllSpecSelect) {
                    return@setOnClickListener
                }
                // The working indices and flag are committed first so the next open restores them.
                mCurrentCategoryIndex = mCategorySelectIndex
                mCurrentGoodIndex = mGoodSelectIndex
                mIsCurrentAllSpecSelect = mIsAllSpecSelect
                // Indexes itemChoices by each spec's selectIndex, so every spec must have a choice
                // when this branch runs. The chosen ids are joined with "_" in spec order; choices
                // 12 and 5 give "12_5", which is then looked up in mSkuList.
                if (!mIsAllSpecSelect) {
                    val skuList = ArrayList<Int>()
                    val size = mSpecDatas.size
                    for (i in 0 until size) {
                        val item = mSpecDatas[i]
                        skuList.add(item.itemChoices[item.selectIndex].id)
                    }
                    var sku = ""

                    var i = 0
                    val size2 = skuList.size
                    while (i < size2) {
                        if (i != 0) {
                            sku += "_"
                        }
                        sku += skuList[i]
                        i++
                    }
                    var skuId: String? = ""
                    for (i in 0 until mSkuList.size) {
                        if (mSkuList[i].sku == sku) {
                            skuId = mSkuList[i].id
                            break
                        }
                    }

                    // A matching SKU becomes the only tab 2 filter, clearing category and good; no
                    // match shows a toast and keeps the popup open.
                    if (!TextUtils.isEmpty(skuId)) {
                        mCategoryId = ""
                        mGoodId = ""
                        mSkuId = skuId
                        mSku = sku
                        closeSkuDialog()
                        mPage = 1
                        loadData()
                    } else {
                        ToastUtils.show("该商品规格不存在")
                    }
                } else {
                    // All-specs mode filters by the whole good at the committed good index.
                    mCategoryId = ""
                    mGoodId = mGoodList[mCurrentGoodIndex].id
                    mSkuId = ""
                    mSku = ""
                    closeSkuDialog()
                    mPage = 1
                    loadData()
                }
            }
        }

        // Row 0 clears all three ids, commits index 0 and reloads at once; other rows are marked
        // and load their goods.
        mLeftAdapter.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    mCategorySelectIndex = position
                    if (position == 0) {
                        mCategoryId = ""
                        mSkuId = ""
                        mGoodId = ""
                        mCurrentCategoryIndex = 0
                        mCurrentGoodIndex = -1
                        mIsCurrentAllSpecSelect = false
                        closeSkuDialog()
                        mPage = 1
                        loadData()
                    } else {
                        mLeftAdapter.setSelectIndex(position)
                        getGoodList2(mCategoryList[position].categoryId ?: "")
                    }
                }
            })
        // Row 0 filters by the category chosen in the left column and reloads at once; other rows
        // load the SKUs and specs of that good.
        mRightAdapter.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    mGoodSelectIndex = position
                    if (position == 0) {
                        mCategoryId = mCategoryList[mCategorySelectIndex].categoryId
                        mGoodId = ""
                        mSkuId = ""
                        mCurrentCategoryIndex = mCategorySelectIndex
                        mCurrentGoodIndex = -1
                        mIsCurrentAllSpecSelect = false
                        closeSkuDialog()
                        mPage = 1
                        loadData()
                    } else {
                        mRightAdapter.setSelectIndex(position)
                        val item = mGoodList[mGoodSelectIndex]
                        loadGoodExistSpec(item.id)
                    }
                }
            })


        mSkuPopup?.showAsDropDown(mSelectView)
        // Starts the restore chain that reselects the committed category, good and spec choices.
        mIsFirst = true
        getCategoryList2()
    }

    /**
     * Left column for the SKU popup: the "all" row first, then the categories for the committed
     * areas.
     */
    private fun getCategoryList2() {
        val ids = ArrayList<String>()
        mAreaList?.forEach { area ->
            ids.add(area.id!!)
        }
        val service = GoodService
        service.selectRecentCategory(ids)
            .compose(ResponseTransformer.transform<List<GoodsCategory>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(categoryList: List<GoodsCategory>?) {
                    mCategoryList.clear()
                    val map = GoodsCategory()
                    map.name = "全部"
                    mCategoryList.add(map)
                    if (categoryList != null) {
                        mCategoryList.addAll(categoryList)
                    }
                    // The committed category is reselected by position; a real category continues
                    // the restore by loading its goods, while row 0 or an out-of-range index ends
                    // the restore.
                    if (mCurrentCategoryIndex >= 0 && mCurrentCategoryIndex < mCategoryList.size) {
                        mLeftAdapter.setSelectIndex(mCurrentCategoryIndex)
                        mCategorySelectIndex = mCurrentCategoryIndex
                        if (mCurrentCategoryIndex > 0) {
                            getGoodList2(mCategoryList[mCurrentCategoryIndex].categoryId ?: "")
                        } else {
                            mIsFirst = false
                        }
                    } else {
                        mIsFirst = false
                        mLeftAdapter.notifyDataSetChanged()
                    }

                }
            })
    }

    /**
     * Middle column for the SKU popup: the "all" row first, then the goods of one category across
     * the committed areas.
     */
    private fun getGoodList2(orderCategoryId: String) {
        val categoryIds = ArrayList<String>()
        categoryIds.add(orderCategoryId)
        val areaIds = ArrayList<String>()
        mAreaList?.forEach { area ->
            areaIds.add(area.id!!)
        }
        val service = GoodService
        service.getRecentGoodList(areaIds, categoryIds)
            .compose(ResponseTransformer.transform<List<GoodItem>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodItem>>() {
                override fun onSucceed(good: List<GoodItem>?) {
                    mGoodList.clear()
                    val map = GoodItem()
                    map.name = "全部"
                    mGoodList.add(map)
                    if (good != null) {
                        mGoodList.addAll(good)
                    }
                    // The committed good is restored only while the selected category is the
                    // committed one; tapping another category just shows its goods.
                    if (mCurrentGoodIndex >= 0 && mCategorySelectIndex == mCurrentCategoryIndex
                        && mCurrentGoodIndex < mGoodList.size
                    ) {
                        mGoodSelectIndex = mCurrentGoodIndex
                        // Row 0 ends the restore, and a real good goes on to load its specs.
                        if (mGoodSelectIndex == 0) {
                            mRightAdapter.setSelectIndex(mGoodSelectIndex)
                            mIsFirst = false
                        } else {
                            loadGoodExistSpec(mGoodList[mGoodSelectIndex].id)
                            mRightAdapter.setSelectIndex(mGoodSelectIndex)
                        }
                    } else {
                        mIsFirst = false
                        mRightAdapter.notifyDataSetChanged()
                    }


                }
            })
    }

    //查询单品现有规格
    private fun loadGoodExistSpec(goodId: String?) {
        val goodIds = ArrayList<String>()
        goodIds.add(goodId!!)
        val areaIds = ArrayList<String>()
        mAreaList?.forEach { area ->
            areaIds.add(area.id!!)
        }
        val service = GoodService
        service.getRecentExistGoodSpec(areaIds, goodIds)
            .compose(ResponseTransformer.transform<List<SkuItem>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<SkuItem>>() {
                override fun onSucceed(datas: List<SkuItem>?) {
                    mSkuList.clear()
                    if (datas != null) {
                        mSkuList.addAll(datas)
                    }
                    loadGoodSpec(goodId)
                }
            })
    }

    //查询单品规格
    private fun loadGoodSpec(goodId: String?) {
        // Replaces the spec list, restores the committed choices once during the restore pass,
        // then shows the all-specs toggle in the working state.
        val service = GoodService
        service.getGoodSpec(goodId!!)
            .compose(ResponseTransformer.transform<List<NewGoodSpec>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<NewGoodSpec>>() {
                override fun onSucceed(datas: List<NewGoodSpec>?) {
                    mSpecDatas.clear()

                    if (datas != null) {
                        mSpecDatas.addAll(datas)
                    }

                    if (mIsFirst) {
                        // The committed key is split on "_" and matched to each spec's choices by
                        // string id, by position; "12_5" selects choice id 12 in spec 0 and id 5
                        // in spec 1, and a count mismatch restores nothing.
                        if (!TextUtils.isEmpty(mSku) && !TextUtils.isEmpty(mSkuId)) {
                            mIsFirst = false
                            val skuIdArray = mSku?.split("_")
                            if (skuIdArray != null && skuIdArray.size == mSpecDatas.size) {
                                mSpecDatas.forEachIndexed { index, newGoodSpec ->
                                    newGoodSpec.itemChoices.forEachIndexed { index2, choice ->
                                        if ("${choice.id}" == skuIdArray[index]) {
                                            newGoodSpec.selectIndex = index2
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The working all-specs flag is reset to the committed value each time specs
                    // load, for any good.
                    mIsAllSpecSelect = mIsCurrentAllSpecSelect
                    if (mTvAll != null) {
                        mTvAll?.visibility = View.VISIBLE
                    }

                    if (mIsAllSpecSelect) {
                        if (mTvAll != null) {
                            mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
                        }
                        if (mTvAll != null) {
                            mTvAll?.setTextColor(Color.WHITE)
                        }
                    } else {
                        if (mTvAll != null) {
                            mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                        }
                        if (mTvAll != null) {
                            mTvAll?.setTextColor(Color.parseColor("#666666"))
                        }
                    }
                    checkEnable()
                    mSpecAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Recomputes whether the current choices form a complete SKU and styles the confirm button
     * from that or from all-specs mode.
     */
    private fun checkEnable() {
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)

        if (mSpecSelectComplete || mIsAllSpecSelect) {
            if (mTvConfirm != null) {
                mTvConfirm?.setBackgroundResource(R.drawable.bg_blue_button)
            }
        } else {
            if (mTvConfirm != null) {
                mTvConfirm?.setBackgroundResource(R.drawable.bg_btn_unable)
            }
        }

    }

    /**
     * Same reset of the shared filter button and mask as closeCateDialog and closeGoodDialog.
     */
    private fun closeSkuDialog() {
        if (mSkuPopup != null && mSkuPopup!!.isShowing) mSkuPopup?.dismiss()
        mTvSelect.setTextColor(Color.parseColor("#333333"))
        mImgSelect.setImageResource(R.mipmap.arrow_down)
        mMaskView.visibility = View.GONE
    }


}
