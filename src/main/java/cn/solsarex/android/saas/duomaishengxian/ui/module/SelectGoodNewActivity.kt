/*
 * Runs a three-step purchase flow (choose a good in a category, choose its spec, then view
 * details) inside one container. All three fragments are added once and hidden, and each step
 * change hides one and shows another, so the fragments are never recreated. mCurrentIndex records
 * the visible step and must change together with every hide/show. The fragments' listeners and the
 * back key move between steps. Data gathered on the way (good id, name, place, address, SKU) is
 * handed forward to the next fragment. It ends by returning the chosen item to the caller or by
 * opening BuyRequestActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.GoodCategoryFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.GoodDetailFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.GoodSpecFragment

class SelectGoodNewActivity : FullScreenActivity() {

    private var mIsFromBuyRequest = false  // 是否从要货单新增商品界面进入
    private var mIsBackDirect = false // 为true时，在商品详情页返回直接弹出退出提示
    private var mOrderCount = 0 // 新建订单数量

    private var mGoodId: String? = null // 再次购买商品id
    private var mGoodName: String? = null // 再次购买商品标题
    private var mSkuId: String? = null // 再次购买商品SKUid
    private var mOrderGoodItem: OrderGoodItem? = null  // 要货单进入传来的商品
    private var mAddress2: AddressItem? = null  // 要货单进入传来的地址

    /**
     * Place and delivery address are set only when the category step's next is clicked, so they
     * stay null if the flow starts at step 1 or 2.
     */
    private var mPlace: String? = null
    private var mAddress: DeliveryAddressItem? = null
    /**
     * Visible step: 0 category, 1 spec, 2 detail; onBackPressed branches on it.
     */
    private var mCurrentIndex: Int = 0

    private var mCategoryId: String? = null
    /**
     * Set only from the address chosen in the category step; no intent extra fills it.
     */
    private var mAddressId: String? = null

    private var mGoodCateFragment = GoodCategoryFragment()
    private var mGoodSpecFragment = GoodSpecFragment()
    private var mGoodDetailFragment = GoodDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_good_new)
        // Starting step: 0 is category, 1 is spec, any other value is detail.
        val index = intent.getIntExtra("index", 0)
        mIsFromBuyRequest = intent.getBooleanExtra("is_from_buy_request", false)
        mIsBackDirect = intent.getBooleanExtra("is_back_direct", false)

        mOrderCount = intent.getIntExtra("order_count", 0)

        mGoodId = intent.getStringExtra("good_id")
        mGoodName = intent.getStringExtra("good_name")
        mSkuId = intent.getStringExtra("sku_id")
        mCategoryId = intent.getStringExtra("category_id")

        // A missing extra, or one of another type, leaves these null because of the safe cast.
        mOrderGoodItem = intent.getSerializableExtra("order_good_item") as? OrderGoodItem
        mAddress2 = intent.getSerializableExtra("address") as? AddressItem

        initFragment(index)
        initEvent()
    }

    /**
     * Must run before initEvent in onCreate. Fragment arguments are set here, before the fragments
     * are added in the transaction below.
     */
    private fun initFragment(index: Int) {
        // An order item from the buy-request screen overrides the sku_id extra and passes its
        // number and price to the detail fragment.
        mOrderGoodItem?.let {
            val bundle = Bundle()
            bundle.putInt("number", it.goodsNumber)
            bundle.putDouble("price", it.goodsPrice)
            mGoodDetailFragment.arguments = bundle
            mSkuId = it.skuId
        }

        // The count is passed only when positive, so the category fragment gets no arguments by
        // default.
        if (mOrderCount > 0) {
            val bundle = Bundle()
            bundle.putInt("order_count", mOrderCount)
            mGoodCateFragment.arguments = bundle
        }

        // Adding all three and hiding them all lets each branch below show exactly one.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, mGoodCateFragment)
                .add(R.id.fl_container, mGoodSpecFragment)
                .add(R.id.fl_container, mGoodDetailFragment)
                .hide(mGoodCateFragment)
                .hide(mGoodSpecFragment)
                .hide(mGoodDetailFragment)

        if (index == 0) {  // 采购首页
            mCategoryId?.let {
                // Reuses the bundle holding order_count when there is one, so that both keys
                // survive. For example, order_count 3 plus a category_id gives one bundle with
                // both.
                val bundle = mGoodCateFragment.arguments ?: Bundle()
                bundle.putString("category_id", it)
                mGoodCateFragment.arguments = bundle
            }

            transaction.show(mGoodCateFragment)
                    .commit()
        } else if (index == 1) {  // 商品选规格
            mCurrentIndex = 1
            transaction.show(mGoodSpecFragment)
                    .commit()
            mGoodSpecFragment.setGoodInfo(mGoodId ?: "", mGoodName ?: "", mPlace, mAddressId)
        } else {  // 商品详情
            mCurrentIndex = 2
            transaction.show(mGoodDetailFragment)
                    .commit()
            mAddressId?.let {
                mGoodDetailFragment.setInfo(mSkuId ?: "", mAddressId ?: "")
                // 为了往后退时可以正确显示数据
                mGoodSpecFragment.setGoodInfo(mGoodId ?: "", mGoodName ?: "", mPlace, mAddressId)
            } ?: run {
                // With an address extra, the detail fragment gets that address item. Otherwise it
                // gets the SKU with an empty address id.
                mAddress2?.let {
                    mGoodDetailFragment.setInfo2(mSkuId ?: "", it)
                    // 为了往后退时可以正常显示数据
                    mGoodSpecFragment.setGoodInfo(mGoodId ?: "", mGoodName ?: "", mPlace, mAddressId)
                } ?: run {
                    mGoodDetailFragment.setInfo(mSkuId ?: "", mAddressId ?: "")
                    mGoodSpecFragment.setGoodInfo(mGoodId ?: "", mGoodName ?: "", mPlace, mAddressId)
                }

            }
        }
    }

    private fun initEvent() {
        mGoodCateFragment.setListener(object : GoodCategoryFragment.Listener {
            // Saves place and address for later steps and for the final result, then shows the
            // spec step for the chosen good.
            override fun onNextClick(data: GoodItem, place: String?, address: DeliveryAddressItem) {
                mCurrentIndex = 1

                mPlace = place
                mAddress = address
                mAddressId = address.id
                supportFragmentManager.beginTransaction()
                        .hide(mGoodCateFragment)
                        .show(mGoodSpecFragment)
                        .commit()
                mGoodId = data.id
                mGoodName = data.name
                mGoodSpecFragment.setGoodInfo(data.id ?: "", data.name ?: "", mPlace, mAddressId)
            }

            // Back from the first step closes at once when opened from a buy request; otherwise it
            // asks first.
            override fun onPreClick() {
                if (mIsFromBuyRequest) {
                    finish()
                } else {
                    showCloseDialog()
                }
            }
        })

        mGoodSpecFragment.setListener(object : GoodSpecFragment.Listener {
            override fun onPreClick() {
                mCurrentIndex = 0
                supportFragmentManager.beginTransaction()
                        .hide(mGoodSpecFragment)
                        .show(mGoodCateFragment)
                        .commit()
            }

            // Keeps the chosen SKU and gives it to the detail fragment with the address id, or an
            // empty string if no address was chosen.
            override fun onNextClick(skuId: String) {
                mCurrentIndex = 2
                supportFragmentManager.beginTransaction()
                        .hide(mGoodSpecFragment)
                        .show(mGoodDetailFragment)
                        .commit()

                mSkuId = skuId

                mGoodDetailFragment.setInfo(skuId, mAddressId ?: "")
            }
        })

        mGoodDetailFragment.setListener(object : GoodDetailFragment.Listener {
            override fun onPreClick() {
                if (mIsBackDirect) { // 若为true，向上返回时弹出退出提示
                    showCloseDialog()
                } else {
                    mCurrentIndex = 1
                    supportFragmentManager.beginTransaction()
                            .hide(mGoodDetailFragment)
                            .show(mGoodSpecFragment)
                            .commit()
                }
            }

            // Both paths send the item under "data" and mAddress under "address". The address is
            // null unless the category step was passed through.
            override fun onNextClick(data: OrderGoodItem) {
                if (mIsFromBuyRequest) {
                    val intent = Intent()
                    intent.putExtra("data", data)
                    intent.putExtra("address", mAddress)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // The flow is finished after starting the next screen, so back from there does
                    // not return here.
                    val intent = Intent(this@SelectGoodNewActivity, BuyRequestActivity::class.java)
                    intent.putExtra("data", data)
                    intent.putExtra("address", mAddress)
                    startActivity(intent)
                    finish()
                }

            }
        })
    }

    /**
     * Mirrors the fragments' own back handlers: 2 goes to 1 (or asks when mIsBackDirect), 1 goes
     * to 0, and 0 finishes or asks. super is not called, so the back key never closes the screen
     * without these rules.
     */
    override fun onBackPressed() {
        if (mCurrentIndex == 2) {
            if (mIsBackDirect) { // 若为true，向上返回时弹出退出提示
                showCloseDialog()
            } else {
                mCurrentIndex = 1
                supportFragmentManager.beginTransaction()
                        .hide(mGoodDetailFragment)
                        .show(mGoodSpecFragment)
                        .commit()
            }
        } else if (mCurrentIndex == 1) {
            mCurrentIndex = 0

            supportFragmentManager.beginTransaction()
                    .hide(mGoodSpecFragment)
                    .show(mGoodCateFragment)
                    .commit()
        } else {
            if (mIsFromBuyRequest) {
                finish()
            } else {
                showCloseDialog()
            }
        }
    }

    /**
     * Confirms leaving: the positive button finishes the activity, and the negative one only
     * dismisses the dialog.
     */
    private fun showCloseDialog() {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出我要采购")
                .setPositiveButton("退出") { dialog, which ->
                    finish()
                }
                .setNegativeButton("继续采购") { dialog, which ->

                }.create()
                .show()
    }

    companion object {
        /**
         * Opens the flow at the detail step for a past order's SKU. There is no address extra, so
         * the detail fragment gets an empty address id. Since is_back_direct is absent, back goes
         * to the spec step, which is prefilled with the order's good id and title.
         */
        fun buyAgain(context: Context, orderItem: OrderItem) {
            val intent = Intent(context, SelectGoodNewActivity::class.java)
            intent.putExtra("sku_id", orderItem.skuId)
            intent.putExtra("good_id", orderItem.goodsId)
            intent.putExtra("good_name", orderItem.goodsTitle)
            intent.putExtra("index", 2)
            context.startActivity(intent)
        }
    }
}
