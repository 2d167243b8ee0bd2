/*
 * Lets the user pick a province, then a city, then a district from lists fetched level by level,
 * and returns the three names to the caller as an activity result. mCurrentIndex records which
 * level is on screen (0, 1 or 2). A tap at level 0 or 1 loads the children of the tapped item, and
 * a tap at level 2 finishes. The back button moves up one level by reloading the parent list. Each
 * response is wrapped into MeiTuanBean items and sorted by the index bar's data helper, and the
 * sorted list feeds the adapter, the sticky-title decoration and the index bar.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.adapter.MeituanAdapter
import cn.solsarex.android.saas.duomaishengxian.base.HeaderRecyclerAndFooterWrapperAdapter
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder
import cn.solsarex.android.saas.duomaishengxian.decoration.DividerItemDecoration
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.MeiTuanBean
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.AreaService
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.IndexBar
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration

class AddressChoose2Activity : FullScreenActivity() {

    lateinit var mAdapter: MeituanAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var mManager: LinearLayoutManager

    /**
     * Refilled in place by refreshUi with the current level's sorted beans, then handed to both
     * the index bar and the decoration so all three agree on order.
     */
    private val mSourceDatas = ArrayList<BaseIndexPinyinBean>()
    /**
     * Backing list of mAdapter, rebuilt from mCityData on every refresh.
     */
    private val mBodyDatas = ArrayList<MeiTuanBean>()
    /**
     * Raw items of the level most recently loaded successfully.
     */
    private val mCityData = ArrayList<AddressItem>()
    lateinit var mDecoration: SuspensionDecoration
    /**
     * 0 means provinces, 1 the cities of mSelectProvince, 2 the districts of mSelectCity. It
     * changes only inside a successful load, so a failed request leaves the previous level showing
     * and clickable.
     */
    private var mCurrentIndex = 0
    private var mSelectProvince: AddressItem? = null
    private var mSelectCity: AddressItem? = null
    /**
     * When 1, areas come from the brand endpoint filtered by skuIds; otherwise from the general
     * area endpoint.
     */
    private var mBrandFlag = 0
    private var skuIds = arrayListOf<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_choose2)
        calculateViewHeight(findViewById(R.id.mStatusView))
        mBrandFlag = intent.getIntExtra("brand_flag", 0)
        if (mBrandFlag == 1) {
            // skuIds is read only for the brand flow; in the general flow it stays an empty list
            // and is never sent.
            skuIds = intent.getStringArrayListExtra("sku_ids")
        }
        // init must run before initEvent, because initEvent uses the lateinit mAdapter.
        init()
        initEvent()
        // The root level (provinces) is requested with parent id "0" and shown as level 0.
        getAreaList("0", 0)
    }

    private fun initEvent() {
        mAdapter.setListener(object : MeituanAdapter.Listener {

            // The action depends on the level at tap time. For example, at level 0 a tap stores
            // the province and requests its children as level 1. Earlier picks are not cleared on
            // going back; the next tap overwrites them.
            override fun onClick(item: AddressItem) {
                if (mCurrentIndex == 0 ) {
                    mSelectProvince = item
                    getAreaList(mSelectProvince?.id?:"", 1)
                } else if (mCurrentIndex == 1) {
                    mSelectCity = item
                    getAreaList(mSelectCity?.id?:"", 2)
                } else {
                    // The result carries plain names only, with no ids.
                    val intent = Intent()
                    intent.putExtra("province", mSelectProvince?.name)
                    intent.putExtra("city", mSelectCity?.name)
                    intent.putExtra("area", item.name)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        findViewById<TitleView>(R.id.mTitleView).setOnBackClickListener(object : TitleView.OnBackClickListener {

            // Level 0 closes without setting a result. Level 1 reloads the provinces, and level 2
            // reloads the cities of the stored province. The level changes only once that reload
            // succeeds.
            override fun onBackClick() {
                when (mCurrentIndex) {
                    0 -> {
                        finish()
                    }
                    1 -> {
                        getAreaList("0", 0)
                    }
                    2 -> {
                        getAreaList(mSelectProvince?.id ?: "", 1)
                    }
                }
            }

        })
    }


    private fun init() {
        mManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRv).layoutManager = mManager
        mSourceDatas.clear()
        mAdapter = MeituanAdapter(this, R.layout.meituan_item_select_city, mBodyDatas)
        // The wrapper's headerViewCount is passed to the decoration and the index bar so their
        // positions line up with the wrapped list.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any) {
            }
        }

        findViewById<RecyclerView>(R.id.mRv).adapter = mHeaderAdapter
        // 使用indexBar
        mDecoration = SuspensionDecoration(this, mSourceDatas).setmTitleHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.displayMetrics).toInt())
                .setColorTitleBg(0xffefefef.toInt())
                .setTitleFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt())
                .setColorTitleFont(Color.parseColor("#9c9c9c"))
                .setHeaderViewCount(mHeaderAdapter.headerViewCount)
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(mDecoration)
        // RecycleView 自定义Item分割线
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        findViewById<IndexBar>(R.id.mIndexBar).setmPressedShowTextView(findViewById(R.id.mTvSideBarHint)).setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager).setHeaderViewCount(mHeaderAdapter.headerViewCount)
    }


    /**
     * The result is bound to the activity's lifetime through bindUntilDestroy. A null data payload
     * is ignored, leaving the level and list unchanged.
     */
    private fun getAreaList(parentId: String, index: Int) {
        (if (mBrandFlag == 0) AreaService.getArea(parentId, "", "", 1)
        else AreaService.getBrandArea(parentId, skuIds))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AddressItem>>() {
                    override fun onSucceed(data: List<AddressItem>?) {
                        data?.let {
                            // The level is set before refreshUi so that the next tap or back press
                            // acts on the list now shown.
                            mCurrentIndex = index
                            mCityData.clear()
                            mCityData.addAll(data)
                            refreshUi()
                        }
                    }

                })
    }

    private fun refreshUi() {
        mBodyDatas.clear()
        for (i in 0 until mCityData.size) {
            val cityBean = MeiTuanBean()
            cityBean.city = mCityData[i]
            mBodyDatas.add(cityBean)
        }
        // Sorting happens before the copy into mSourceDatas, so the adapter, the index bar and the
        // decoration all see one order.
        findViewById<IndexBar>(R.id.mIndexBar).dataHelper.sortSourceDatas(mBodyDatas)
        mAdapter.setDatas(mBodyDatas)
        // The wrapper is notified because it, not mAdapter, is the RecyclerView's adapter.
        mHeaderAdapter.notifyDataSetChanged()
        mSourceDatas.clear()
        mSourceDatas.addAll(mBodyDatas)
        findViewById<IndexBar>(R.id.mIndexBar).setmSourceDatas(mSourceDatas).invalidate()
        mDecoration.setmDatas(mSourceDatas)
    }
}
