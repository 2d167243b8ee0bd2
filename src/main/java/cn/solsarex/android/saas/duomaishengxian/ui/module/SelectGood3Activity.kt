/*
 * Runs a purchase screen where the user picks a delivery address, a goods category, an optional
 * goods name and then SKUs to add to a cart. Data loads as a chain: loadAddressList picks or
 * receives an address, which calls loadCategory, which calls getGoodList, which resets paging and
 * calls loadSkuList. The cart is the list mSelectList, shared by reference with both list adapters
 * and handed to CartInfoManager before every screen change. The cart is also saved as JSON in
 * SpUtils on destroy and read back on the next plain launch.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.CartInfoManager
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CartChange
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.SKuWithDealInfo
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.MyGridLayoutManager
import cn.solsarex.android.saas.duomaishengxian.ui.view.RefreshLayout
import cn.solsarex.android.saas.duomaishengxian.ui.view.SkuLoadMoreView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter3
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CategoryAdapter5
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SkuAdapter
import cn.solsarex.android.saas.duomaishengxian.util.BuyUtils
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectGood3Activity : FullScreenActivity() {

    /**
     * Address used for every category, goods and SKU request. It is set from CartInfoManager, the
     * first loaded address or the user's pick in the address dialog.
     */
    internal var mDeliveryAddress: DeliveryAddressItem? = null
    /**
     * True when the screen was opened with the "is_from_buy_request" extra. The cart and address
     * then come from CartInfoManager instead of local storage, and checkout returns a result
     * instead of starting a new screen.
     */
    internal var mIsFromBuyRequest = false

    /**
     * Category id from the intent; loadCategory preselects the category whose id matches it.
     */
    private var mCategoryId: String? = null

    /**
     * Request code for every AddAddressActivity launch; onActivityResult reloads addresses only
     * for this code.
     */
    internal val CODE_ADD_ADDRESS = 102

    //第一列
    private var mCategoryDatas: MutableList<GoodsCategory> = mutableListOf()
    /**
     * Left column adapter; it is built over mCategoryDatas, so clearing and refilling that list in
     * place is what updates it.
     */
    internal var mCategoryAdapter = CategoryAdapter5(mCategoryDatas)
    /**
     * Position of the highlighted category in mCategoryDatas; loadSkuList reads the category id at
     * this position.
     */
    private var mCurrentSelectIndex: Int = 0

    //第二列 第三列
    internal var mSkuDatas: MutableList<SKuWithDealInfo> = mutableListOf()
    /**
     * SKU list adapter, built over mSkuDatas, which loadSkuList clears on page 1 and appends to on
     * later pages.
     */
    internal var mSkuAdapter = SkuAdapter(mSkuDatas)
    /**
     * 1-based page number for getSkuList; reset to 1 whenever the category or goods name filter
     * changes.
     */
    internal var mPage = 1
    /**
     * Page size. A page shorter than this tells the adapter that no more pages exist.
     */
    private var mLimit: Int = 5
    /**
     * The cart. Both adapters hold this same reference via selectList, so any code that replaces
     * it must assign the new list to them again.
     */
    internal var mSelectList = ArrayList<OrderGoodItem>()
    /**
     * Id of the SKU whose add button was last tapped, passed to BuyUtils.
     */
    internal var mSkuId: String? = null

    //地址选择
    internal var mAddressDatas = mutableListOf<DeliveryAddressItem>()
    /**
     * Address dialog adapter; showAddressListDialog builds a new one over mAddressDatas each time
     * the dialog opens.
     */
    private var mAddressAdapter: AddressAdapter3 = AddressAdapter3(mAddressDatas, true)

    //品名选择
    internal var mSelectGoodIndex = -1
    /**
     * Goods names for the current category, filled by getGoodList and drawn as tabs by
     * refreshGood.
     */
    private var mGoodList: MutableList<GoodItem> = mutableListOf()
    /**
     * Drop-down grid of goods names; rebuilt on each open, and also dismissed by taps on the mask
     * view.
     */
    private var mGoodPopup: PopupWindow? = null
    /**
     * Copy of mGoodList with a "全部" entry prepended, so popup position p maps to mGoodList index p
     * - 1.
     */
    private var mGoodList2 = mutableListOf<GoodItem>()
    private var mGoodAdapter = GoodAdapter2(mGoodList2)

    /**
     * Shown before SKU reloads and dismissed in both loadSkuList callbacks.
     */
    internal var mLoadingDialog: LoadingDialog? = null

    /**
     * Views of the cart bottom dialog, captured by showCartDialog so refreshDialogCart and
     * refreshDialogTotal can update the open dialog. They stay null until the first dialog is
     * shown, hence the safe calls.
     */
    var mViewClear: View? = null
    var mCartContainer: LinearLayout? = null
    var mViewScroll: View? = null
    var mCartEmpty: View? = null
    var mTvCountDialog: TextView? = null
    var mTvTotalDialog: TextView? = null
    var mTvBuyDialog: TextView? = null

    /**
     * Set when a top pull loads the previous category, so loadSkuList can end that pull indicator.
     */
    private var mIsRefreshing = false
    /**
     * Same as mIsRefreshing, but for the bottom pull that loads the next category.
     */
    private var mIsRefreshing2 = false

    /**
     * Sets up state before views: the cart source depends on the launch extra, and refreshTotal
     * runs only after setContentView because it looks up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_good3)
        // Registers for CartChange events; onDestroy unregisters.
        EventBus.getDefault().register(this)

        mIsFromBuyRequest = intent.getBooleanExtra("is_from_buy_request", false)
        if (mIsFromBuyRequest) {
            //其他页面过来
            mDeliveryAddress = CartInfoManager.getInstance().mAddress
            // The cart list from CartInfoManager is copied into mSelectList, so the adapters keep
            // the same list reference.
            val list: MutableList<OrderGoodItem>? = CartInfoManager.getInstance().mCartTempList
            if (list != null) {
                mSelectList.clear()
                mSelectList.addAll(list)
            }
        } else {
            //从缓存中获取
            getLocalCartInfo()
        }

        // Read before loadAddressList starts the load chain that uses it in loadCategory.
        mCategoryId = intent.getStringExtra("category_id")
        // Draws the badge, total and buy button for whatever cart was restored above.
        refreshTotal()

        findViewById<RecyclerView>(R.id.mRvCategory).layoutManager = MyLayoutManager(this)
        // Gives the category adapter the cart reference.
        mCategoryAdapter.selectList = mSelectList
        val footerView = View(this)
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 100f))
        footerView.layoutParams = layoutParams
        // A blank 100dp footer at the end of the category list.
        mCategoryAdapter.setFooterView(footerView)
        findViewById<RecyclerView>(R.id.mRvCategory).adapter = mCategoryAdapter

        findViewById<RecyclerView>(R.id.mRvSku).layoutManager = MyLayoutManager(this)
        // Gives the SKU adapter the cart reference.
        mSkuAdapter.selectList = mSelectList
        mSkuAdapter.setLoadMoreView(SkuLoadMoreView())
        findViewById<RecyclerView>(R.id.mRvSku).adapter = mSkuAdapter

        // Starts the address, category, goods, SKU load chain.
        loadAddressList()

        initEvent()

        // Created after loadAddressList is called; getGoodList and loadSkuList reach it only
        // through safe calls.
        mLoadingDialog = LoadingDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
        mLoadingDialog?.setContentView(view)
    }

    /**
     * Fills the cart from the "cart_good_list" JSON saved by saveCartInfo. An empty or missing
     * value leaves the cart empty, and a null parse result leaves it unchanged.
     */
    private fun getLocalCartInfo() {
        val json = SpUtils.getString("cart_good_list", "")
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken carries the generic element type so the JSON becomes a list of
            // OrderGoodItem.
            val list: MutableList<OrderGoodItem>? = JsonParser.jsonToList<OrderGoodItem>(json, object : TypeToken<List<OrderGoodItem>>() {}.type)
            if (list != null) {
                mSelectList.clear()
                mSelectList.addAll(list)
            }
        }
    }

    /**
     * Saves the cart before unregistering, so the next plain launch can restore it in
     * getLocalCartInfo.
     */
    override fun onDestroy() {
        saveCartInfo()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * An empty cart is stored as an empty string, which getLocalCartInfo skips on the next load.
     */
    private fun saveCartInfo() {
        var json = ""
        if (mSelectList.size > 0) {
            json = Gson().toJson(mSelectList)
        }
        SpUtils.put("cart_good_list", json)
    }

    /**
     * Runs on the main thread when another screen posts CartChange. It adopts CartInfoManager's
     * list as the cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cartChangeEvent(data: CartChange) {
        val list = CartInfoManager.getInstance().mCartTempList
        // Replaces the cart reference instead of copying, so this screen and CartInfoManager then
        // share one list.
        mSelectList = list!!
        refreshTotal()

        // Reassigned because the adapters still hold the old list reference after the swap above.
        mCategoryAdapter.selectList = mSelectList
        mSkuAdapter.selectList = mSelectList
        mCategoryAdapter.notifyDataSetChanged()
        mSkuAdapter.notifyDataSetChanged()
    }

    //加载地址列表数据
    private fun loadAddressList() {
        // Fetches addresses, then picks one and continues to loadCategory. Nothing is chosen when
        // the list is empty or when a first address cannot buy.
        UserService.getAddressList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<DeliveryAddressItem>>() {
                    override fun onSucceed(t: List<DeliveryAddressItem>?) {
                        // A null response leaves the previous address list and views as they were.
                        if (t == null) {
                            return
                        }
                        mAddressDatas.clear()
                        mAddressDatas.addAll(t)

                        // No addresses: show the add-address prompt and stop the chain, so no
                        // categories load.
                        if (mAddressDatas.size == 0) {
                            findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                            findViewById<TextView>(R.id.mTvAddress).text = "请选择收货地址"
                        } else {
                            // Opened from the buy request screen: keep the address handed over
                            // through CartInfoManager and load categories without checking its
                            // canBuy flag.
                            if (mIsFromBuyRequest) {
                                //从其他页面过来
                                findViewById<TextView>(R.id.mTvAddress).text = mDeliveryAddress?.memCityText + mDeliveryAddress?.memAreaText + mDeliveryAddress?.address
                                loadCategory()
                            } else {
                                // Plain launch: the first address is always used, whether or not
                                // it can buy.
                                val item = mAddressDatas[0]
                                mDeliveryAddress = mAddressDatas[0]
                                // Only canBuy "1" continues to loadCategory. Otherwise the
                                // not-available view and a dialog appear, and the positive button
                                // opens the edit page for this address.
                                if ("1" == item.canBuy) {
                                    findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                                    findViewById<TextView>(R.id.mTvAddress).text = item.memCityText + item.memAreaText + item.address
                                    loadCategory()
                                } else {
                                    //不能购买
                                    findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mTvAddress).text = item.memCityText + item.memAreaText + item.address
                                    //弹出提示框
                                    val dialog = CommonDialog(this@SelectGood3Activity)
                                    // Message: this address does not have purchasing yet; buttons:
                                    // acknowledge, or change the address.
                                    dialog.showDialog("很抱歉", "当前收货地址暂未开通采购服务\n我们将尽快开通", "我知道了", "修改收货地址")
                                    dialog.setPositiveListener(object : CommonDialog.OnclickListener {
                                        override fun onclick() {
                                            val intent = Intent(this@SelectGood3Activity, AddAddressActivity::class.java)
                                            intent.putExtra("type", 1)
                                            intent.putExtra("data", item)
                                            // After a RESULT_OK return, onActivityResult reloads
                                            // addresses, and this branch runs again on the
                                            // refreshed first address.
                                            startActivityForResult(intent, CODE_ADD_ADDRESS)

                                        }

                                    })

                                }
                            }

                        }
                    }

                })
    }

    /**
     * Wires every click, load-more and pull listener. Called once from onCreate, after the
     * adapters are attached.
     */
    private fun initEvent() {
        //返回
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener {
            finish()
        }

        //选择地址
        findViewById<LinearLayout>(R.id.mViewAddress).setOnClickListener {
            showAddressListDialog()
        }

        //添加地址
        findViewById<RelativeLayout>(R.id.mViewAddAddress).setOnClickListener {
            val intent = Intent(this, AddAddressActivity::class.java)
            startActivityForResult(intent, CODE_ADD_ADDRESS)
        }

        //搜索
        findViewById<LinearLayout>(R.id.mViewSearch).setOnClickListener {
            //将当前选择的地址和购物车保存
            CartInfoManager.getInstance().mAddress = mDeliveryAddress
            // The search screen reads the cart and address from CartInfoManager; it gets the same
            // list reference, not a copy.
            CartInfoManager.getInstance().mCartTempList = mSelectList

            val intent = Intent(this, GoodSearchActivity::class.java)
            startActivity(intent)
        }

        // Selecting a new category highlights it and reloads goods names, which in turn reloads
        // page 1 of SKUs. Tapping the current category does nothing.
        mCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            //选择商品分类
            if (position != mCurrentSelectIndex) {
                // Stored before getGoodList, because loadSkuList reads the category from this
                // index.
                mCurrentSelectIndex = position
                mCategoryAdapter.selectIndex = mCurrentSelectIndex
                mCategoryAdapter.notifyDataSetChanged()
                //联动品名
                getGoodList(mCategoryDatas[mCurrentSelectIndex].categoryId!!)
            }
        }

        //点击item查看商品详情
        mSkuAdapter.setOnItemClickListener { adapter, view, position ->
            //保存当前购物车和地址
            CartInfoManager.getInstance().mCartTempList = mSelectList
            // Stores the cart and address in CartInfoManager before opening the detail screen, as
            // the search button does.
            CartInfoManager.getInstance().mAddress = mDeliveryAddress
            val intent = Intent(this@SelectGood3Activity, GoodDetailActivity::class.java)
            // The position indexes mSkuDatas directly, since this adapter has no header.
            intent.putExtra("good_id", mSkuDatas[position].goodsId)
            intent.putExtra("sku_id", mSkuDatas[position].id)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        //点击添加到购物车
        mSkuAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.add -> {
                    //添加到购物车
                    CartInfoManager.getInstance().mAddress = mDeliveryAddress
                    // Kept in a field and handed to BuyUtils. BuyUtils.start opens the quantity
                    // flow, and its callback adds the chosen item to the cart.
                    mSkuId = mSkuDatas[position].id
                    // Sets the address in CartInfoManager first, then passes the tapped SKU id to
                    // BuyUtils.
                    val buyUtils = BuyUtils(this@SelectGood3Activity, mSkuId)
                    buyUtils.setListener(object : BuyUtils.CallBackListener {
                        override fun callback(item: OrderGoodItem) {
                            // The cart is changed through CartInfoManager.addItem on mSelectList.
                            // Then the totals and both lists are redrawn so the selected counts
                            // show.
                            CartInfoManager.getInstance().addItem(mSelectList, item)
                            refreshTotal()
                            mCategoryAdapter.notifyDataSetChanged()
                            mSkuAdapter.notifyDataSetChanged()
                        }
                    })
                    buyUtils.start()
                }

                else -> {
                }
            }
        }

        //加载更多
        mSkuAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // Advances the page before requesting; if the request fails, loadSkuList's onFailed
            // steps the page back.
            override fun onLoadMoreRequested() {
                mPage++
                loadSkuList()
            }

        }, findViewById(R.id.mRvSku))

        //展开品名
        findViewById<ImageView>(R.id.mImgShowGood).setOnClickListener {
            // Opens the goods name popup only when the category has names and the popup is not
            // already showing. The mask shown with it closes the popup when tapped.
            if (mGoodList.size > 0) {
                if (mGoodPopup == null || !mGoodPopup!!.isShowing) {
                    findViewById<View>(R.id.mViewMask).visibility = View.VISIBLE
                    showGoodSelectDialog()
                }
            }
        }

        //mask
        findViewById<View>(R.id.mViewMask).setOnClickListener {
            // Tapping the mask closes the popup and hides the mask.
            mGoodPopup?.dismiss()
            findViewById<View>(R.id.mViewMask).visibility = View.GONE
        }

        //show cart
        findViewById<RelativeLayout>(R.id.mViewCart).setOnClickListener {
            showCartDialog()
        }

        //前往确认页面
        findViewById<TextView>(R.id.mTvCartBuy).setOnClickListener {
            navigateToBuyRequest()
        }

        //刷新
        findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : RefreshLayout.OnRefreshListener {
            // Pull from the top moves to the previous category. At the first category the
            // indicator ends at once, because no load would end it.
            override fun onRefresh() {
                // Example: at index 2 this selects index 1 and loads its goods. loadSkuList ends
                // the indicator when mIsRefreshing is set.
                if (mCurrentSelectIndex > 0) {
                    mIsRefreshing = true
                    mCurrentSelectIndex--
                    mCategoryAdapter.selectIndex = mCurrentSelectIndex
                    mCategoryAdapter.notifyDataSetChanged()

                    // Reloads goods names and, through them, page 1 of SKUs for the new category.
                    getGoodList(mCategoryDatas[mCurrentSelectIndex].categoryId!!)
                } else {
                    findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh()
                }
            }

            // Pull from the bottom moves to the next category. At the last one the bottom
            // indicator ends at once.
            override fun onRefresh2() {

                // Example: with 4 categories, index 3 is the last, so 3 < 3 fails and the
                // indicator just ends.
                if (mCurrentSelectIndex < mCategoryDatas.size - 1) {
                    mCurrentSelectIndex++
                    mIsRefreshing2 = true
                    mCategoryAdapter.selectIndex = mCurrentSelectIndex
                    mCategoryAdapter.notifyDataSetChanged()

                    getGoodList(mCategoryDatas[mCurrentSelectIndex].categoryId!!)
                } else {
                    findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh2()
                }
            }

        })

    }

    /**
     * Opens checkout with the current cart. An empty cart does nothing.
     */
    private fun navigateToBuyRequest() {
        // The buy buttons keep their click listeners even when drawn as disabled, so this guard is
        // what blocks checkout.
        if (mSelectList.size == 0) {
            return
        }

        //将当前信息保存
        CartInfoManager.getInstance().mCartTempList = mSelectList
        CartInfoManager.getInstance().mAddress = mDeliveryAddress

        // When opened from the buy request screen, return RESULT_OK to it with the updated state
        // in CartInfoManager, instead of stacking a new one.
        if (mIsFromBuyRequest) {
            //从其他页面跳过来
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            //前往确认页面
            startActivity(Intent(this, BuyRequestActivity::class.java))
        }

    }


    //显示地址列表
    private fun showAddressListDialog() {
        // Address picker dialog. Only addresses with canBuy "1" can be picked; edit and add both
        // go to AddAddressActivity with CODE_ADD_ADDRESS.
        val view = layoutInflater.inflate(R.layout.dialog_address_select, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()

        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        // A fresh adapter per dialog, so listeners from earlier dialogs do not close over an old
        // dialog instance.
        mAddressAdapter = AddressAdapter3(mAddressDatas, true)
        rv.adapter = mAddressAdapter

        // Taps on addresses that cannot buy are ignored, so the dialog stays open.
        mAddressAdapter.setOnItemClickListener { adapter, view, position ->
            val canBuy = mAddressDatas[position].canBuy

            // Picking an address reloads categories for it, since categories, goods and SKUs are
            // requested with the address id.
            if ("1" == canBuy) {
                dialog.dismiss()
                mDeliveryAddress = mAddressDatas[position]
                findViewById<TextView>(R.id.mTvAddress).text = mDeliveryAddress?.memCityText + mDeliveryAddress?.memAreaText + mDeliveryAddress?.address

                findViewById<LinearLayout>(R.id.mViewNoAddress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.GONE
                loadCategory()
            }
        }

        // Edit passes type 1 and the address object to AddAddressActivity.
        mAddressAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.edit -> {
                    //编辑
                    dialog.dismiss()
                    val intent = Intent(this, AddAddressActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.putExtra("data", mAddressDatas[position])
                    startActivityForResult(intent, CODE_ADD_ADDRESS)
                }
            }
        }

        // The add entry starts AddAddressActivity without extras.
        view.findViewById<View>(R.id.view_add).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, AddAddressActivity::class.java)
            startActivityForResult(intent, CODE_ADD_ADDRESS)
        }

        dialog.show()
    }

    //从新增编辑地址页面回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled returns do nothing; on success the address list is fetched again and
        // loadAddressList picks the address anew.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Both add and edit use this code, so either one triggers the reload.
        if (requestCode == CODE_ADD_ADDRESS) {
            loadAddressList()
        }
    }

    //加载分类
    internal fun loadCategory() {
        // Loads categories for the chosen address and selects one, then continues to getGoodList.
        val addressId = mDeliveryAddress?.id

        // A null address id is passed as is.
        GoodService.selectCategory("1", "", addressId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // No categories for this address shows the not-available view, and the old
                        // category and SKU lists stay.
                        if (t == null || t.size == 0) {
                            findViewById<LinearLayout>(R.id.mViewNoAddress2).visibility = View.VISIBLE
                            return
                        }
                        // Filled in place, because the adapter holds this same list.
                        mCategoryDatas.clear()
                        mCategoryDatas.addAll(t)

                        if (mCategoryDatas.size >= 1) {
                            // Defaults to the first category. If several entries match
                            // mCategoryId, the last match wins, because the loop does not stop
                            // early.
                            var pos = 0
                            if (mCategoryId != null) {
                                mCategoryDatas.forEachIndexed { i, goodsCategory ->
                                    if (goodsCategory.categoryId == mCategoryId) {
                                        pos = i
                                    }
                                }
                            }
                            // The adapter index and mCurrentSelectIndex are kept equal, because
                            // loadSkuList reads the category at mCurrentSelectIndex.
                            mCategoryAdapter.setIndex(pos)
                            mCurrentSelectIndex = pos
                            mCategoryAdapter.notifyDataSetChanged()
                            // Continues the chain with the selected category's goods names.
                            getGoodList(mCategoryDatas[pos].categoryId!!)
                        } else {
                            mCategoryAdapter.notifyDataSetChanged()
                        }
                    }
                })

    }

    //根据分类获取商品
    private fun getGoodList(categoryId: String) {
        // Fetches goods names for a category, then reloads page 1 of SKUs unfiltered.
        val addressId = mDeliveryAddress?.id

        GoodService.getGoodList(categoryId, "", "", addressId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodItem>>() {
                    override fun onSucceed(t: List<GoodItem>?) {
                        // Cleared even on a null response, so the name tabs show only "全部".
                        mGoodList.clear()
                        if (t != null) {
                            mGoodList.addAll(t)
                        }
                        // Reset before refreshGood and loadSkuList, so the "全部" tab is drawn as
                        // selected and the SKU list is replaced, not appended to.
                        mPage = 1
                        mSelectGoodIndex = -1
                        refreshGood()
                        // Shown here; loadSkuList dismisses it on success or failure.
                        mLoadingDialog?.show()
                        loadSkuList()
                    }
                })
    }

    //刷新商品列表
    private fun refreshGood() {
        //选择商品
        findViewById<LinearLayout>(R.id.mViewGoodContainer).removeAllViews()

        // Rebuilds the name tabs from scratch. Child 0 is always "全部", and goods name i is child i
        // + 1.
        val height = DensityUtil.dip2px(this, 26f)
        val padding = DensityUtil.dip2px(this, 16f)
        val margin = DensityUtil.dip2px(this, 9f)

        //全部
        val tvAll = TextView(this)
        // Every tab gets a left margin; only the last one also gets a right margin.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height)
        params.leftMargin = margin
        tvAll.setPadding(padding, 0, padding, 0)
        tvAll.gravity = Gravity.CENTER
        tvAll.text = "全部"
        tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Highlighted when no name filter is active.
        if (mSelectGoodIndex == -1) {
            tvAll.setTextColor(Color.parseColor("#ffffff"))
            tvAll.setBackgroundResource(R.drawable.bg_good_select)
        } else {
            tvAll.setTextColor(Color.parseColor("#363636"))
            tvAll.setBackgroundResource(R.drawable.bg_good_select_no)
        }
        findViewById<LinearLayout>(R.id.mViewGoodContainer).addView(tvAll, params)

        // Tapping "全部" does nothing when it is already selected. Otherwise it clears the old
        // highlight and reloads page 1 without a filter.
        tvAll.setOnClickListener {
            if (mSelectGoodIndex != -1) {
                //取消选中
                tvAll.setTextColor(Color.parseColor("#ffffff"))
                tvAll.setBackgroundResource(R.drawable.bg_good_select)
                // The +1 skips the "全部" tab at child 0. Example: selected name 2 is child 3.
                val old = findViewById<LinearLayout>(R.id.mViewGoodContainer).getChildAt(mSelectGoodIndex + 1) as TextView
                old.setBackgroundResource(0)
                old.setTextColor(Color.parseColor("#363636"))
                mSelectGoodIndex = -1

                mPage = 1
                mLoadingDialog?.show()
                loadSkuList()
            }
        }

        // Adds one tab per goods name, after "全部".
        mGoodList.forEachIndexed { index, item ->
            val textView = TextView(this)

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height)
            params.leftMargin = margin
            // Example: with 3 names, only index 2 gets the right margin.
            if (index == mGoodList.size - 1) {
                params.rightMargin = margin
            } else {
                params.rightMargin = 0
            }

            textView.setPadding(padding, 0, padding, 0)
            textView.gravity = Gravity.CENTER
            textView.text = item.name
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

            if (mSelectGoodIndex == index) {
                textView.setBackgroundResource(R.drawable.bg_good_select)
                textView.setTextColor(Color.parseColor("#ffffff"))
            } else {
                textView.setBackgroundResource(0)
                textView.setTextColor(Color.parseColor("#363636"))
            }


            // Each tab captures its own index. Tapping the selected tab clears the filter and
            // highlights "全部"; tapping another moves the highlight there. Either way page 1
            // reloads.
            textView.setOnClickListener {
                // Child 0 is "全部", re-highlighted when the filter is cleared.
                val old = findViewById<LinearLayout>(R.id.mViewGoodContainer).getChildAt(0) as TextView
                // A second tap on the selected name clears the filter.
                if (mSelectGoodIndex == index) {
                    //取消
                    mSelectGoodIndex = -1
                    textView.setBackgroundResource(0)
                    textView.setTextColor(Color.parseColor("#363636"))
                    old.setBackgroundResource(R.drawable.bg_good_select)
                    old.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    //取消之前的选中
                    val old = findViewById<LinearLayout>(R.id.mViewGoodContainer).getChildAt(mSelectGoodIndex + 1) as TextView
                    // With no name selected, mSelectGoodIndex + 1 is 0, so this first resets "全部"
                    // before the lines below do the same.
                    old.setBackgroundResource(0)
                    old.setTextColor(Color.parseColor("#363636"))

                    //选中
                    textView.setBackgroundResource(R.drawable.bg_good_select)
                    textView.setTextColor(Color.parseColor("#ffffff"))

                    // "全部" is always un-highlighted once a specific name is chosen.
                    val all = findViewById<LinearLayout>(R.id.mViewGoodContainer).getChildAt(0) as TextView
                    all.setBackgroundResource(0)
                    all.setTextColor(Color.parseColor("#363636"))

                    // Set last, because the lookup above needed the previous index.
                    mSelectGoodIndex = index
                }

                // A filter change always restarts at page 1, so the old SKU rows are cleared.
                mPage = 1
                mLoadingDialog?.show()
                loadSkuList()
            }
            findViewById<LinearLayout>(R.id.mViewGoodContainer).addView(textView, params)
        }

    }

    //加载skuList
    internal fun loadSkuList() {
        // Requests one page of SKUs for the current category, filtered by the chosen goods name if
        // any. A null address id becomes an empty string here.
        val addressId = mDeliveryAddress?.id
                ?: ""
        // Holds at most one id: empty for "全部", otherwise the chosen name's id.
        val goodNameIds = mutableListOf<String>()
        if (mSelectGoodIndex >= 0) {
            goodNameIds.add(mGoodList[mSelectGoodIndex].id!!)
        }
        // Reads mCategoryDatas at mCurrentSelectIndex, so categories must be loaded before any SKU
        // request.
        GoodService.getSkuList(mPage, mLimit, addressId, mCategoryDatas[mCurrentSelectIndex].categoryId!!, goodNameIds)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SKuWithDealInfo>>() {
                    // Merges the page into mSkuDatas, ends any pull indicators, then sets the
                    // load-more state from the page size.
                    override fun onSucceed(t: ListData<SKuWithDealInfo>?) {
                        mLoadingDialog?.dismiss()
                        // Page 1 replaces the list; later pages append.
                        if (mPage == 1) {
                            mSkuDatas.clear()
                        }
                        // Ends the pull indicator started by onRefresh or onRefresh2, once data
                        // for the new category has arrived.
                        if (mIsRefreshing) {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh()
                            mIsRefreshing = false
                        }
                        if (mIsRefreshing2) {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh2()
                            mIsRefreshing2 = false
                        }
                        // Counts only this page's rows, which decide the empty and end states
                        // below.
                        val list: MutableList<SKuWithDealInfo> = mutableListOf()
                        if (t != null && t.list != null) {
                            list.addAll(t.list!!)
                            mSkuDatas.addAll(list)
                        }
                        // Elvis binds tighter than >, so this compares (total or 0) with rows
                        // held. Example: total 12 after one page of 5 gives 12 > 5, so more data.
                        if (t?.total ?: 0 > mSkuDatas.size) {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).setHasMoreData(true)
                        } else {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).setHasMoreData(false)
                        }

                        mSkuAdapter.notifyDataSetChanged()

                        // An empty first page shows the empty view. A page shorter than mLimit
                        // ends load-more; example: 2 rows with mLimit 5 ends it. A full page
                        // allows another load.
                        if (mPage == 1 && list.size == 0) {
                            showEmptyView(mSkuAdapter)
                        } else if (list.size < mLimit) {
                            mSkuAdapter.loadMoreEnd()
                        } else {
                            mSkuAdapter.loadMoreComplete()
                        }
                    }

                    // A failed page is rolled back so the next load-more asks for the same page
                    // again.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mLoadingDialog?.dismiss()
                        // Only load-more pages above 1 are rolled back; a failed page-1 load
                        // leaves the old rows shown.
                        if (mPage > 1) {
                            mPage--
                            mSkuAdapter.loadMoreFail()
                        }
                        if (mIsRefreshing) {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh()
                            mIsRefreshing = false
                        }
                        if (mIsRefreshing2) {
                            findViewById<RefreshLayout>(R.id.mRefreshLayout).endRefresh2()
                            mIsRefreshing2 = false
                        }
                    }

                })

    }

    //选择品名
    private fun showGoodSelectDialog() {
        // Builds the popup rows: "全部" at position 0, then copies of each goods name with their
        // selected flag set from mSelectGoodIndex.
        mGoodList2.clear()
        val all = GoodItem()
        all.name = "全部"
        // "全部" is marked when no filter is active.
        all.selected = mSelectGoodIndex == -1

        mGoodList2.add(all)
        // Copies the entries so the popup's selected flags do not touch mGoodList.
        mGoodList.forEachIndexed { index, item ->
            val goods = GoodItem()
            goods.name = item.name
            goods.id = item.id
            goods.selected = mSelectGoodIndex == index
            mGoodList2.add(goods)
        }

        val view = layoutInflater.inflate(R.layout.dialog_good_select, null)
        // A new PopupWindow each time, full width and content height.
        mGoodPopup = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A background drawable is set, here transparent, on the PopupWindow.
        mGoodPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val close = view.findViewById<View>(R.id.close)
        // Three columns of goods names.
        rv.layoutManager = MyGridLayoutManager(this, 3)
        rv.adapter = mGoodAdapter
        // Maps popup positions back to mGoodList indexes by subtracting 1. It then redraws the
        // tabs and reloads page 1.
        mGoodAdapter.setOnItemClickListener { adapter, view, position ->

            if (position == 0) {
                // Position 0 is "全部", which clears the filter.
                mSelectGoodIndex = -1
            } else if (mSelectGoodIndex == position - 1) {
                // Tapping the name that is already selected clears the filter. Example: with index
                // 1 selected, position 2 clears it.
                mSelectGoodIndex = -1
            } else {
                mSelectGoodIndex = position - 1
            }

            findViewById<View>(R.id.mViewMask).visibility = View.GONE
            mGoodPopup?.dismiss()
            refreshGood()

            mPage = 1
            mLoadingDialog?.show()
            loadSkuList()
        }

        close.setOnClickListener {
            mGoodPopup?.dismiss()
            findViewById<View>(R.id.mViewMask).visibility = View.GONE
        }

        // Shows the popup below the search bar, but not while the activity is finishing.
        if (mGoodPopup != null && !activity.isFinishing) {
            if (!mGoodPopup!!.isShowing) {
                mGoodPopup?.showAsDropDown(findViewById(R.id.mViewSearch))
            }
        }

    }

    //刷新总金额
    internal fun refreshTotal() {
        // Adds up the cart for the bottom bar. Example: 2 items at 3.5 and 1 at 10 give count 3
        // and total ¥17.00.
        var total = 0.0
        var count = 0
        // The total is the sum of quantity times unit price for each cart line.
        mSelectList.forEach {
            total += it.goodsNumber * it.goodsPrice
            count += it.goodsNumber
        }

        // The badge is hidden for an empty cart.
        if (count > 0) {
            findViewById<TextView>(R.id.mTvCartCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvCartCount).text = "" + count
        } else {
            findViewById<TextView>(R.id.mTvCartCount).visibility = View.GONE
        }

        // Formatted through NumberUtils.toString with 2 as its second argument.
        findViewById<TextView>(R.id.mTvTotalAmount).text = "¥" + NumberUtils.toString(total, 2)

        // Only the buy button's background changes; navigateToBuyRequest itself blocks an empty
        // cart.
        if (count == 0) {
            findViewById<TextView>(R.id.mTvCartBuy).setBackgroundResource(R.drawable.bg_buy_unable)
        } else {
            findViewById<TextView>(R.id.mTvCartBuy).setBackgroundResource(R.drawable.bg_buy)
        }
    }

    //////////////////////////////////////////////////////////////////////购物车弹窗

    //显示购物车弹窗
    private fun showCartDialog() {
        // Bottom sheet that lists the cart, with clear, remove, edit and checkout actions.
        val dialog = BottomDialog(this, true, true)
        val view = layoutInflater.inflate(R.layout.dialog_cart2, null)
        dialog.setView(view)

        // Stored in fields so refreshDialogCart can redraw this dialog after an edit or removal.
        mViewClear = view.findViewById(R.id.view_clear)
        mCartContainer = view.findViewById(R.id.ll_good_container)
        mViewScroll = view.findViewById(R.id.view_list_container)
        mCartEmpty = view.findViewById(R.id.view_empty)
        mTvCountDialog = view.findViewById<TextView>(R.id.tv_count)
        mTvTotalDialog = view.findViewById<TextView>(R.id.tv_total_amount)
        mTvBuyDialog = view.findViewById<TextView>(R.id.tv_buy)

        // Draws the rows and totals before the dialog is shown.
        refreshDialogCart()

        mViewClear?.setOnClickListener {
            //清空所有商品
            showClearDialog()
        }

        mTvBuyDialog?.setOnClickListener {
            //结算
            navigateToBuyRequest()
        }

        // Edits in the dialog refresh only the dialog, so the main bar and both lists are redrawn
        // when it closes.
        dialog.setOnDismissListener {
            refreshTotal()
            mCategoryAdapter.notifyDataSetChanged()
            mSkuAdapter.notifyDataSetChanged()
        }
        dialog.show()
    }

    //刷新购物车弹窗列表
    private fun refreshDialogCart() {
        // Rebuilds all rows from mSelectList. Indexes are captured per row, so a rebuild is needed
        // after any removal shifts positions.
        mCartContainer?.removeAllViews()
        val size = mSelectList.size
        // An empty cart hides the clear button and list, and shows the empty view.
        if (size > 0) {
            //存在商品
            mViewClear?.visibility = View.VISIBLE
            mViewScroll?.visibility = View.VISIBLE
            mCartEmpty?.visibility = View.GONE

            mTvBuyDialog?.setBackgroundResource(R.drawable.bg_buy)
            // One row per cart line. The row's remove and edit handlers capture its position in
            // mSelectList.
            mSelectList.forEachIndexed { index, item ->
                val view = LayoutInflater.from(this).inflate(R.layout.item_buy_good, null)
                val containerView: View = view.findViewById(R.id.view_container)
                val remove: View = view.findViewById(R.id.img_remove)
                val tvName: TextView = view.findViewById(R.id.tv_name)
                val tvNumber: TextView = view.findViewById(R.id.tv_number)
                val tvPrice: TextView = view.findViewById(R.id.tv_price)

                // Shows the title with the SKU text in brackets, the quantity in 件 and the unit
                // price.
                tvName.text = item.title + "(" + item.skuText + ")"
                tvNumber.text = item.goodsNumber.toString() + "件"
                tvPrice.text = "¥" + item.goodsPrice + "/件"

                // Asks for confirmation first; showRemoveDialog removes by this index.
                remove.setOnClickListener {
                    //删除该条数据
                    showRemoveDialog(index)
                }

                // Tapping the row opens BuyUtils with the current line to change it.
                containerView.setOnClickListener {
                    //点击容器 修改数据
                    showModifyDialog(index)
                }

                mCartContainer?.addView(view)
            }
        } else {
            mViewClear?.visibility = View.GONE
            mViewScroll?.visibility = View.GONE
            mCartEmpty?.visibility = View.VISIBLE

            mTvBuyDialog?.setBackgroundResource(R.drawable.bg_buy_unable)
        }

        // The dialog totals are always recomputed after the rows are drawn.
        refreshDialogTotal()
    }

    //修改某一项数据
    internal fun showModifyDialog(index: Int) {
        // BuyUtils gets the existing cart line; its callback hands the result and index to
        // CartInfoManager.modifyItem and then redraws.
        val utils = BuyUtils(this, mSelectList[index])
        utils.setListener(object : BuyUtils.CallBackListener {
            override fun callback(item: OrderGoodItem) {
                // The lists update here, but the main bar totals wait for the dialog's dismiss
                // listener.
                CartInfoManager.getInstance().modifyItem(mSelectList, item, index)
                refreshDialogCart()

                mCategoryAdapter.notifyDataSetChanged()
                mSkuAdapter.notifyDataSetChanged()
            }
        })
        utils.start()
    }

    //刷新dialog数据
    private fun refreshDialogTotal() {
        // Same sum as refreshTotal, but it writes to the dialog's own count and total views.
        var total = 0.0
        var count = 0
        mSelectList.forEach {
            total += it.goodsNumber * it.goodsPrice
            count += it.goodsNumber
        }

        // The dialog count is hidden when the cart is empty.
        if (count > 0) {
            mTvCountDialog?.visibility = View.VISIBLE
            mTvCountDialog?.text = "" + count
        } else {
            mTvCountDialog?.visibility = View.GONE
        }

        mTvTotalDialog?.text = "¥" + NumberUtils.toString(total, 2)
    }

    //删除一项dialog
    internal fun showRemoveDialog(index: Int) {
        // Confirms, then removes the line at index and rebuilds the rows so the remaining indexes
        // shift down.
        android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除此采购商品")
                .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                    //删除数据
                    mSelectList.removeAt(index)
                    // Rows are rebuilt so each row's captured index matches the shortened list.
                    refreshDialogCart()
                    mCategoryAdapter.notifyDataSetChanged()
                    mSkuAdapter.notifyDataSetChanged()
                })
                .setNegativeButton("取消", null)
                .create().show()
    }

    //清空数据dialog
    private fun showClearDialog() {
        // Confirms, then empties the cart in place; the adapters still hold the same list.
        android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除清空购物车？")
                .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                    mSelectList.clear()
                    // Redraws the dialog as empty; the main bar updates when the dialog closes.
                    refreshDialogCart()
                    mCategoryAdapter.notifyDataSetChanged()
                    mSkuAdapter.notifyDataSetChanged()
                })
                .setNegativeButton("取消", null)
                .create().show()
    }

}
