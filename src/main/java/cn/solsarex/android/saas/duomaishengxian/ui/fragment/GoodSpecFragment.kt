/*
 * Lets the user pick one choice in each spec dimension of a good, then turns the picked choice ids
 * into a SKU id and passes it to a Listener. setGoodInfo stores the good and its place and
 * address, then loads the existing SKUs. Only after that succeeds does it load the spec
 * dimensions, so mSkuList is filled before checkEnable2 evaluates any selection. Each selection
 * change reruns GoodUtils.calculateSku, whose result sets mSpecSelectComplete and the confirm
 * button's look. The confirm click builds a key from the chosen ids and looks for a SKU with that
 * sku string. The inflated root view is cached and reused when the view is recreated.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

class GoodSpecFragment : BaseFragment() {

	private var mRootView: View? = null
	private var mGoodId: String? = null
	private var mGoodName: String? = null
	private var mPlace: String? = null
	private var mAddressId: String? = null

	private var mSkuList: List<SkuItem> = ArrayList()
	/**
	 * Filled in place and never reassigned, so the instance given to the adapter at construction
	 * is the one this fragment keeps updating.
	 */
	private val mSpecDatas: MutableList<NewGoodSpec> = ArrayList()
	private val mSpecAdapter = GoodSpecAdapter(mSpecDatas)
	private var mListener: Listener? = null
	private var mType = 0
	/**
	 * Set only by checkEnable2; the confirm click does nothing while this is false.
	 */
	private var mSpecSelectComplete = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Reusing the cached view keeps earlier selections and loaded specs when the fragment's
		// view is recreated.
		if (mRootView == null) {
			mRootView = layoutInflater.inflate(R.layout.activity_good_spec, container, false)
		}
		return mRootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val height = StatusBarUtils.getStatusBarHeight(context)
		(this.view!!.findViewById<View>(R.id.mStatusView).layoutParams as LinearLayout.LayoutParams).height = height
		this.view!!.findViewById<TitleView>(R.id.mTitleView).setTitleText("选择规格")
		this.view!!.findViewById<TextView>(R.id.mTvConfirm).text = "下一步"
		this.view!!.findViewById<TextView>(R.id.mTvSeeQuotation).visibility = View.GONE

		this.view!!.findViewById<TitleView>(R.id.mTitleView).setOnBackClickListener(object : TitleView.OnBackClickListener {
			override fun onBackClick() {
				mListener?.onPreClick()
			}
		})

		this.view!!.findViewById<RecyclerView>(R.id.mRvSpec).layoutManager = LinearLayoutManager(context)
		this.view!!.findViewById<RecyclerView>(R.id.mRvSpec).adapter = mSpecAdapter
		mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
			override fun onSelectChange(index: Int) {
				checkEnable2()
				mSpecAdapter.notifyDataSetChanged()
			}
		})

		this.view!!.findViewById<TextView>(R.id.mTvConfirm).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Relies on calculateSku having reported a complete selection, which is what makes
				// the selectIndex lookups below expected to be usable.
				if (!mSpecSelectComplete) {
					return
				}
				val array = mutableListOf<Int>()
				val size = mSpecDatas.size
				for (i in 0 until size) {
					val spec = mSpecDatas[i]
					val choice = spec.itemChoices[spec.selectIndex]
					array.add(choice.id)
				}
				// The key follows mSpecDatas order. Choices with ids 12 and 305 give "12_305",
				// which must equal a SkuItem.sku exactly.
				val str = array.joinToString("_")
				var skuId = ""
				var skuTitle = ""
				for (i in 0 until mSkuList.size) {
					if (mSkuList[i].sku == str) {
						skuId = mSkuList[i].id ?: ""
						skuTitle = mSkuList[i].title!!
						break
					}
				}
				// With no matching SKU the user gets a toast and onNextClick is not called.
				if (TextUtils.isEmpty(skuId)) {
					ToastUtils.show("该商品规格不存在")
					return
				}
				mListener?.onNextClick(skuId)
			}
		})
		this.view!!.findViewById<TextView>(R.id.mTvName).text = mGoodName
	}

	fun setGoodInfo(goodId: String, goodName: String, place: String?, addressId: String?) {
		mPlace = place
		mAddressId = addressId
		mGoodId = goodId
		mGoodName = goodName
		view?.findViewById<TextView>(R.id.mTvName)?.text = mGoodName
		loadGoodExistSpec(mGoodId)
	}

	fun setListener(listener: Listener) {
		mListener = listener
	}

	private fun loadGoodExistSpec(goodId: String?) {
		GoodService.getExistGoodSpec(goodId!!, mPlace, mAddressId)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<SkuItem>>() {
					override fun onSucceed(datas: List<SkuItem>?) {
						// A null SKU list stops the chain, so the spec list is never loaded and
						// stays empty.
						datas?.let {
							mSkuList = it
							if (mSkuList == null) {
								mSkuList = ArrayList()
							}
							// Chained here so that specs are only shown once the SKUs they are
							// checked against are present.
							loadGoodSpec(goodId)
						}
					}
				})
	}

	private fun loadGoodSpec(goodId: String) {
		GoodService.getGoodSpec(goodId).compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<List<NewGoodSpec>>() {
					override fun onSucceed(newGoodSpecs: List<NewGoodSpec>?) {
						// Cleared even when the response is null, leaving an empty list and a
						// disabled confirm button.
						mSpecDatas.clear()
						newGoodSpecs?.run {
							mSpecDatas.addAll(this)
						}
						checkEnable2()
						mSpecAdapter.notifyDataSetChanged()
					}
				})
	}

	/**
	 * Recomputes completeness against the current SKUs and swaps the confirm background between
	 * the enabled and disabled drawables.
	 */
	private fun checkEnable2() {
		mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
		if (mSpecSelectComplete) {
			view!!.findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_select_good_next)
		} else {
			view!!.findViewById<TextView>(R.id.mTvConfirm).setBackgroundResource(R.drawable.bg_select_good_next_disable)
		}
	}

	/**
	 * The host's callbacks: back from the title bar, and the matched SKU id on confirm.
	 */
	interface Listener {
		fun onPreClick()
		fun onNextClick(skuId: String)
	}
}
