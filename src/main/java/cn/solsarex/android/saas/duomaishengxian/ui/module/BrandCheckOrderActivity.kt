/*
 * Runs the checkout screen for brand orders, where the user picks between a delivery order and a
 * per-store self-pickup order before paying. On start it reads the cart items and optional address
 * from the intent, then fires two independent server calculations whose replies can land in either
 * order: one fills mOrderInfo and the delivery views, the other fills mSelfInfo and the pickup
 * list. Address changes trigger both calculations again. Coupon picks return through
 * onActivityResult and trigger only the matching calculation. mMode decides which side's totals
 * are shown and which create call runs. A successful order opens the pay screen and closes this
 * one.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderInfo
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderResponse
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderSelf
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.FeeListData
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.SelectDeliveryAddressDialog
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SelfCheckAdapter
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser
import cn.solsarex.android.saas.duomaishengxian.util.NavigationUtils

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_brand_check_order.*

class BrandCheckOrderActivity : FullScreenActivity() {

    // Request codes passed to startActivityForResult; they are all distinct, and onActivityResult
    // tells the returning screen apart by them alone.
    private val CODE_COUPON_SELECT = 100
    private val CODE_LOGISTIC_COUPON_SELECT = 103
    private val CODE_COUPON_SELECT_SELF = 102
    private val REQUEST_ADD = 101


    // Latest delivery-side calculation; replaced whole on every calculateBrandCheckOrder reply and
    // read by the fee, coupon and switch handlers.
    private var mOrderInfo: BrandCheckOrderInfo? = null
    // Latest pickup-side calculation; only its orderTotalMoney is patched in place by
    // selfCalculate.
    private var mSelfInfo: BrandCheckOrderSelf? = null

    // Chosen delivery address; it may start null and is then filled from the server's default in
    // refreshUi.
    private var mAddress: DeliveryAddressItem? = null
    // Refund/notice config loaded once in getConfig; until it arrives the tip tap does nothing.
    private var mConfig: RefundInfo? = null

    // Cart lines from the intent; each needs a non-null id because the address flows collect them
    // with !!.
    private var mGoodList = ArrayList<CartItem>()
    // 0: delivery order, 1: self pickup order
    private var mMode = 1
    // Sent as 1 or 0 with both create calls.
    private var mIsFromCart = true

    // This exact list instance is handed to mAdapter below, so it must only be cleared and
    // refilled, never reassigned, or the adapter would keep showing the old list.
    private var mSelfDatas = ArrayList<BrandCheckOrderSelf.WareInfo>()
    private var mAdapter = SelfCheckAdapter(mSelfDatas)

    // Chosen coupon ids, null when none; both go into every delivery recalculation so the server
    // prices them in.
    private var mCouponId: String? = null
    private var mLogisticCouponId: String? = null
    // True when the last delivery calculation listed at least one usable coupon of that kind; the
    // coupon rows open the picker only when set.
    private var mHasCoupon = false
    private var mHasLogisticCoupon = false

    // Delivery-mode agreement checkbox, checked by default; pickup mode uses each store's own flag
    // instead.
    private var mIsProtocalSelect = true
    // Store row whose coupon picker is open, so the CODE_COUPON_SELECT_SELF result lands on that
    // row.
    private var mSelfCouponSelectIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_check_order)
        calculateViewHeight(mStatusView)
        // Defaults to true when the extra is absent.
        mIsFromCart = intent.getBooleanExtra("is_from_cart", true)
        val json = intent.getStringExtra("good_list")
        // With no good_list extra, mGoodList stays empty and both calculations are sent with no
        // items.
        if (!TextUtils.isEmpty(json)) {
            val list = JsonParser.jsonToList<CartItem>(json, object : TypeToken<List<CartItem>>() {}.type)
            mGoodList.clear()
            mGoodList.addAll(list)
        }
        // May be null; refreshAddress then returns early and refreshUi decides later between the
        // default address and the no-address view.
        mAddress = intent.getParcelableExtra("address")
        refreshAddress()
        mRv.isFocusableInTouchMode = false
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        getConfig()
        initEvent()
        // Both calculations start together and run independently; the switch stays inert until
        // both have answered.
        calculateBrandCheckOrder()
        calculateBrandCheckOrderSelf()
    }


    private fun getConfig() {
        // The reply is only stored; it is read on the next tap of mTvTip.
        OrderService.getRefundInfo().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RefundInfo>() {
                    override fun onSucceed(t: RefundInfo?) {
                        mConfig = t
                    }
                })

    }

    private fun initEvent() {
        // All validation and the choice between the two create calls happen inside createOrder.
        mTvConfirm.setOnClickListener {
            createOrder()
        }
        // Flips the delivery agreement flag and swaps the checkbox image to match.
        mImgProtocalSelect.setOnClickListener {
            if (mIsProtocalSelect) {
                mIsProtocalSelect = false
                mImgProtocalSelect.setImageResource(R.mipmap.select_no3)
            } else {
                mIsProtocalSelect = true
                mImgProtocalSelect.setImageResource(R.mipmap.select_yes3)
            }
        }
        mViewFee.setOnClickListener {
            // Ignored until the first delivery calculation has arrived; logisticsFeeList must then
            // be non-null or the !! below throws.
            val info = mOrderInfo ?: return@setOnClickListener
            val intent = Intent(this, FeeDetailActivity::class.java)
            val data = FeeListData()
            data.logisticsFeeList.addAll(info.logisticsFeeList!!)
            data.totalLogisticsFee = info.logisticsFee
            intent.putExtra("info", data as Serializable)
            startActivity(intent)
        }

        mViewAddress.setOnClickListener {
            showAddressDialog()
        }
        mTvTip.setOnClickListener {
            val config = mConfig ?: return@setOnClickListener
            CommonDialog(this, true, 1).
                    showDialog("配送服务须知", config.deliveryTip, "", "我知道了")
        }
        // Taps before both calculations have arrived change nothing here, so mMode keeps its last
        // value. A checked switch means pickup (1); unchecked means delivery (0). Each branch
        // redraws only its own totals, because the other refresh method returns early for the
        // wrong mode.
        mSwitch.setOnCheckedChangeListener { compoundButton, b ->
            if (mOrderInfo == null || mSelfInfo == null) return@setOnCheckedChangeListener
            mMode = if (b) 1 else 0
            if (mMode == 0) {
                mViewMode0.visibility = View.VISIBLE
                mViewMode1.visibility = View.GONE
                refreshTotalUi()
            } else {
                mViewMode0.visibility = View.GONE
                mViewMode1.visibility = View.VISIBLE
                refreshSelfTotalUi()
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.view__extra -> {
                    showExtraDialog(position)
                }
                R.id.iv_call -> {
                    CommonUtil.callPhone(this, mSelfDatas[position].zmdAddress?.phone)
                }

                R.id.tv_nav -> {
                    mSelfDatas[position].zmdAddress?.apply {
                        // Latitude and longitude are held as strings and parsed here; a null value
                        // throws through !!, and a non-numeric one throws NumberFormatException.
                        NavigationUtils.startNavigation(this@BrandCheckOrderActivity, latitude!!.toDouble(), longitude!!.toDouble())
                    }
                }
                R.id.tv_good_info -> {
                    CommonDialog(this, true, 1).showDialog("自提服务须知", mSelfDatas[position].selfOrderTimeTip, "", "我知道了")
                }
                R.id.view_coupon -> {
                    // The picker opens only when the adapter reports a usable coupon for this
                    // store. The row's current coupon id is passed so the picker can mark it.
                    val canUselist = mAdapter.getCanUseCouponList(position)
                    val corssList = mSelfDatas[position].cannotUse
                    if (canUselist.isNotEmpty()) {
                        val useData = Gson().toJson(canUselist)
                        val cannotUseData = Gson().toJson(corssList)
                        val intent = Intent(this, SelectCouponActivity::class.java)
                        intent.putExtra("id", mSelfDatas[position].selectCoupon?.id)
                        intent.putExtra("type", 1)
                        intent.putExtra("canuse_data", useData)
                        intent.putExtra("cannotuse_data", cannotUseData)
                        startActivityForResult(intent, CODE_COUPON_SELECT_SELF)
                        // Stored after the launch call; the result is always delivered later, so
                        // the index is in place when onActivityResult reads it.
                        mSelfCouponSelectIndex = position
                    }
                }
            }
        }
        mViewNoAddress.setOnClickListener {
            // The sku ids go to the add-address screen, the same list that showAddressDialog
            // sends.
            val skuIds = arrayListOf<String>()
            for (item in mGoodList) {
                skuIds.add(item.id!!)
            }
            val intent = Intent(this, AddAddressActivity::class.java)
            intent.putExtra("brand_flag", 1)
            intent.putStringArrayListExtra("sku_ids", skuIds)
            startActivityForResult(intent, REQUEST_ADD)

        }
        mViewCoupon.setOnClickListener {
            // Taps do nothing when the last calculation found no usable coupon or has not arrived
            // yet. Both usable and unusable lists are sent as JSON.
            if (mHasCoupon) {
                val info = mOrderInfo ?: return@setOnClickListener
                val useData = Gson().toJson(info.canUse)
                val cannotUseData = Gson().toJson(info.cannotUse)
                val intent = Intent(this, SelectCouponActivity::class.java)
                intent.putExtra("id", mCouponId)
                intent.putExtra("type", 1)
                intent.putExtra("canuse_data", useData)
                intent.putExtra("cannotuse_data", cannotUseData)
                startActivityForResult(intent, CODE_COUPON_SELECT)
            }
        }
        mViewLogisticCoupon.setOnClickListener {
            // Same flow as the goods coupon, but for logistics coupons; the result comes back
            // under CODE_LOGISTIC_COUPON_SELECT.
            if (mHasLogisticCoupon) {
                val info = mOrderInfo ?: return@setOnClickListener
                val useData = Gson().toJson(info.canUseLogistics)
                val cannotUseData = Gson().toJson(info.cannotUseLogistics)
                val intent = Intent(this, SelectCouponActivity::class.java)
                intent.putExtra("id", mLogisticCouponId)
                intent.putExtra("type", 1)
                intent.putExtra("canuse_data", useData)
                intent.putExtra("cannotuse_data", cannotUseData)
                startActivityForResult(intent, CODE_LOGISTIC_COUPON_SELECT)
            }
        }
    }

    // Edits the pickup contact for one store row. Fields are prefilled only when a name is already
    // set, which refreshSelfGoodUi does from the default address. Confirm rejects an empty name or
    // phone with a toast and keeps the dialog open. On success it writes both values into the row
    // and rebinds just that item with a payload.
    private fun showExtraDialog(position: Int) {
        var builder = AlertDialog.Builder(this)
        var dialog = builder.create()
        val view = layoutInflater.inflate(R.layout.dialog_self_extra, null)
        dialog.setView(view)
        var etvName = view.findViewById<EditText>(R.id.etv_name)
        var etvPhone = view.findViewById<EditText>(R.id.etv_phone)
        var tvCancel = view.findViewById<View>(R.id.tv_cancel)
        var tvConfirm = view.findViewById<View>(R.id.tv_confirm)
        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvPhone = view.findViewById<TextView>(R.id.tv_phone)

        if (!TextUtils.isEmpty(mSelfDatas[position].extraName)) {
            etvName.setText(mSelfDatas[position].extraName)
            etvPhone.setText(mSelfDatas[position].extraMobile)
        }
        // Clears focus from the edit fields and makes the labels focusable in touch mode, so focus
        // can rest on a label instead of a field.
        etvName.clearFocus()
        tvName.setFocusableInTouchMode(true)
        etvPhone.clearFocus()
        tvPhone.setFocusableInTouchMode(true)

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            val name = etvName.text.toString()
            val phone = etvPhone.text.toString()
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入提货人")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入联系电话")
                return@setOnClickListener
            }
            dialog.dismiss()

            mSelfDatas[position].extraName = name
            mSelfDatas[position].extraMobile = phone
            // The payload argument asks the adapter for a partial rebind of this row instead of a
            // full redraw.
            mAdapter.notifyItemChanged(position, "payload")
        }
        dialog.show()
    }

    // Sends the current cart, both coupon ids and the address id. On reply it refreshes the coupon
    // labels, the address and goods, then the totals. A coupon label is set to the usable count
    // only while no coupon of that kind is chosen, so a picked coupon's name stays shown. For
    // example, with mCouponId set and three usable coupons, mTvCouponDesc keeps the coupon name.
    private fun calculateBrandCheckOrder() {
        OrderService.calculateBrandCheckOrder(mGoodList, mCouponId, mLogisticCouponId, mAddress?.id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandCheckOrderInfo>() {
                    override fun onSucceed(t: BrandCheckOrderInfo?) {
                        mOrderInfo = t
                        // The elvis binds tighter than the comparison, so a null list counts as
                        // zero and falls into the else branch.
                        if (mOrderInfo?.canUse?.size ?: 0 > 0) {
                            mHasCoupon = true
                            if (TextUtils.isEmpty(mCouponId)) {
                                mTvCouponDesc.text = "" + mOrderInfo?.canUse?.size + "张可用"
                            }
                        } else {
                            mHasCoupon = false
                            mTvCouponDesc.text = "暂无可用"
                        }
                        if (mOrderInfo?.canUseLogistics?.size ?: 0 > 0) {
                            mHasLogisticCoupon = true
                            if (TextUtils.isEmpty(mLogisticCouponId)) {
                                mTvLogisticCouponDesc.text = "" + mOrderInfo?.canUseLogistics?.size + "张可用"
                            }
                        } else {
                            mHasLogisticCoupon = false
                            mTvLogisticCouponDesc.text = "暂无可用"
                        }
                        refreshUi()
                        refreshTotalUi()
                    }
                })
    }

    // Adopts the server's default address only when none is chosen yet, so an address the user
    // picked survives recalculation. Then it toggles the address views and rebuilds the goods rows
    // from scratch, one inflated row per sku.
    private fun refreshUi() {
        val info = mOrderInfo ?: return
        if (mAddress == null) {
            mAddress = info.defaultAddress
        }
        if (mAddress == null) {
            mViewNoAddress.visibility = View.VISIBLE
            mViewHasAddress.visibility = View.GONE
        } else {
            mViewNoAddress.visibility = View.GONE
            mViewHasAddress.visibility = View.VISIBLE
            refreshAddress()
        }
        // The container is emptied first, so repeated replies replace the rows instead of stacking
        // duplicates.
        mViewGoods.removeAllViews()
        if (info.skuList != null) {
            for (item in info.skuList!!) {
                val itemView = layoutInflater.inflate(R.layout.item_check_order, null)
                val imgBrand = itemView.findViewById<ImageView>(R.id.img_brand)
                val tvBrand = itemView.findViewById<TextView>(R.id.tv_brand)
                val imgGood = itemView.findViewById<ImageView>(R.id.img_good)
                val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
                val tvSpec = itemView.findViewById<TextView>(R.id.tv_spec)
                val tvNumber = itemView.findViewById<TextView>(R.id.tv_number)

                Glide.with(this).load(item.brandIcon).into(imgBrand)
                tvBrand.text = item.brandName
                Glide.with(this).load(item.goodsPic).into(imgGood)
                tvName.text = item.skuText
                tvPrice.text = Html.fromHtml(item.goodsPriceText)
                tvSpec.text = Html.fromHtml(item.sellBaseOnText)
                tvNumber.text = Html.fromHtml(item.goodsQtyText)
                mViewGoods.addView(itemView)
            }
        }
        mTvPredictTime.text = info.bestTimeText
        mTvOrderOriginMoney.text = Html.fromHtml(info.orderOriginMoney)
        // The logistics fee is shown in two places and both get the same value.
        mTvFee.text = "¥" + info.logisticsFee
        mTvFee2.text = "¥" + info.logisticsFee
        mTvTotalLength.text = "共" + info.chooseLength + "种"
    }

    // Returns in pickup mode because mTvOrderTotalPrice2 and mTvTotalLength2 are shared with
    // refreshSelfTotalUi; without this check a late delivery reply would overwrite the pickup
    // totals.
    private fun refreshTotalUi() {
        if (mMode == 1) return
        val info = mOrderInfo ?: return
        mTvGoodTotalPrice.text = "¥" + info.goodsTotalMoney
        mTvCoupon.text = "-¥" + info.orderDiscountMoney
        mTvLogisticCoupon.text = "-¥" + info.orderLogisticsDiscountMoney
        mTvOrderTotalPrice.text = "¥" + info.orderTotalMoney
        mTvOrderTotalPrice2.text = "¥" + info.orderTotalMoney
        mTvTotalLength2.text = "共" + info.chooseLength + "种"
    }

    // The default badge shows only when isdefault is exactly the string "1". The full address is
    // built by joining province, city, area and street with no separators.
    private fun refreshAddress() {
        val address = mAddress ?: return
        if (address.isdefault == "1") {
            mTvDefaultAddress.visibility = View.VISIBLE
        } else {
            mTvDefaultAddress.visibility = View.GONE
        }
        mTvAddressName.text = address.name
        mTvAddressMobile.text = address.phone
        mTvAddress.text = address.memProvinceText + address.memCityText + address.memAreaText + address.address
    }

    // Checks the current mode's rules before building a request. In pickup mode every store must
    // be agreed and carry a contact name and phone; with an empty store list both loops pass. For
    // example, with three stores and one unchecked, isSelectAll ends false and a toast stops the
    // order.
    private fun createOrder() {
        if (mMode == 0) {
            if (!mIsProtocalSelect) {
                ToastUtils.show("请勾选同意服务须知")
                return
            }
            if (mAddress == null) {
                ToastUtils.show("请先选择收货地址")
                return
            }
        }
        if (mMode == 1) {
            var isSelectAll = true
            for (item in mSelfDatas) {
                isSelectAll = isSelectAll && item.isProtocalSelect
            }
            if (!isSelectAll) {
                ToastUtils.show("请勾选同意服务须知")
                return
            }
            for (item in mSelfDatas) {
                if (TextUtils.isEmpty(item.extraName) || TextUtils.isEmpty(item.extraMobile)) {
                    ToastUtils.show("请填写预留信息")
                    return
                }
            }
        }
        val observable = if (mMode == 0) {
            // An empty address id is sent if mAddress is null. The check above already returns in
            // that case for this mode.
            OrderService.createBrandOrder1(mGoodList, mAddress?.id ?: "", mEtvRemark.text.toString(), if (mIsFromCart) 1 else 0, mCouponId, mLogisticCouponId)
        } else {
            OrderService.createBrandOrder2(mSelfDatas, if (mIsFromCart) 1 else 0)
        }
        observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandCheckOrderResponse>() {
                    override fun onSucceed(order: BrandCheckOrderResponse?) {
                        order ?: return

                        // Any running activity whose class name contains MainActivity is cast and
                        // asked to reload its cart with argument 3.
                        var list = CommonUtil.getAllActivitys()
                        for (i in list) {
                            if (i.getLocalClassName().contains("MainActivity")) {
                                (i as MainActivity).getCartList(3)
                            }
                        }
                        // Collects every order number, and keeps one order id only when exactly
                        // one order came back. For example, an order split across two stores gives
                        // two numbers and a null orderId. totalFee must be non-null for the !! in
                        // the pay call.
                        var orderIds = arrayListOf<String>()
                        if (order.brandOrderList != null) {
                            for (i in order.brandOrderList!!) {
                                orderIds.add(i.brandOrderNumber!!)
                            }
                        }
                        var orderId: String? = null
                        if (order.brandOrderList != null && order.brandOrderList!!.size == 1) {
                            orderId = order.brandOrderList!!.get(0).brandOrderId
                        }
                        PayModeActivity.gotoPayModeActivity2(this@BrandCheckOrderActivity, orderIds.toTypedArray(), orderId, 3, order.totalFee!!, "", order.orderExpiration, 1)
                        finish()
                    }
                })
    }


    // Opens the address picker for the current skus. Add and edit both return through REQUEST_ADD.
    // Picking a different address, compared by id, recalculates both sides; picking the same one
    // does nothing.
    private fun showAddressDialog() {
        val skuIds = arrayListOf<String>()
        for (item in mGoodList) {
            skuIds.add(item.id!!)
        }
        val dialog = SelectDeliveryAddressDialog(this, skuIds)
        dialog.show()
        dialog.setListener(object : SelectDeliveryAddressDialog.Listener {
            override fun onAddClick() {
                val intent = Intent(this@BrandCheckOrderActivity, AddAddressActivity::class.java)
                intent.putExtra("brand_flag", 1)
                intent.putStringArrayListExtra("sku_ids", skuIds)
                startActivityForResult(intent, REQUEST_ADD)
            }

            override fun onEditClick(data: DeliveryAddressItem?) {
                val intent = Intent(this@BrandCheckOrderActivity, AddAddressActivity::class.java)
                // Edit mode is opened without sku_ids or brand_flag, unlike the add path.
                intent.putExtra("type", 1)
                intent.putExtra("data", data)
                startActivityForResult(intent, REQUEST_ADD)

            }

            override fun onItemClick(data: DeliveryAddressItem?) {
                if (data?.id != mAddress?.id) {
                    mAddress = data
                    refreshAddress()
                    calculateBrandCheckOrder()
                    calculateBrandCheckOrderSelf()
                }
            }
        })

    }

    // Results other than RESULT_OK are ignored, so a cancelled picker changes nothing. A returned
    // address replaces mAddress and reruns both calculations. If the result has no address,
    // mAddress becomes null and refreshUi falls back to the server's default.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_ADD) {
            mAddress = data?.getParcelableExtra<DeliveryAddressItem?>("data")
            refreshAddress()
            calculateBrandCheckOrder()
            calculateBrandCheckOrderSelf()
        } else if (requestCode == CODE_COUPON_SELECT) {
            // A null coupon clears the choice and restores the count or empty label. Either way
            // the delivery side is recalculated with the new id.
            val item = data?.getSerializableExtra("data") as? CouponItem
            if (item == null) {
                mCouponId = null
                if (mHasCoupon) {
                    mTvCouponDesc.text = "" + mOrderInfo?.canUse?.size + "张可用"
                } else {
                    mTvCouponDesc.text = "暂无可用"
                }
            } else {
                mTvCouponDesc.text = item.name
                mCouponId = item.id
            }
            calculateBrandCheckOrder()
        } else if (requestCode == CODE_LOGISTIC_COUPON_SELECT) {
            val item = data?.getSerializableExtra("data") as? CouponItem
            if (item == null) {
                mLogisticCouponId = null
                if (mHasLogisticCoupon) {
                    mTvLogisticCouponDesc.text = "" + mOrderInfo?.canUseLogistics?.size + "张可用"
                } else {
                    mTvLogisticCouponDesc.text = "暂无可用"
                }
            } else {
                mTvLogisticCouponDesc.text = item.name
                mLogisticCouponId = item.id
            }
            calculateBrandCheckOrder()
        } else if (requestCode == CODE_COUPON_SELECT_SELF) {
            // A null result clears this store's coupon; selfCalculate then reprices all stores
            // with their current selections.
            val item = data?.getSerializableExtra("data") as? CouponItem
            mSelfDatas[mSelfCouponSelectIndex].selectCoupon = item
            selfCalculate()
        }
    }

    // Sends the cart and address id. The reply replaces mSelfInfo, rebuilds the store rows and
    // updates the pickup totals, which show only in mode 1.
    private fun calculateBrandCheckOrderSelf() {
        OrderService.calculateBrandCheckOrderSelf(mGoodList, mAddress?.id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandCheckOrderSelf>() {
                    override fun onSucceed(t: BrandCheckOrderSelf?) {
                        mSelfInfo = t
                        refreshSelfGoodUi()
                        refreshSelfTotalUi()
                    }
                })
    }

    // Replaces the rows only when the reply has a list. Each new row gets its contact prefilled
    // from the default address when there is one. Rows come from the reply, so contacts the user
    // typed and per-store coupons picked earlier are replaced on every recalculation.
    private fun refreshSelfGoodUi() {
        if (mSelfInfo == null) return
        val info = mSelfInfo!!
        val address = info.defaultAddress
        if (info.brandOrderList != null) {
            mSelfDatas.clear()
            mSelfDatas.addAll(info.brandOrderList!!)
            if (address != null) {
                for (item in mSelfDatas) {
                    item.extraName = address.name
                    item.extraMobile = address.phone
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    // Mirror of refreshTotalUi: returns in delivery mode so the shared total labels keep showing
    // the delivery figures.
    private fun refreshSelfTotalUi() {
        if (mMode == 0) return
        val info = mSelfInfo ?: return
        mTvOrderTotalPrice2.text = "¥" + info.orderTotalMoney
        mTvTotalLength2.text = "共" + info.chooseLength + "种"
    }

    // Reprices the current store rows, coupons included, and copies the amounts back into the
    // existing row objects so typed contacts and coupon picks are kept. Values are matched by
    // position, which relies on the reply listing the stores in the same order and at least as
    // many as mSelfDatas; brandOrderList must also be non-null.
    private fun selfCalculate() {
        OrderService.selfCalculate(mSelfDatas)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandCheckOrderSelf>() {
                    override fun onSucceed(t: BrandCheckOrderSelf?) {
                        t ?: return
                        if (mSelfInfo != null) {
                            // Only the overall total is patched; the rest of mSelfInfo keeps the
                            // values from the last full calculation.
                            mSelfInfo!!.orderTotalMoney = t.orderTotalMoney
                        }
                        var index = 0
                        for (item in mSelfDatas) {
                            item.goodsTotalMoney = t.brandOrderList!!.get(index).goodsTotalMoney
                            item.orderDiscountMoney = t.brandOrderList!!.get(index).orderDiscountMoney
                            item.orderTotalMoney = t.brandOrderList!!.get(index).orderTotalMoney
                            index++
                        }
                        // Every row is rebound with the same payload used by the contact dialog,
                        // so each gets a partial update.
                        mAdapter.notifyItemRangeChanged(0, mSelfDatas.size, "payload")
                        refreshSelfTotalUi()
                    }
                })
    }
}
