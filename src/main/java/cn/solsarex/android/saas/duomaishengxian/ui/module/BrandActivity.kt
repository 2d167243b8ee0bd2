/*
 * Shows one brand's goods for the chosen delivery address, grouped under category headers, beside
 * a category list that follows the scroll position, plus a cart dot. onCreate wires both lists and
 * starts the brand and address loads. If the first address can buy, loadAddressList calls
 * loadData, and sortData turns its result into headers, goods and a matching category list.
 * Quantity changes from BrandSkuAdapter go to BrandService, then update category badges and the
 * dot from local data. A successful call sets mChangFlag, so onPause later refreshes an open
 * MainActivity's cart.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.BrandCartInfoManager
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuEntity
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.TopSmoothScroller
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter3
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandSkuAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CategoryAdapter5
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.baoyz.widget.PullRefreshLayout
import com.blankj.utilcode.util.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrandActivity : FullScreenActivity() {

    /**
     * Request code for every AddAddressActivity launch, whether adding or editing;
     * onActivityResult reloads the address list when such a launch returns RESULT_OK.
     */
    internal val CODE_ADD_ADDRESS = 102

    /**
     * Address that goods are loaded for and that is passed to the search and detail screens; it
     * stays null until the address list arrives and at least one address exists.
     */
    internal var mDeliveryAddress: DeliveryAddressItem? = null
    /**
     * The address adapter holds this same list, so clearing and refilling it in loadAddressList
     * changes what the address dialog shows.
     */
    internal var mAddressDatas = ArrayList<DeliveryAddressItem>()
    /**
     * Replaced by a new adapter each time the address dialog opens, still over mAddressDatas.
     */
    private var mAddressAdapter = AddressAdapter3(mAddressDatas, true)
    // 品牌id
    private var mBrandId = ""
    // 品类列表
    private var mCategoryDatas: ArrayList<GoodsCategory> = ArrayList()
    /**
     * Rebuilt by sortData in step with the headers in mSkuDatas, with one entry per categoryId.
     */
    private var mCategoryAdapter = CategoryAdapter5(mCategoryDatas)
    /**
     * Empty spacer view below the goods list; sortData sets its height after each load.
     */
    lateinit var mFootView: View
    // 品牌列表
    private var mBrandList = ArrayList<BrandItem>()
    // 品牌品类商品列表
    private var mSkuDatas: ArrayList<BrandSkuEntity> = ArrayList()
    /**
     * Flat list in which each category header is followed by its goods; adapter positions equal
     * list indexes, and the footer sits at position mSkuDatas.size.
     */
    private var mSkuAdapter = BrandSkuAdapter(mSkuDatas)
    /**
     * Kept so category taps can start smooth scrolls and the scroll listener can read the first
     * visible position.
     */
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Index into mCategoryDatas of the highlighted category; sortData resets it to 0 after every
     * load.
     */
    private var mCurrentSelectIndex = 0
    // 是否需要监听滚动
    private var mNeedListenerScroll = true
    // 是否需要刷新购物车列表
    private var mChangFlag = false

    /**
     * checkBrandCart runs before any goods exist, so the dot first reflects only the shared cart;
     * goods appear only after loadAddressList finds a buyable first address or the user picks one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand)
        this.calculateViewHeight(findViewById(R.id.mStatusView))
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.mRvCategory).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRvCategory).adapter = mCategoryAdapter
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRvSku).layoutManager = mLayoutManager
        // 初始化footView
        mFootView = View(this)
        // The footer starts at 100dp, the same floor that sortData clamps its height to.
        val footViewHeight = DensityUtil.dip2px(this, 100f)
        mFootView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight)
        mSkuAdapter.setFooterView(mFootView)
        findViewById<RecyclerView>(R.id.mRvSku).adapter = mSkuAdapter
        // 检查购物车是否有数据
        checkBrandCart()
        initEvent()

        loadBrandList()

        loadAddressList()
    }

    override fun onPause() {
        // After any cart call has succeeded, every pause asks each running activity whose class
        // name contains MainActivity to reload its cart with getCartList(1); the flag is not
        // cleared here, so later pauses do this again.
        if (mChangFlag) {
            val list = CommonUtil.getAllActivitys()
            for (temp in list) {
                val name = temp.localClassName
                if (name.contains("MainActivity")) {
                    (temp as MainActivity).getCartList(1)
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so no BrandCartChange is delivered after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it changes views: it refreshes the dot from the shared cart
     * and reloads the goods for the current address and brand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrandCartChange(change: BrandCartChange) {
        checkBrandCart()
        loadData()
    }

    /**
     * The dot depends only on whether the shared cart is empty; checkCart applies a wider test
     * after local quantity changes.
     */
    private fun checkBrandCart() {
        if (BrandCartInfoManager.getInstance().cartList.size == 0) {
            findViewById<View>(R.id.mViewCartDot).visibility = View.GONE
        }
        else {
            findViewById<View>(R.id.mViewCartDot).visibility = View.VISIBLE
        }
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.mViewAddress).setOnClickListener {
            showAddressListDialog()
        }
        findViewById<RelativeLayout>(R.id.mViewSearch).setOnClickListener {
            // Search opens only once an address is known; while mDeliveryAddress is null the tap
            // does nothing.
            val item = mDeliveryAddress
            item?.let {
                val intent = Intent(this, BrandSkuSearchActivity::class.java)
                intent.putExtra("address", it)
                intent.putExtra("brand_id", mBrandId)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.mViewBrand).setOnClickListener {
            showBrandDialog()
        }
        // Refreshing reloads only the goods; loadData stops the spinner on both success and
        // failure.
        findViewById<PullRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            loadData()
        }
        mCategoryAdapter.setOnItemClickListener{ adapter, view, position ->
            if(position != mCurrentSelectIndex) {
                // A tap on the category that is already selected does nothing; any other tap moves
                // the highlight and the title at once, before scrolling.
                mCurrentSelectIndex = position
                mCategoryAdapter.selectIndex = mCurrentSelectIndex
                mCategoryAdapter.notifyDataSetChanged()
                val cate = mCategoryDatas[position].name
                findViewById<TextView>(R.id.mTvCategory).text = cate
                // Looks for the header whose text equals the tapped name; the loop has no break,
                // so if names repeat the last match wins, and if none matches it scrolls to
                // position 0.
                var targetPosition = 0
                for (data in mSkuDatas.withIndex()) {
                    if (data.value.isHeader && data.value.header == cate) {
                        targetPosition = data.index
                    }
                }
                val scroller = TopSmoothScroller(this)
                scroller.targetPosition = targetPosition
                mLayoutManager.startSmoothScroll(scroller)
                // Mutes the scroll listener so that categories passed during the smooth scroll do
                // not move the highlight; onScrollStateChanged turns it back on when the list goes
                // idle.
                mNeedListenerScroll = false
            }
        }
        mSkuAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mSkuDatas[position]
            // Taps on headers are ignored; a tap on a good opens its detail page with the current
            // address, which may still be null.
            if(!item.isHeader) {
                val intent = Intent(this, BrandGoodDetailActivity::class.java)
                intent.putExtra("sku_id", mSkuDatas[position].t.id)
                intent.putExtra("address", mDeliveryAddress)
                startActivity(intent)
            }
        }
        mSkuAdapter.setListener(object : BrandSkuAdapter.Listener{
            override fun onNumberChange(position: Int) {
                val item = mSkuDatas[position]
                val good = item.t
                good?.let {
                    // The adapter has already changed goodsQty on the item; this sends it as a
                    // string, then refreshes badges and the dot from local data without waiting
                    // for the server reply.
                    modifyNumber(it.id ?: "", "" + it.goodsQty)
                    getSelectList()
                    checkCart()
                }
            }

            override fun onAddCart(position: Int) {
                val good = mSkuDatas[position].t
                // First add follows the same path and sends the goodsQty held by the adapter as
                // the count.
                addTocart(good.id ?: "", good.goodsQty)
                getSelectList()
                checkCart()
            }

            override fun onDelete(position: Int) {
                val good = mSkuDatas[position].t
                // Removal is sent through deleteCart as a one-element id list; the item must have
                // an id because of the non-null assertion.
                deleteCart(good.id!!)
                getSelectList()
                checkCart()
            }
        })
        findViewById<RelativeLayout>(R.id.view_cart).setOnClickListener {
            val intent = Intent(this, CartListActivity::class.java)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.mRvSku).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                if(!mNeedListenerScroll) {
                    return
                }
                // The top visible row gives a category name: a header gives its own text and a
                // good gives its categoryName.
                val position = mLayoutManager.findFirstVisibleItemPosition()
                // Skips the footer, whose position equals mSkuDatas.size.
                if(position >= mSkuDatas.size) {
                    return
                }
                val item = mSkuDatas[position]
                var title = ""
                if(item.isHeader) {
                    title = item.header
                }
                else {
                    title = item.t.categoryName!!
                }
                // The highlight changes only when the name differs; if no category has that name,
                // index stays 0 and the first category is highlighted.
                if(mCategoryDatas[mCurrentSelectIndex].name != title) {
                    var index = 0
                    for(data in mCategoryDatas.withIndex()) {
                        if(data.value.name == title) {
                            index = data.index
                        }
                    }
                    findViewById<TextView>(R.id.mTvCategory).text = mCategoryDatas[index].name
                    mCurrentSelectIndex = index
                    mCategoryAdapter.selectIndex = mCurrentSelectIndex
                    mCategoryAdapter.notifyDataSetChanged()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Idle marks the end of both user flings and tap-started smooth scrolls, so
                // tracking starts again here.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mNeedListenerScroll = true
                }
            }
        })
        findViewById<RelativeLayout>(R.id.mViewAddAddress).setOnClickListener {
            val intent = Intent(this, AddAddressActivity::class.java)
            startActivityForResult(intent, CODE_ADD_ADDRESS)
        }
    }

    /**
     * The dot stays visible if any good in this list has a quantity above 0. E.g. with all
     * quantities 0 it shows only if the shared cart holds an id found nowhere in this list, so it
     * can hide even though checkBrandCart had just shown it.
     */
    private fun checkCart() {
        var mark = false
        for(data in mSkuDatas) {
            if(!data.isHeader) {
                val item = data.t
                if(item.goodsQty > 0) {
                    mark = true
                }
            }
        }
        if(!mark) {
            // Shared-cart items that are not in this brand's list keep the dot too.
            val ids = mSkuDatas.filter { !it.isHeader }.map { it.t.id }
            mark = BrandCartInfoManager.getInstance().cartList.any { it.id !in ids }
        }
        if(mark) {
            findViewById<View>(R.id.mViewCartDot).visibility = View.VISIBLE
        }
        else {
            findViewById<View>(R.id.mViewCartDot).visibility = View.GONE
        }
    }

    /**
     * These three cart calls only set mChangFlag on success; the reply body is not read, and the
     * local quantity stays as the adapter set it.
     */
    private fun modifyNumber(skuId: String, goodsQty: String) {
        LogUtils.d("modifyNumber")
        BrandService.editCart(skuId, goodsQty)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        mChangFlag = true
                    }
                })
    }

    private fun addTocart(skuId: String, number: Int) {
        // The count is sent as its decimal string, e.g. 3 becomes "3".
        BrandService.addToCart(skuId, "" + number)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        mChangFlag = true
                    }
                })
    }

    private fun deleteCart(id: String) {
        // The delete service takes a list of ids, so the single id is wrapped in one.
        val list = arrayListOf<String>()
        list.add(id)
        BrandService.deleteCart(list)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        mChangFlag = true
                    }
                })
    }

    private fun showAddressListDialog() {
        val rootView = layoutInflater.inflate(R.layout.dialog_address_select, null)
        val dialog = AlertDialog.Builder(this)
                .setView(rootView)
                .create()

        val rv = rootView.findViewById(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(this)
        // A new adapter binds the click listeners below to this dialog instance, so they dismiss
        // the right dialog.
        mAddressAdapter = AddressAdapter3(mAddressDatas, true)
        rv.adapter = mAddressAdapter
        mAddressAdapter.setOnItemClickListener { adapter, view2, position ->
            val item = mAddressDatas[position]
            // Only addresses with canBuy "1" can be chosen; tapping any other one does nothing and
            // keeps the dialog open.
            if ("1" == item.canBuy) {
                dialog.dismiss()
                mDeliveryAddress = mAddressDatas[position]
                findViewById<TextView>(R.id.mTvAddress).text = "${mDeliveryAddress?.memCityText}" +
                        "${mDeliveryAddress?.memAreaText}" +
                        "${mDeliveryAddress?.address}"

                // 已开通
                findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                // Picking a buyable address hides both no-address panels and reloads goods for it
                // with the current brand filter.
                loadData()
            }
        }
        mAddressAdapter.setOnItemChildClickListener { adapter, view2, position ->
            val viewId = view2.id
            // The edit button opens AddAddressActivity in edit mode (type 1) with that address;
            // when it returns OK the whole list is reloaded.
            if (viewId == R.id.edit) {
                dialog.dismiss()
                val intent = Intent(this@BrandActivity, AddAddressActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("data", mAddressDatas[position])
                startActivityForResult(intent, CODE_ADD_ADDRESS)
            }
        }
        // Adding an address follows the same result path as editing one, so the first entry of the
        // new list becomes current.
        rootView.findViewById<View>(R.id.view_add).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this@BrandActivity, AddAddressActivity::class.java)
            startActivityForResult(intent, CODE_ADD_ADDRESS)
        }
        dialog.show()
    }

    private fun loadAddressList() {
        UserService.getAddressList()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<DeliveryAddressItem>>() {
                    // A null reply leaves the list and views as they were; an empty list shows the
                    // prompt and leaves mDeliveryAddress unchanged, so no goods are loaded.
                    override fun onSucceed(t: List<DeliveryAddressItem>?) {
                        if (t != null) {
                            mAddressDatas.clear()
                            mAddressDatas.addAll(t)

                            if (mAddressDatas.size == 0) {
                                findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                                findViewById<TextView>(R.id.mTvAddress).text = "请选择收货地址"
                            } else {
                                // The first entry becomes current even when it cannot buy, so
                                // search and detail screens still receive it, but loadData is
                                // called only in the buyable case.
                                mDeliveryAddress = mAddressDatas[0]
                                val item = mAddressDatas[0]
                                if ("1" == item.canBuy) {
                                    findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                                    findViewById<TextView>(R.id.mTvAddress).text = "${item.memCityText}" +
                                            "${item.memAreaText}" +
                                            "${item.address}"
                                    loadData()
                                } else {
                                    // 未开通
                                    findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mTvAddress).text = "${item.memCityText}" +
                                            "${item.memAreaText}" +
                                            "${item.address}"
                                    val dialog = CommonDialog(this@BrandActivity)
                                    dialog.showDialog("很抱歉", "当前收货地址暂未开通采购服务\n" + "我们将尽快开通", "我知道了", "修改收货地址")
                                    // The positive button opens this address for editing; the
                                    // result comes back through CODE_ADD_ADDRESS.
                                    dialog.setPositiveListener(object : CommonDialog.OnclickListener {
                                        override fun onclick() {
                                            val intent = Intent(this@BrandActivity, AddAddressActivity::class.java)
                                            intent.putExtra("type", 1)
                                            intent.putExtra("data", item)
                                            startActivityForResult(intent, CODE_ADD_ADDRESS)
                                        }
                                    })
                                }
                            }
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than OK, such as a cancelled edit, leaves the addresses and goods
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            CODE_ADD_ADDRESS -> loadAddressList()
        }
    }

    internal fun loadData() {
        // A null address is sent as an empty id, and an empty mBrandId comes from clearing the
        // brand choice; the reply goes to sortData.
        GoodService.getBrandSalesList(mDeliveryAddress?.id ?: "", mBrandId, null)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BrandSkuItem>>() {
                    override fun onSucceed(t: List<BrandSkuItem>?) {
                        findViewById<PullRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                        sortData(t)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        findViewById<PullRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                    }
                })
    }

    /**
     * Groups the goods by categoryId in a HashMap, so categories follow the map's iteration order,
     * while goods keep the server order within each category. E.g. A(c1), B(c2), C(c1) gives
     * header c1, A, C, then header c2, B, or c2 first.
     */
    private fun sortData(t: List<BrandSkuItem>?) {
        val map = HashMap<String, ArrayList<BrandSkuItem>>()
        t?.withIndex()?.forEach {
            it.let {
                if(map.containsKey(it.value.categoryId)) {
                    map[it.value.categoryId]?.add(it.value)
                }
                else {
                    val list = arrayListOf<BrandSkuItem>()
                    list.add(it.value)
                    map[it.value.categoryId!!] = list
                }
            }
        }.also {
            // A null or empty reply leaves the previous lists on screen and shows mViewNoAddress2.
            if(map.size > 0) {
                findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                // 分拣完成
                mSkuDatas.clear()
                mCategoryDatas.clear()
                for(data in map) {
                    val list = data.value
                    // The header and the category entry both take the first good's categoryName,
                    // so the scroll listener matches goods and headers by this name.
                    val title = list[0].categoryName
                    val header = BrandSkuEntity(true, title)
                    mSkuDatas.add(header)
                    // 填充品类
                    val cate = GoodsCategory()
                    cate.name = title
                    cate.categoryId = list[0].categoryId
                    mCategoryDatas.add(cate)

                    // 填入商品
                    list.forEach {
                        val good = BrandSkuEntity(it)
                        mSkuDatas.add(good)
                    }
                }
                // getSelectList below also calls notifyDataSetChanged on the category adapter
                // after its badge data is set.
                mSkuAdapter.notifyDataSetChanged()
                mCurrentSelectIndex = 0
                mCategoryAdapter.setIndex(mCurrentSelectIndex)
                findViewById<TextView>(R.id.mTvCategory).text = mCategoryDatas[0].name
                // 处理已选商品列表
                getSelectList()
                // 计算FootView高度
                var size = 0
                // Counts the goods in the last category, matched by name.
                for(data in mSkuDatas) {
                    if(!data.isHeader) {
                        val item = data.t
                        if(item.categoryName == mCategoryDatas[mCategoryDatas.size - 1].name) {
                            size ++
                        }
                    }
                }
                // E.g. with 2 goods in the last category the footer is the container height minus
                // dip2px(2*170+40 = 380); if that is below dip2px(100) the 100dp floor is used.
                var h = findViewById<RelativeLayout>(R.id.mViewContainer).height - DensityUtil.dip2px(this, (size * 170 + 40).toFloat())
                val minHeight = DensityUtil.dip2px(this, 100f)
                if(h < minHeight) {
                    h = minHeight
                }
                (mFootView.layoutParams as ViewGroup.LayoutParams).height = h
            }
            else {
                findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one OrderGoodItem for each good with quantity above 0, holding its categoryId and
     * quantity, so the category adapter receives per-good entries and not per-category totals.
     */
    private fun getSelectList() {
        val list = arrayListOf<OrderGoodItem>()
        for(data in mSkuDatas) {
            if(!data.isHeader) {
                val item = data.t
                if(item.goodsQty > 0) {
                    val temp = OrderGoodItem()
                    temp.categoryId = item.categoryId
                    temp.goodsNumber = item.goodsQty
                    list.add(temp)
                }
            }
        }
        mCategoryAdapter.selectList = list
        mCategoryAdapter.notifyDataSetChanged()
    }

    private fun loadBrandList() {
        BrandService.getBrandList()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BrandItem>>() {
                    override fun onSucceed(t: List<BrandItem>?) {
                        // The list is cleared even when the reply is null, so the brand dialog
                        // then shows no brands.
                        mBrandList.clear()
                        t?.let {
                            mBrandList.addAll(it)
                        }
                    }
                })
    }

    private fun showBrandDialog() {
        val dialog = BottomDialog(this,true, true)
        val view = layoutInflater.inflate(R.layout.dialog_brand_select, null)
        dialog.setView(view)
        val imgClose = view.findViewById<ImageView>(R.id.img_close)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        // Three-column grid; the adapter is told the current brand id so that it can mark that
        // brand.
        rv.layoutManager = GridLayoutManager(this, 3)
        val adapter = BrandAdapter2(mBrandList)
        adapter.setSelectId(mBrandId)
        rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            if(mBrandId == mBrandList[position].id) {
                // 重复点击了同一个
                mBrandId = ""
            }
            else {
                mBrandId = mBrandList[position].id ?: ""
            }
            dialog.dismiss()
            loadData()
        }
        dialog.show()
    }
}
