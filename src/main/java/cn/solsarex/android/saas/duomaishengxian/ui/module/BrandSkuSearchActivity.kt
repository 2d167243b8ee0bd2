/*
 * Searches the SKUs of one brand for the delivery address passed in the intent, and lets the user
 * change cart quantities straight from the results. A typed query, a hot-search tag or a history
 * tag each sets mSearchResult, moves the trimmed term to the front of a history list saved as one
 * comma-joined preference string, and calls search(), which refills mDatas and the adapter.
 * Adapter callbacks send add, edit or delete requests through BrandService, and each success sets
 * mChangFlag, which onPause reads. The EventBus registration made in onCreate is undone in
 * onDestroy, and while it lasts each BrandCartChange event refreshes the cart dot and reruns the
 * last query.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Context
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
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.BrandCartInfoManager
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuEntity
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandSkuAdapter
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_brand_sku_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：品牌专属商品搜索
 */

class BrandSkuSearchActivity : FullScreenActivity() {

    /**
     * Shared with mAdapter as its backing list. search() and the cancel button clear and refill
     * this same instance, so the adapter sees each change once notifyDataSetChanged is called.
     */
    private var mDatas = ArrayList<BrandSkuEntity>()
    private var mAdapter = BrandSkuAdapter(mDatas)
    /**
     * The last submitted query, which search() sends. A BrandCartChange event therefore repeats
     * it, and before any submission it is still null.
     */
    private var mSearchResult: String? = null
    /**
     * Refilled only when loadHotSearch gets a non-null list, then drawn by refreshHot.
     */
    private val mHotSearchList: ArrayList<GoodItem> = ArrayList()
    /**
     * Newest term first, with no two equal trimmed terms because addToHistory removes the old copy
     * before prepending. The preference string mirrors it after every change.
     */
    private var mHistoryList= mutableListOf<String>()
    /**
     * Set by any successful cart request and not reset in this class, so one change makes every
     * later onPause run the refresh.
     */
    private var mChangFlag=false
    /**
     * Both come from intent extras. search() and loadHotSearch apply !! to mAddress?.id, so an
     * intent without "address", or with a null id, throws in onCreate.
     */
    private var mBrandId:String?=null
    private var mAddress:DeliveryAddressItem?=null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_sku_search)
        EventBus.getDefault().register(this@BrandSkuSearchActivity)
        mAddress=intent.getParcelableExtra<DeliveryAddressItem>("address")
        mBrandId=intent.getStringExtra("brand_id")
        mEtvSearch.isFocusable = true
        mEtvSearch.isFocusableInTouchMode = true
        mEtvSearch.requestFocus()
        // Focus and an always-visible keyboard let the user type as soon as the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        mRvResult.layoutManager = LinearLayoutManager(this@BrandSkuSearchActivity)
        mRvResult.adapter = mAdapter
        // Both result views stay hidden until a search is submitted.
        mRvResult.visibility= View.GONE
        mViewNoResult.visibility= View.GONE
        getHistoryData()
        loadHotSearch()
        initEvent()
        checkBrandCart()
    }

    override fun onPause() {
        // Looks through the running activities for one whose class name contains "MainActivity"
        // and calls getCartList(1) on it, so that screen reloads its cart after changes made here.
        if (mChangFlag){
            var activityList=CommonUtil.getAllActivitys()
            activityList?.let {
                for (item in it){
                    val activityClsName=item.localClassName
                    if (activityClsName.contains("MainActivity")){
                        val  mainAct= item as MainActivity
                        mainAct?.getCartList(1)
                    }
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this@BrandSkuSearchActivity)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because both calls touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrandCartChange(change:BrandCartChange){
        checkBrandCart()
        search()
    }

    /**
     * Shows the dot exactly when the shared cart list is not empty, whatever the current results
     * hold.
     */
    private fun checkBrandCart(){
        var  brandCartInfo= BrandCartInfoManager.getInstance()
        var brandCartList=brandCartInfo.cartList
         if (brandCartList.size==0){
             mViewCartDot.visibility=View.GONE
         }else{
             mViewCartDot.visibility=View.VISIBLE
         }
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Only the search action is handled. Every branch returns false, so the action is
                // never reported as consumed.
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    val data = mEtvSearch.text.toString()
                    // Characters up to the space are trimmed, so whitespace-only input is rejected
                    // with a toast and nothing is sent.
                    if (TextUtils.isEmpty(data.trim { it <= ' ' })) {
                        ToastUtils.show("请输入搜索内容")
                        return false
                    }
                    // History gets the trimmed term but the query keeps the raw text. For "  milk
                    // " the history shows "milk" while search() sends "  milk ".
                    addToHistory(data)
                    mSearchResult = data
                    mRvResult.visibility=View.VISIBLE
                    mViewNoResult.visibility=View.GONE
                    search()
                }
                return false
            }

        })

        mEtvSearch.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // Hides the keyboard whenever the field loses focus.
                if (!hasFocus) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }

        }

        mTvCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val data = mEtvSearch.text.toString()
                // With an empty field the button closes the screen. Otherwise it clears the
                // results and the text, leaving the screen open for a new query.
                if (TextUtils.isEmpty(data)) {
                    finish()
                }else{
                    mDatas.clear()
                    mAdapter.notifyDataSetChanged()
                    mRvResult.visibility=View.GONE
                    mViewNoResult.visibility=View.GONE
                    mEtvSearch.setText("")
                }
            }
        })

        mImgDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                clearHistory()
            }
        })

        mAdapter.setOnItemClickListener { _, _, position ->
            val intent=Intent(this@BrandSkuSearchActivity, BrandGoodDetailActivity::class.java)
            intent.putExtra("sku_id", mDatas[position]!!.t.id)
            intent.putExtra("address",mAddress)
            startActivity(intent)
        }

        mAdapter.setListener(object : BrandSkuAdapter.Listener {
            // Sends whatever goodsQty the entity holds when the callback fires, then checkCart
            // reads those same local quantities without waiting for the reply.
            override fun onNumberChange(position: Int) {
                val  entity=mDatas[position]!!.t
                modifyNumber(entity.id?:"","${entity.goodsQty}")
                checkCart()
            }
            override fun onAddCart(position: Int) {
                val  entity=mDatas[position]!!.t
                addTocart(entity.id?:"",entity.goodsQty)
                checkCart()
            }

            // Unlike the other two callbacks, a null id throws here rather than being sent as an
            // empty string.
            override fun onDelete(position: Int) {
                val  entity=mDatas[position]!!.t
                deleteCart(entity.id!!)
                checkCart()
            }
        })
        view_cart.setOnClickListener {
            val  intent=Intent(this@BrandSkuSearchActivity,CartListActivity::class.java)
            startActivity(intent)
        }
    }

    private fun deleteCart(id:String){
        // BrandService.deleteCart takes a list of ids, so the single id is wrapped.
        val ids=ArrayList<String>()
        ids.add(id)
        BrandService.deleteCart(ids).compose(ResponseTransformer.transform<Any>())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        mChangFlag=true
                    }
                })
    }

    private fun modifyNumber(skuId:String,goodsQty:String){
        BrandService.editCart(skuId,goodsQty).compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        mChangFlag=true
                    }
                })
    }

    private fun addTocart(skuId:String, number: Int) {
        // The quantity is sent as its decimal string, so 3 becomes "3".
        BrandService.addToCart(skuId, "$number")
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy() )
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
            mChangFlag = true
        }
    })
    }

    private fun search() {
        // Hidden first so a previous empty result does not show while the new request runs.
        mViewNoResult.visibility=View.GONE
        GoodService.getBrandSalesList(mAddress?.id!!,mBrandId,mSearchResult)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BrandSkuItem>>() {
                    override fun onSucceed(data: List<BrandSkuItem>?) {
                        // Results replace the list entirely, with each item wrapped as one
                        // BrandSkuEntity. A null data list leaves it empty.
                        mDatas.clear()
                        data?.let {
                            for (item in it) {
                                val entity= BrandSkuEntity(item)
                                mDatas.add(entity)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        // Both null and empty replies show the no-result view. For example, three
                        // items give three rows and the view stays hidden.
                        if (mDatas.size==0){
                            mViewNoResult.visibility=View.VISIBLE
                        }
                    }
                })
    }

    private fun loadHotSearch() {
        IndexService.getBrandHotSearch(mAddress?.id!!).compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        // The reply is untyped and cast to a list of GoodItem. A null reply leaves
                        // the previous tags and their visibility as they were.
                        val list = data as List<GoodItem>?
                        list?.let {
                            mHotSearchList.clear()
                            mHotSearchList.addAll(it)
                            refreshHot()
                        }
                    }
                })

    }

    /**
     * Rebuilds every tag on each call. An empty list hides the whole hot-search section.
     */
    private fun refreshHot() {
        if (mHotSearchList.size > 0) {
            mHotView.visibility = View.VISIBLE
            mFgHotSearch.removeAllViews()
            for (i in mHotSearchList.indices) {
                mFgHotSearch.addView(createTextview(mHotSearchList[i]))
            }
        } else {
            mHotView.visibility = View.GONE
        }
    }

    private fun createTextview(item: GoodItem): TextView {
        val cTextView = TextView(this)
        val marginLeft = DensityUtil.dip2px(this, 5f)
        val marginRight = DensityUtil.dip2px(this, 5f)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes left, top, right, bottom, so the two 5dp values give every side the
        // same margin.
        params.setMargins(marginLeft, marginRight, marginLeft, marginRight)
        cTextView.layoutParams = params
        cTextView.setBackgroundResource(R.drawable.bg_search_item)
        cTextView.text = item.name
        cTextView.textSize = 13f
        cTextView.setTextColor(Color.parseColor("#666666"))
        val pv = DensityUtil.dip2px(this, 4f)
        val ph = DensityUtil.dip2px(this, 8f)
        // Padding is 8dp left and right and 4dp top and bottom.
        cTextView.setPadding(ph, pv, ph, pv)
        cTextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                    // A null name searches for the empty string. Unlike the editor action there is
                    // no empty check, and the no-result view is left for search() to hide.
                    val data = item.name ?: ""
                    mEtvSearch.setText(data)
                    mEtvSearch.setSelection(data.length)
                    addToHistory(data)
                    mRvResult.visibility=View.VISIBLE
                    mSearchResult = data
                    search()
            }

        })
        return cTextView
    }


    private fun getHistoryData() {
        val searchHistory = SpUtils.getString("buy_good_search_history", "")
        if (!TextUtils.isEmpty(searchHistory)) {
            // The stored string is split on commas and trailing empty pieces are dropped, so
            // "milk,eggs" gives [milk, eggs]. A term that itself contained a comma comes back as
            // two entries.
            mHistoryList = searchHistory.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        }
        refreshHistoryUi()
    }

    private fun refreshHistoryUi() {
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            mFgHistorySearch.removeAllViews()
            for (i in mHistoryList.indices) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    /**
     * Laid out the same way as the hot-search tags. A tap searches the term again and, through
     * addToHistory, moves it to the front.
     */
    private fun createHistoryTextview(str: String): TextView {
        val cTextView = TextView(this)
        val marginLeft = DensityUtil.dip2px(this, 5f)
        val marginRight = DensityUtil.dip2px(this, 5f)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(marginLeft, marginRight, marginLeft, marginRight)
        cTextView.layoutParams = params
        cTextView.setBackgroundResource(R.drawable.bg_search_item)
        cTextView.text = str
        cTextView.textSize = 13f
        cTextView.setTextColor(Color.parseColor("#666666"))
        val pv = DensityUtil.dip2px(this, 4f)
        val ph = DensityUtil.dip2px(this, 8f)
        cTextView.setPadding(ph, pv, ph, pv)
        cTextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mEtvSearch.setText(str)
                mEtvSearch.setSelection(str.length)
                addToHistory(str)
                mRvResult.visibility=View.VISIBLE
                mSearchResult = str
                search()
            }

        })
        return cTextView
    }

    private fun addToHistory(history:String){
        // At most one equal entry can exist, so the loop stops at the first match. For [eggs,
        // milk], adding "milk" gives [milk, eggs]. There is no length cap here.
        val history_=history.trim { it <= ' ' }
        for (i in 0 until mHistoryList.size){
            val listItem=mHistoryList[i]
            if (history_==listItem){
                mHistoryList.removeAt(i)
                break
            }
        }
        mHistoryList.add(0,history_)
        writeHistoryToSp()
        refreshHistoryUi()
    }

    private fun writeHistoryToSp(){
        var saveStr=""
        // Joins the terms with commas and no trailing comma, so [milk, eggs] is saved as
        // "milk,eggs" and an empty list as "".
        for (i in 0 until mHistoryList.size){
            if (i==mHistoryList.size-1){
                saveStr+=mHistoryList[i]
            }else{
                saveStr+=(mHistoryList[i]+",")
            }
        }
        SpUtils.put("buy_good_search_history",saveStr)
    }

    private fun clearHistory(){
        // Memory and the stored string are both cleared, so the history stays empty after the
        // screen reopens.
        mHistoryList.clear()
        SpUtils.put("buy_good_search_history","")
        refreshHistoryUi()
    }

    /**
     * Sets the cart dot from the quantities held in mDatas and the shared cart's other items. It
     * runs straight after the cart request is sent, not when that request answers. checkBrandCart
     * sets the same dot from the shared cart alone.
     */
    private fun checkCart(){
        var flag=false
        // Header rows carry no SKU and are skipped. Any result row with a quantity above zero
        // keeps the dot on.
        for (item in mDatas){
            if (!item.isHeader){
                if (item.t.goodsQty>0){
                    flag=true
                }
            }
        }
        if (!flag){
            // Shared-cart items that are not among these results keep the dot too.
            val ids=mDatas.filter { !it.isHeader }.map { it.t.id }
            flag=BrandCartInfoManager.getInstance().cartList.any { it.id !in ids }
        }
        if (flag){
            mViewCartDot.visibility=View.VISIBLE
        }else{
            mViewCartDot.visibility=View.GONE
        }
    }

}
