/*
 * Lets the user pick one choice for each spec of a good, matches that combination to one of the
 * good's existing SKUs, and passes the SKU on to the next screen. onCreate reads the intent extras
 * and wires the adapter. It then calls loadGoodExistSpec, which fetches the SKU list and only on
 * success calls loadGoodSpec to fetch the spec rows. Because of that order, mSkuList is filled
 * before the first checkEnable runs. Each selection change reruns checkEnable, whose
 * mSpecSelectComplete flag gates the confirm button. On confirm, the selected choice ids are
 * joined into a key and looked up in mSkuList.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_good_spec.*

class GoodSpecActivity : FullScreenActivity() {

    private var mSpecSelectComplete = false //多选是否已选择完
    // Read from the "type" extra. Value 1 switches the title and the confirm text and hides the
    // quotation link; on confirm, 0 and 1 pick different destinations.
    private var mType = 0
    private var mGoodId: String? = null//商品ID
    private var mGoodName: String? = null
    private var mSkuList: List<SkuItem> = arrayListOf() //可选的sku

    // Shared by reference with mSpecAdapter, so it is refilled in place and every change must be
    // followed by notifyDataSetChanged.
    private val mSpecDatas = arrayListOf<NewGoodSpec>()
    private val mSpecAdapter = GoodSpecAdapter(mSpecDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_spec)
        calculateViewHeight(mStatusView)

        mGoodId = intent.getStringExtra("good_id")
        mGoodName = intent.getStringExtra("good_name")
        mType = intent.getIntExtra("type", 0)
        mTvName.text = mGoodName
        if (mType == 1) {
            mTitleView.setTitleText("选择规格")
            mTvConfirm.text = "下一步"
            mTvSeeQuotation.visibility = View.GONE
        }

        mRvSpec.layoutManager = LinearLayoutManager(this)
        mRvSpec.adapter = mSpecAdapter
        // The index is passed on, but completion is recomputed over the whole spec list, so every
        // row is redrawn rather than one.
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            override fun onSelectChange(index: Int) {
                checkEnable(index)
                mSpecAdapter.notifyDataSetChanged()
            }
        })

        // Only the SKU request starts here; the spec request is chained from its success callback.
        loadGoodExistSpec(mGoodId)

        mTvSeeQuotation.setOnClickListener {
            val intent = Intent(this@GoodSpecActivity, Quotation2Activity::class.java)
            intent.putExtra("good_id", mGoodId)
            startActivity(intent)
        }

        mTvConfirm.setOnClickListener {
            // Taps are ignored until checkEnable has reported a complete selection; the same flag
            // picks the enabled or disabled background.
            if (!mSpecSelectComplete) {
                return@setOnClickListener
            }
            val choiceIdList = arrayListOf<Int>()
            // Takes one choice id per spec, in mSpecDatas order, using each spec's selectIndex.
            mSpecDatas.forEach { spec ->
                choiceIdList.add(spec.itemChoices[spec.selectIndex].id)
            }
            var sku = ""
            // Joins the ids with underscores, for example ids 12, 40 and 7 give "12_40_7". The key
            // must equal SkuItem.sku exactly, so spec order matters.
            choiceIdList.forEachIndexed { index, choiceId ->
                if (index != 0) {
                    sku += "_"
                }
                sku += choiceId.toString()
            }

            var skuId = ""
            var skuTitle = ""
            // The first SkuItem whose key matches wins; its id and title are asserted non-null.
            for (item in mSkuList) {
                if (item.sku == sku) {
                    skuId = item.id!!
                    skuTitle = item.title!!
                    break
                }
            }

            // When no SKU matches, skuId stays empty and a toast is shown instead of navigating.
            if (TextUtils.isEmpty(skuId)) {
                ToastUtils.show("该商品规格不存在")
            } else {
                // Type 0 opens the quotation screen for the matched sku; the picker (type 1) goes
                // on to the buy flow's quality step with it.
                if (mType == 0) {
                    val intent = Intent(this@GoodSpecActivity, QuotationActivity::class.java)
                    intent.putExtra("sku_id", skuId)
                    startActivity(intent)
                } else if (mType == 1) {
                    val intent = Intent(this@GoodSpecActivity, SelectGoodActivity::class.java)
                    intent.putExtra("sku_id", skuId)
                    intent.putExtra("sku_text", skuTitle)
                    // The picker passes type 3, together with the SKU title, to
                    // SelectGoodActivity.
                    intent.putExtra("type", 3)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 查询商品已有的sku组合
     */
    private fun loadGoodExistSpec(goodId: String?) {
        // The good id is asserted non-null, so a missing "good_id" extra throws here.
        GoodService.getExistGoodSpec(goodId!!, "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<SkuItem>>() {
                    override fun onSucceed(t: List<SkuItem>?) {
                        // A null result ends the chain: the specs are never loaded and confirm
                        // stays disabled.
                        if (t != null) {
                            mSkuList = t
                            if (mSkuList == null) {
                                mSkuList = arrayListOf()
                            }
                            loadGoodSpec(goodId)
                        }

                    }
                })
    }

    private fun loadGoodSpec(goodId: String) {
        GoodService.getGoodSpec(goodId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<NewGoodSpec>>() {
                    override fun onSucceed(t: List<NewGoodSpec>?) {
                        // Clearing before adding replaces the old rows; a null result leaves the
                        // list empty.
                        mSpecDatas.clear()
                        t?.let { mSpecDatas.addAll(it) }
                        // -1 marks no particular row; this sets the button state for the freshly
                        // loaded specs.
                        checkEnable(-1)
                        mSpecAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun checkEnable(index: Int) {
        // GoodUtils.calculateSku decides completeness from the specs and the known SKUs.
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
        if (mSpecSelectComplete) {
            mTvConfirm.setBackgroundResource(R.drawable.bg_select_good_next)
        } else {
            mTvConfirm.setBackgroundResource(R.drawable.bg_select_good_next_disable)
        }
    }
}
