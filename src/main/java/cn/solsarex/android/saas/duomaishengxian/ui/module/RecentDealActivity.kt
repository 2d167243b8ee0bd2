/*
 * Shows a paged list of recent deals and lets the user filter it by area, by goods (category, then
 * good, then spec combination) and by a date range. Each filter tab opens a drop-down PopupWindow
 * under mTabView and shows a mask. Choosing an option writes the filter fields that loadData
 * sends, dismisses the popup and reloads the list from the first page. The popups share mPopup,
 * mRvLeft and mRvRight, which are reassigned each time one opens. The mCurrent* fields keep the
 * committed choice so a reopened popup can restore its highlight, while mCategorySelectIndex,
 * mGoodSelectIndex and mProvinceIndex track the choice in progress.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationSaleItem
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.AreaService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.QuotationSaleAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.baoyz.widget.PullRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_recent_deal.*

/**
 * 近期交易
 */
class RecentDealActivity: FullScreenActivity() {

	// When this is 1, a successful load replaces mDatas instead of appending to it;
	// pull-to-refresh and every filter change reset it to 1.
	private var mPage = 1
	// Page size: a response with fewer rows than this ends load-more.
	private val mLimit = 20
	private val mDatas = ArrayList<QuotationSaleItem>()
	// The adapter holds this same list object, so changes to mDatas must be followed by a notify
	// call.
	private val mAdapter = QuotationSaleAdapter(mDatas)
	private var mPopup: PopupWindow? = null
	private var mRvLeft: RecyclerView? = null
	private var mRvRight: RecyclerView? = null
	// Committed positions in mCategoryList and mGoodList, or -1 when nothing is committed;
	// position 0 in each list is the synthetic "全部" entry.
	private var mCurrentCategoryIndex = -1
	private var mCurrentGoodIndex = -1
	private var mCategoryList = ArrayList<GoodsCategory>()
	private var mLeftAdapter = GoodsCategoryAdapter2(mCategoryList)
	private var mGoodList = ArrayList<GoodItem>()
	private var mRightAdapter = RightGoodAdapter2(mGoodList)
	// Positions tapped in the open goods popup; they are copied into the mCurrent* indices only
	// when a choice is committed.
	private var mCategorySelectIndex: Int = -1
	private var mGoodSelectIndex = -1
	private var mRvSpec: RecyclerView? = null      //规格
	private var mTvAll: TextView? = null //所有规格
	private var mTvConfirm: TextView? = null          //确定按钮
	private var mSpecDatas = ArrayList<NewGoodSpec>()
	// Replaced with a new adapter in each showGoodDialog, so the spec header view is attached to a
	// fresh adapter.
	private var mSpecAdapter = GoodSpecAdapter(mSpecDatas)    //以下数据可筛选规格
	// SKUs of the good being picked; each sku string is the chosen spec item ids joined with "_",
	// which the confirm button matches against.
	private var mSkuList = ArrayList<SkuItem>()
	// Goods filter ids sent by loadData. Each commit from the goods popup leaves at most one of
	// mSkuId, mGoodId and mCategoryId non-empty.
	private var mSkuId: String? = null
	private var mCategoryId: String? = null
	private var mSpecSelectComplete: Boolean = false   //所有商品规格都选择
	private var mIsAllSpecSelect: Boolean = false     //存在“不考虑规格”选项的商品，是否点击不考虑规格
	// Committed value of the "all specs" toggle, copied back into mIsAllSpecSelect whenever a
	// good's specs reload.
	private var mIsCurrentAllSpecSelect: Boolean = false     //隐藏之前的“不考虑规格”选项,tab记录的值
	private var mGoodId: String? = null
	private var mStartDate: String? = null
	private var mEndDate: String? = null
	private var mAreaId: String? = null
	private val mProvinceList = ArrayList<AddressItem>()
	private val mProvinceAdapter = CityAdapter(mProvinceList)
	private val mCityList = ArrayList<AddressItem>()
	private val mCityAdapter = CityAdapter(mCityList)
	// mCurrentProvinceIndex and mCurrentCityIndex are the committed area positions; mProvinceIndex
	// is the province whose cities the right list currently shows.
	private var mCurrentProvinceIndex = -1
	private var mProvinceIndex = 0
	private var mCurrentCityIndex = -1
	// 0 to 3 map to no limit, today, three days and seven days; -1 means no date option has been
	// chosen.
	private var mCurrentDateIndex = -1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_recent_deal)
		calculateViewHeight(mStatusView)
		mRv.layoutManager = LinearLayoutManager(this)
		mRv.adapter = mAdapter
		// Listeners are set up first, and the loading view is shown before the request so it stays
		// visible until the response arrives.
		initEvent()
		showLoadingView(mAdapter)
		loadData()
	}

	private fun loadData() {
		OrderService.getRecentDealList(1, mLimit, mStartDate, mEndDate, mAreaId, mCategoryId, mGoodId, mSkuId, "", "")
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object: HttpObserver<ListData<QuotationSaleItem>>() {
					// A null response or null list counts as empty. For example, page 1 with 0
					// rows shows the empty view, 12 rows with a limit of 20 ends load-more, and 20
					// rows completes it so more can load.
					override fun onSucceed(data: ListData<QuotationSaleItem>?) {
						val list = data?.list
						mRefreshLayout.setRefreshing(false)
						val array = list ?: ArrayList()
						if (mPage == 1) {
							mDatas.clear()
						}
						mDatas.addAll(array)
						mAdapter.notifyDataSetChanged()
						if (mPage == 1 && array.size == 0) {
							showEmptyView(mAdapter)
						} else if (array.size < mLimit) {
							mAdapter.loadMoreEnd()
						} else {
							mAdapter.loadMoreComplete()
						}
					}

					// On an API error the refresh spinner stops and the message is shown; rows already shown stay.
					override fun onApiException(code: String, errMsg: String?, t: ListData<QuotationSaleItem>?) {
						mRefreshLayout.setRefreshing(false)
						if (mDatas.isEmpty()) showEmptyView(mAdapter)
						errMsg?.let { ToastUtils.show(it) }
					}
				})
	}

	private fun initEvent() {
		// Opens the quotation screen for the tapped row with its standard and sku ids, plus an
		// AddressItem built from the row's consignee city id and text.
		mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ adapter, view, position ->
			val intent = Intent(this,QuotationActivity::class.java)
			intent.putExtra("standard_id",mDatas[position]?.standardId)
			intent.putExtra("sku_id",mDatas[position]?.skuId)
			val item = AddressItem()
			item.id = mDatas[position]?.logistics?.consigneeCity
			item.name = mDatas[position]?.logistics?.consigneeCityText
			intent.putExtra("address",item)
			startActivity(intent)
		}
		mRefreshLayout.setOnRefreshListener {
			mPage = 1
			loadData()
		}
		ll_area.setOnClickListener{
			showAreaDialog()
		}
		ll_good.setOnClickListener{
			showGoodDialog()
		}
		ll_time.setOnClickListener {
			showDateDialog()
		}

	}

	private fun showGoodDialog() {
		val view = layoutInflater.inflate(R.layout.dialog_recent_select_good, null)
		mPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		mRvLeft = view.findViewById(R.id.rv_category) as RecyclerView
		mRvRight = view.findViewById(R.id.rv_good) as RecyclerView
		mRvSpec = view.findViewById(R.id.rv_spec) as RecyclerView
		mTvConfirm = view.findViewById(R.id.tv_confirm) as TextView
		// Clears lists left from the previous opening so stale entries don't show before the
		// categories arrive, and drops any unconfirmed "all specs" toggle.
		mCategoryList.clear()
		mGoodList.clear()
		mSpecDatas.clear()
		mIsAllSpecSelect = false
		mRvLeft?.layoutManager = LinearLayoutManager(this)
		mRvLeft?.adapter = mLeftAdapter
		mRvRight?.layoutManager = LinearLayoutManager(this)
		mRvRight?.adapter = mRightAdapter
		mRvSpec?.layoutManager = LinearLayoutManager(this)
		val head = layoutInflater.inflate(R.layout.head_recent_deal_good_spec,null)
		// The "all specs" header stays hidden until a good's specs are loaded in loadGoodSpec.
		mTvAll = head.findViewById(R.id.tv_all) as TextView?
		mSpecAdapter = GoodSpecAdapter(mSpecDatas)
		mSpecAdapter.setHeaderView(head)
		mTvAll?.visibility = View.GONE
		mRvSpec?.adapter = mSpecAdapter
		mSpecAdapter.setCount(2)
		// Flips the "all specs" toggle and its styling, then recomputes the confirm button state.
		mTvAll?.setOnClickListener{
			if (mIsAllSpecSelect) {
				mIsAllSpecSelect = false
				mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
				mTvAll?.setTextColor(Color.parseColor("#666666"))
			} else {
				mIsAllSpecSelect = true
				mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
				mTvAll?.setTextColor(Color.WHITE)
			}
			checkEnable()
		}
		mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener{
			override fun onSelectChange(categoryIndex: Int) {
				checkEnable()
				mSpecAdapter.notifyDataSetChanged()
			}
		})
		mTvConfirm?.setOnClickListener {
			// A tap does nothing unless every spec group has a choice or the "all specs" toggle is
			// on.
			if (mSpecSelectComplete || mIsAllSpecSelect) {
				if (!mIsAllSpecSelect) {
					// Builds the SKU key from the selected item id of each spec group in order.
					// For example, choices with ids 12 and 7 give "12_7", which is looked up in
					// mSkuList.
					var skus = ArrayList<Int>()
					for (i in 0 until mSpecDatas.size) {
						val spec = mSpecDatas[i]
						skus.add(spec.itemChoices[spec.selectIndex].id!!)
					}
					var sku = ""
					for (i in 0 until skus.size) {
						if (i != 0) sku += "_"
						sku += skus[i]
					}
					var id: String? = ""
					for (i in 0 until mSkuList.size) {
						if (mSkuList[i].sku.equals(sku)) {
							id = mSkuList[i].id
							break
						}
					}
					// If no SKU matches the combination, a toast is shown and the popup stays open
					// with nothing committed.
					if (TextUtils.isEmpty(id)) {
						ToastUtils.show("该商品规格不存在")
						return@setOnClickListener
					}
					// Commits the in-progress positions so the next opening restores them; only
					// the SKU filter is kept.
					mCurrentCategoryIndex = mCategorySelectIndex
					mCurrentGoodIndex = mGoodSelectIndex
					mIsCurrentAllSpecSelect = mIsAllSpecSelect
					mCategoryId = ""
					mGoodId = ""
					mSkuId = id
					closeGoodDialog()
				} else {
					mCurrentCategoryIndex = mCategorySelectIndex
					mCurrentGoodIndex = mGoodSelectIndex
					mIsCurrentAllSpecSelect = mIsAllSpecSelect
					mCategoryId = ""
					// With "all specs" on, the filter is the good id instead of a SKU id.
					mGoodId = mGoodList[mCurrentGoodIndex].id
					mSkuId = ""
					closeGoodDialog()
				}
				// 根据id筛选商品
			}
		}
		// Left position 0 clears every goods filter and reloads at once. Any other position only
		// loads that category's goods and waits for a tap on the right.
		mLeftAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{adapter, view, position ->
			mCategorySelectIndex = position
			if (position == 0) {
				mCategoryId = ""
				mSkuId = ""
				mGoodId = ""
				mCurrentCategoryIndex = 0
				mCurrentGoodIndex = -1
				mIsAllSpecSelect = false
				closeGoodDialog()
			} else {
				mLeftAdapter.setSelectIndex(position)
				getGoodList(mCategoryList[position].categoryId ?: "")
				// 筛选一级
			}
		}
		// Right position 0 filters by the whole category chosen on the left, which is either
		// tapped or restored in getCategoryList. Other positions fetch that good's SKUs and specs.
		mRightAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
			mGoodSelectIndex = position
			if (position == 0) {
				mCategoryId = mCategoryList[mCategorySelectIndex].categoryId
				mSkuId = ""
				mGoodId = ""
				// 筛选二级
				mCurrentCategoryIndex = mCategorySelectIndex
				mCurrentGoodIndex = -1
				mIsAllSpecSelect = false
				closeGoodDialog()
			} else {
				mRightAdapter.setSelectIndex(position)
				loadGoodExistSpec(mGoodList[mGoodSelectIndex].id)
				// 筛选三级
			}
		}
		// The dismiss listener resets the tab styling and hides the mask, both for a commit and
		// for a touch outside the popup.
		mPopup?.run {
			this.isFocusable = true
			this.isOutsideTouchable = true
			this.setOnDismissListener {
				mMaskView.visibility = View.GONE
				tv_good.setTextColor(Color.parseColor("#000000"))
				img_good.setImageResource(R.mipmap.arrow_down)
			}
			tv_good.setTextColor(resources.getColor(R.color.colorPrimary))
			img_good.setImageResource(R.mipmap.arrow_up_blue)
			mMaskView.visibility = View.VISIBLE
			this.showAsDropDown(mTabView, 0, 0)
		}
		// Categories are requested after the popup is shown, so the lists fill in when the
		// response arrives.
		getCategoryList()
	}

	private fun getCategoryList() {
		GoodService.selectCategory("1","","")
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<GoodsCategory>>() {
					override fun onSucceed(data: List<GoodsCategory>?) {
						mCategoryList.clear()
						// Puts a synthetic "全部" entry at index 0 so server categories start at 1,
						// which matches the index-0 checks in the click handlers.
						val category = GoodsCategory()
						category.name = "全部"
						mCategoryList.add(category)
						data?.let { mCategoryList.addAll(it) }
						// Restores the committed category highlight. For a real category (index
						// above 0), its goods are loaded again so the right list can restore its
						// highlight too.
						if (mCurrentCategoryIndex >= 0) {
							mLeftAdapter.setSelectIndex(mCurrentCategoryIndex)
							mCategorySelectIndex = mCurrentCategoryIndex
							if (mCurrentCategoryIndex > 0) {getGoodList(mCategoryList[mCurrentCategoryIndex].categoryId ?: "")}
						} else mLeftAdapter.notifyDataSetChanged()
					}
				})
	}

	private fun getGoodList(categoryId: String) {
		 GoodService.getGoodList(categoryId, "", "", "")
				 .compose(ResponseTransformer.transform())
				 .compose(bindUntilDestroy())
				 .subscribe(object: HttpObserver<List<GoodItem>>() {
					 override fun onSucceed(data: List<GoodItem>?) {
						 mGoodList.clear()
						 val item = GoodItem()
						 item.name = "全部"
						 mGoodList.add(item)
						 data?.let { mGoodList.addAll(it) }
						 // Restores the committed good only when the loaded goods belong to the
						 // committed category. For example, with category 2 and good 3 committed,
						 // tapping category 4 shows its goods with nothing selected. Restoring a
						 // real good also reloads its specs.
						 if (mCurrentGoodIndex >= 0 && mCategorySelectIndex == mCurrentCategoryIndex) {
							 mGoodSelectIndex = mCurrentGoodIndex
							 if (mGoodSelectIndex == 0) {
								 mRightAdapter.setSelectIndex(mGoodSelectIndex)
							 } else {
								 loadGoodExistSpec(mGoodList[mGoodSelectIndex].id) //加载存在的规格
								 mRightAdapter.setSelectIndex(mGoodSelectIndex)
							 }
						 } else mRightAdapter.notifyDataSetChanged()
					 }
				 })
	}

	/**
	 * 加载某商品存在的规格
	 */
	private fun loadGoodExistSpec(goodId: String?) {
		// SKUs are stored before loadGoodSpec runs, so checkEnable in loadGoodSpec checks the
		// specs against this good's SKU list.
		GoodService.getExistGoodSpec(goodId!!, "","")
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<SkuItem>>(){
					override fun onSucceed(data: List<SkuItem>?) {
						mSkuList.clear()
						data?.let { mSkuList.addAll(it) }
						loadGoodSpec(goodId)
					}
				})
	}

	private fun loadGoodSpec(goodId: String?) {
		GoodService.getGoodSpec(goodId!!)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object :HttpObserver<List<NewGoodSpec>>() {
					override fun onSucceed(specs: List<NewGoodSpec>?) {
						mSpecDatas.clear()
						specs?.let { mSpecDatas.addAll(it) }
						// Restores the committed "all specs" state and shows its header now that a
						// good's specs are present.
						mIsAllSpecSelect = mIsCurrentAllSpecSelect
						mTvAll?.visibility = View.VISIBLE
						checkEnable()
						if (mIsAllSpecSelect) {
							mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
							mTvAll?.setTextColor(Color.WHITE)
						} else {
							mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
							mTvAll?.setTextColor(Color.parseColor("#666666"))
						}
						mSpecAdapter.notifyDataSetChanged()
					}
				})
	}

	/**
	 * 刷新确定按钮状态
	 */
	private fun checkEnable() {
		// GoodUtils.calculateSku decides whether the current spec choices are complete. The button
		// colour only signals the state, and the confirm handler checks the same two flags again.
		mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
		if (!mSpecSelectComplete && !mIsAllSpecSelect) {
			mTvConfirm?.setBackgroundColor(Color.parseColor("#eeeeee"))
		} else {
			mTvConfirm?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
		}
	}

	private fun closeGoodDialog() {
		mPopup?.dismiss()
		tv_good.setTextColor(Color.parseColor("#000000"))
		img_good.setImageResource(R.mipmap.arrow_down)
		// Any commit restarts from the first page with the new filters.
		mPage = 1
		loadData()
	}

	private fun showDateDialog() {
		val view = layoutInflater.inflate(R.layout.dialog_recent_date_select, null)
		mPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		val noLimit = view.findViewById(R.id.no_limit) as TextView
		val today = view.findViewById(R.id.today) as TextView
		val day3 = view.findViewById(R.id.day3) as TextView
		val day7 = view.findViewById(R.id.day7) as TextView

		// Highlights the last chosen option; when the index is -1, all options keep their default
		// colour.
		when (mCurrentDateIndex) {
			0 -> noLimit.setTextColor(resources.getColor(R.color.colorPrimary))
			1 -> today.setTextColor(resources.getColor(R.color.colorPrimary))
			2 -> day3.setTextColor(resources.getColor(R.color.colorPrimary))
			3 -> day7.setTextColor(resources.getColor(R.color.colorPrimary))
		}
		noLimit.setOnClickListener {
			mCurrentDateIndex = 0
			mStartDate = ""
			mEndDate = ""
			tv_time.text = "时间筛选"
			closeTimeDialog()
		}
		today.setOnClickListener {
			mCurrentDateIndex = 1
			mStartDate = getLastDayStr(0)
			mEndDate = getLastDayStr(0)
			tv_time.text = "今天"
			closeTimeDialog()
		}
		day3.setOnClickListener {
			mCurrentDateIndex = 2
			// Going back 2 days covers three calendar days including today: on the 10th, the range
			// is the 8th to the 10th. The seven-day option goes back 6 days for the same reason.
			mStartDate = getLastDayStr(2)
			mEndDate = getLastDayStr(0)
			tv_time.text = "近三天"
			closeTimeDialog()
		}
		day7.setOnClickListener {
			mCurrentDateIndex = 3
			mStartDate = getLastDayStr(6)
			mEndDate = getLastDayStr(0)
			tv_time.text = "近七天"
			closeTimeDialog()
		}
		mPopup?.run {
			this.isFocusable = true
			this.isOutsideTouchable = true
			this.setOnDismissListener {
				mMaskView.visibility = View.GONE
				tv_time.setTextColor(Color.parseColor("#000000"))
				img_time.setImageResource(R.mipmap.arrow_down)
			}
			tv_time.setTextColor(resources.getColor(R.color.colorPrimary))
			img_time.setImageResource(R.mipmap.arrow_up_blue)
			mMaskView.visibility = View.VISIBLE
			this.showAsDropDown(mTabView, 0, 0)
		}
	}

	private fun closeTimeDialog() {
		mPopup?.dismiss()
		tv_time.setTextColor(Color.parseColor("#000000"))
		img_time.setImageResource(R.mipmap.arrow_down)
		mPage = 1
		loadData()
	}

	private fun getLastDayStr(day: Int): String {
		val cale = Calendar.getInstance()
		// Calendar is lenient by default, so a DATE below 1 rolls into the previous month. For
		// example, the 2nd minus 6 sets DATE to -4, which becomes a day near the end of the
		// previous month.
		cale.set(Calendar.DATE, cale.get(Calendar.DATE) - day)
		val lastday = cale.time

		// Formats as year-month-day in the device's default time zone.
		val sdf = SimpleDateFormat("yyyy-MM-dd")
		return sdf.format(lastday)
	}

	private fun showAreaDialog() {
		val view = layoutInflater.inflate(R.layout.dialog_area_select, null)
		mPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		mRvLeft = view.findViewById(R.id.rv_left) as RecyclerView
		mRvRight = view.findViewById(R.id.rv_right) as RecyclerView

		mRvLeft?.layoutManager = LinearLayoutManager(this)
		mRvLeft?.adapter = mProvinceAdapter
		// Province position 0 is the nationwide entry: it clears the area filter and reloads.
		// Other positions only show that province's cities without committing.
		mProvinceAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
			if (position == 0) {
				tv_area.text = "全国"
				mAreaId = ""
				mCurrentProvinceIndex = 0
				mCurrentCityIndex = -1
				closeAreaDialog()
			} else {
				mProvinceIndex = position
				mProvinceAdapter.setSelectIndex(mProvinceIndex)
				loadCityList(mProvinceList[mProvinceIndex].id)
			}
		}
		mRvRight?.layoutManager = LinearLayoutManager(this)
		mRvRight?.adapter = mCityAdapter
		// A city tap commits the shown province. Position 0 is that province's "全部" entry and
		// filters by the province id; any other position filters by the city id.
		mCityAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{adapter, view, position ->
			mCurrentProvinceIndex = mProvinceIndex
			mCurrentCityIndex = position
			if (position == 0) {
				mAreaId = mProvinceList[mProvinceIndex].id
				tv_area.text = mProvinceList[mProvinceIndex].name
			} else {
				mAreaId = mCityList[position].id
				tv_area.text = mCityList[position].name
			}
			closeAreaDialog()
		}
		mPopup?.run {
			this.isFocusable = true
			this.isOutsideTouchable = true
			this.setOnDismissListener {
				mMaskView.visibility = View.GONE
				tv_area.setTextColor(Color.parseColor("#000000"))
				img_area.setImageResource(R.mipmap.arrow_down)
			}
			mMaskView.visibility = View.VISIBLE
			tv_area.setTextColor(resources.getColor(R.color.colorPrimary))
			img_area.setImageResource(R.mipmap.arrow_up_blue)
			this.showAsDropDown(mTabView, 0, 0)
		}
		loadProvinceList()
	}

	private fun closeAreaDialog(){
		// Resets to the first page before reloading with the new area.
		mPage = 1
		tv_area.setTextColor(Color.parseColor("#000000"))
		img_area.setImageResource(R.mipmap.arrow_down)
		mPopup?.dismiss()
		loadData()
	}

	private fun loadProvinceList() {
		AreaService.getArea("0", "", "")
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<AddressItem>>() {
					override fun onSucceed(data: List<AddressItem>?) {
						// A null response leaves the province list as it was.
						data?.let {
							mProvinceList.clear()
							val addressAll = AddressItem()
							addressAll.name = "全国"
							addressAll.id = "0"
							mProvinceList.add(addressAll)
							mProvinceList.addAll(it)
							// With no committed real province, the first server province (index 1)
							// is preselected and its cities are loaded, so the right list is
							// filled when the popup opens.
							if(mCurrentProvinceIndex > 0) mProvinceIndex = mCurrentProvinceIndex else mProvinceIndex = 1
							mProvinceAdapter.setSelectIndex(mProvinceIndex)
							loadCityList(mProvinceList[mProvinceIndex].id)
						}
					}
				})
	}

	private fun loadCityList(parentId: String?) {
		AreaService.getArea(parentId!!, "", "")
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<AddressItem>>() {
					override fun onSucceed(data: List<AddressItem>?) {
						data?.let {
							mCityList.clear()
							val addressAll = AddressItem()
							addressAll.name = "全部"
							// The "全部" city entry carries the province id, so choosing it filters
							// by the whole province.
							addressAll.id = parentId
							mCityList.add(addressAll)
							mCityList.addAll(it)
							// Restores the committed city highlight by position; with nothing
							// committed, it just refreshes the list.
							if (mCurrentCityIndex >= 0) {
								mCityAdapter.setSelectIndex(mCurrentCityIndex)
							} else {
								mCityAdapter.notifyDataSetChanged()
							}
						}
					}
				})
	}
}
