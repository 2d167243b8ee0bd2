/*
 * Shows a two-pane catalogue: a category list on the left and a three-column grid of that
 * category's goods on the right. On create it requests the categories. On success it highlights
 * the first category and requests its goods. Tapping a different category repeats that goods
 * request. Both lists are cleared and refilled in place before their adapters are refreshed, and
 * tapping a good opens GoodSpecActivity with the good's id and name.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_good_category.*

/**
 * 商品分类页面
 */
class GoodCategoryActivity : FullScreenActivity() {

    private val mCategoryList = ArrayList<GoodsCategory>()
    // The left adapter is built over mCategoryList, which the callbacks change only through clear
    // and addAll.
    private val mLeftAdapter = GoodsCategoryAdapter(mCategoryList, 0)
    private val mGoodList = ArrayList<GoodItem>()
    private val mRightAdapter = RightGoodAdapter(mGoodList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_good_category)
        calculateViewHeight(mStatusView)
        mRvLeft.layoutManager = LinearLayoutManager(this)
        mRvLeft.adapter = mLeftAdapter
        mLeftAdapter.setOnItemClickListener { _, _, position ->
            if (mCurrentSelectIndex != position) {
                mCurrentSelectIndex = position
                mLeftAdapter.setCurrentSelectIndex(position)

                getGoodList(mCategoryList[position].categoryId)
            }
        }

        mRvRight.layoutManager = GridLayoutManager(this, 3)
        mRvRight.adapter = mRightAdapter
        mRightAdapter.setOnItemClickListener(object : HeadAndFooterAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The tapped position indexes straight into mGoodList, so the grid rows must line
                // up with that list.
                val goodId = mGoodList[position].id
                val goodName = mGoodList[position].name

                val intent = Intent(this@GoodCategoryActivity, GoodSpecActivity::class.java)
                intent.putExtra("good_id", goodId)
                intent.putExtra("good_name", goodName)
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        })

        // The category request is sent only after both adapters and click listeners are in place.
        getCategoryList()
    }

    // Index of the highlighted category. It is reset to 0 on every category load and changed only
    // when a different row is tapped.
    private var mCurrentSelectIndex = 0

    private fun getCategoryList() {
        GoodService
            .selectCategory("1", "", "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(data: List<GoodsCategory>?) {
                    // The list is cleared first, so a null response leaves the left pane empty.
                    mCategoryList.clear()
                    if (data != null) {
                        mCategoryList.addAll(data)
                    }

                    // For example, with three categories, row 0 is highlighted and goods for
                    // mCategoryList[0].categoryId are requested. With none, only the left list is
                    // refreshed and the right grid keeps its previous goods.
                    if (mCategoryList.size >= 1) {
                        mLeftAdapter.setCurrentSelectIndex(0)
                        mCurrentSelectIndex = 0
                        getGoodList(mCategoryList[0].categoryId)
                    } else {
                        mLeftAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    // categoryId must be non-null, because the !! on the next line throws otherwise.
    private fun getGoodList(categoryId: String?) {
        GoodService
            .getGoodList(categoryId!!, "", "", "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodItem>>() {
                override fun onSucceed(data: List<GoodItem>?) {
                    // Clearing before adding means a null response shows an empty grid rather than
                    // stale goods.
                    mGoodList.clear()
                    if (data != null) {
                        mGoodList.addAll(data)
                    }
                    mRightAdapter.notifyDataSetChanged()
                }
            })
    }
}
