/*
 * Shows goods categories in a RecyclerView with sticky section titles and a side index bar, and
 * hands back the category the user taps. onCreate reads the intent extras, builds the adapter,
 * header wrapper, decoration and index bar in init, attaches the click listener, then calls
 * loadCategory. A successful response fills mCategoryData, and refreshUi wraps, sorts and pushes
 * the same ordered data to the adapter, the index bar and the decoration.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.HeaderRecyclerAndFooterWrapperAdapter
import cn.solsarex.android.saas.duomaishengxian.base.OnItemClickListener
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder
import cn.solsarex.android.saas.duomaishengxian.entity.CategoryBean
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CategoryAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration

import kotlinx.android.synthetic.main.activity_category_select.*

class CategorySelectActivity : FullScreenActivity() {

    private var mAdapter: CategoryAdapter2? = null
    private var mManager: LinearLayoutManager? = null
    private var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter? = null
    //数据
    private var mSourceDatas = ArrayList<BaseIndexPinyinBean>()
    private var mBodyDatas = ArrayList<CategoryBean>()

    private var mDecoration: SuspensionDecoration? = null

    // Chooses what a tap does: true opens QuotationCateActivity, false returns the category to the
    // caller.
    private var mFlag = false

    //商品分类
    private val mCategoryData = ArrayList<GoodsCategory>()

    // Falls back to 0 when the caller sends no "buy_limit_day" extra. It is passed on as the last
    // argument of selectCategory.
    private var mBuyLimitDay : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_select)
        calculateViewHeight(mStatusView)

        mFlag = intent.getBooleanExtra("flag", false)

        mBuyLimitDay = intent.getIntExtra("buy_limit_day", 0)
        // init has to run before the listener is attached, because mAdapter stays null until init
        // creates it. The safe call would otherwise skip the listener without any error.
        init()
        mAdapter?.setOnItemClickListener(object : OnItemClickListener<CategoryBean>() {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: CategoryBean?, position: Int) {
                // Both branches put the tapped item's category under the same "category" key and
                // then finish. Only the flagged branch starts a new screen, while the other
                // returns RESULT_OK to whoever started this activity for a result.
                if (mFlag) {
                    val intent = Intent(this@CategorySelectActivity, QuotationCateActivity::class.java)
                    intent.putExtra("category", t?.category)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent()
                    intent.putExtra("category", t?.category)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            // Returning true consumes the long press without doing anything.
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: CategoryBean?, position: Int): Boolean {
                return true
            }
        })
        loadCategory()
    }

    private fun init() {
        mManager = LinearLayoutManager(this)
        mRv.layoutManager = mManager
        //adapter
        mAdapter = CategoryAdapter2(this, R.layout.item_category3, mBodyDatas)
        // The wrapper is given an empty header binder and no headers are added here, so
        // headerViewCount is expected to be 0 below.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any) {}
        }
        mRv?.adapter = mHeaderAdapter
        // Title height of 35dp and font size of 14sp are converted to pixels for this display. The
        // header count is passed so that section titles line up with body rows after any header
        // rows.
        mDecoration = SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.displayMetrics).toInt())
                .setColorTitleBg(Color.WHITE)
                .setTitleFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt())
                .setColorTitleFont(Color.parseColor("#666666"))
                .setHeaderViewCount(mHeaderAdapter?.headerViewCount ?: 0)
        mRv.addItemDecoration(mDecoration)
        //右侧IndexBar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .headerViewCount = mHeaderAdapter?.headerViewCount ?: 0
    }

    private fun loadCategory() {
        GoodService.selectCategory("1", "", "", mBuyLimitDay).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    // A null result leaves the previous list and UI untouched. An empty list still
                    // clears the screen.
                    override fun onSucceed(goodsCategories: List<GoodsCategory>?) {
                        if (goodsCategories != null) {
                            mCategoryData.clear()
                            mCategoryData.addAll(goodsCategories)
                            refreshUi()
                        }
                    }
                })
    }

    private fun refreshUi() {
        //重新处理数据
        mBodyDatas.clear()
        // Each GoodsCategory is wrapped in a CategoryBean through its city field, so the index
        // library can sort and group it.
        for (i in 0 until mCategoryData.size) {
            val cityBean = CategoryBean()
            cityBean.city = mCategoryData[i]
            mBodyDatas.add(cityBean)
        }
        //先排序
        mIndexBar.dataHelper.sortSourceDatas(mBodyDatas)
        //数据更新
        mAdapter?.datas = mBodyDatas
        // The whole adapter is refreshed after the adapter receives the sorted list.
        mHeaderAdapter?.notifyDataSetChanged()
        // The sorted list is copied into mSourceDatas. This gives the index bar and the decoration
        // the same order as the adapter, so letters and titles match the row positions.
        mSourceDatas.clear()
        mSourceDatas.addAll(mBodyDatas)
        mIndexBar.setmSourceDatas(mSourceDatas)//设置数据
                .invalidate()
        mDecoration?.setmDatas(mSourceDatas)
    }

}
