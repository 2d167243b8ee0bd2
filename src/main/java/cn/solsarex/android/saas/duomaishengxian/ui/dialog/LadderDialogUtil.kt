/*
 * Shows a bottom dialog for picking how many units of one SKU to buy, with its ladder price list,
 * and then either adds that amount to the cart over the network or opens the order check screen.
 * showAddDialog builds the view and uses info.goodsQty as the working quantity, which the minus
 * and plus buttons, the text watcher and the delayed MyRunnable all read and write. Typed input is
 * checked against stock at once and against the minimum only after a two-second pause, through the
 * shared mHandler and mRunnable. The confirm button checks the typed number again before branching
 * on type.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandCheckOrderActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.widget.LadderAdapter
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bumptech.glide.Glide
import com.google.gson.Gson

class LadderDialogUtil(context: Context) {
    lateinit var mContext: Context
    lateinit var mSkuId: String
    lateinit var mHandler: Handler
    var mNumber: Int = 0
    var dialog: AlertDialog? = null
    var mAdapter: LadderAdapter? = null
    var mSelectIndex: Int = 0

    init {
        this.mContext = context
        // Handler() with no Looper binds to the thread that builds this object, so it must be
        // built on the UI thread for the posted MyRunnable to touch views.
        mHandler = Handler()
    }

    /**
     * @param type 0 加入购物车  1 直接购买
     */
    fun showAddDialog(info: BrandSkuItem, type: Int) {
        // Kept for addTocart, which runs later from the confirm listener; the !! throws if the SKU
        // has no id.
        mSkuId = info.id!!
        mNumber = info.goodsQty
        dialog = BottomDialog(mContext, true, true)
        val inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_brand_add, null)
        dialog?.setView(inflate)
        val imgGoods = inflate.findViewById<ImageView>(R.id.img_goods)
        val tvName = inflate.findViewById<TextView>(R.id.tv_name)
        val tvPrice = inflate.findViewById<TextView>(R.id.tv_price)
        val tvMinCount = inflate.findViewById<TextView>(R.id.tv_min_count)
        val imgClose = inflate.findViewById<ImageView>(R.id.img_close)
        val imgMinus = inflate.findViewById<ImageView>(R.id.img_minus)
        val imgAdd = inflate.findViewById<ImageView>(R.id.img_add)
        val etvNumber = inflate.findViewById<EditText>(R.id.etv_number)
        val tvTotalPrice = inflate.findViewById<TextView>(R.id.tv_total_price)
        val tvConfirm = inflate.findViewById<TextView>(R.id.tv_confirm)
        val rv = inflate.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(mContext, 3)
        mAdapter = LadderAdapter(info.goodsSkuLadderPriceTextList!!)
        rv.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->

        }
        info.goodsQty = 0
        if (!TextUtils.isEmpty(info.goodsPic)) {
            Glide.with(mContext).load(info.goodsPic).into(imgGoods)
        } else {
            // Falls back to the first photo when goodsPic is empty, which throws if photoList is
            // null or empty.
            Glide.with(mContext).load(info.photoList!![0]).into(imgGoods)
        }
        tvName.text = info.skuText
        tvPrice.text = "¥" + NumberUtils.toString(info.goodsPrice, 2)
        tvMinCount.text = Html.fromHtml(info.buyLimitMinText)
        // The quantity starts at the minimum; for example buyLimitMin 5 and goodsPrice 2.5 show
        // "5" and a total of ¥12.50.
        info.goodsQty = info.buyLimitMin
        var number = info.buyLimitMin.toString() + ""
        etvNumber.setText(number)
        etvNumber.setSelection(number.length)
        tvTotalPrice.text = "¥" + NumberUtils.toString(info.goodsPrice * info.buyLimitMin, 2)

        imgClose.setOnClickListener { v ->
            dialog?.dismiss()
        }
        imgMinus.setOnClickListener { v ->
            if ((info.goodsQty - 1) < info.buyLimitMin) {
                ToastUtils.show("购买量不能低于起批量")
            } else {
                info.goodsQty = info.goodsQty - 1
                // setText fires afterTextChanged below, so each button step also schedules a
                // delayed MyRunnable check.
                etvNumber.setText(info.goodsQty.toString() + "")
                etvNumber.setSelection(etvNumber.text.toString().length)
                tvTotalPrice.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
            }
        }
        imgAdd.setOnClickListener { v ->
            if ((info.goodsQty + 1) > info.stock) {
                ToastUtils.show("库存不足")
            } else {
                info.goodsQty = info.goodsQty + 1
                etvNumber.setText(info.goodsQty.toString() + "")
                etvNumber.setSelection(etvNumber.text.toString().length)
                tvTotalPrice.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
            }
        }
        etvNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text counts as 0, and toInt throws NumberFormatException on text that is
                // not an Int, including numbers too large for Int.
                var goodGty = if (!TextUtils.isEmpty(etvNumber.text.toString())) etvNumber.text.toString().toInt() else 0
                if (goodGty > info.stock) {
                    ToastUtils.show("剩余库存" + info.stock)
                    // Restores the last accepted goodsQty; this setText re-enters the watcher,
                    // which then passes the stock check and schedules a check.
                    etvNumber.setText(info.goodsQty.toString() + "")
                    etvNumber.setSelection(etvNumber.text.toString().length)
                    return
                }
                // Debounce: each edit cancels the pending check and posts a new one, so the
                // minimum is enforced only two seconds after the last keystroke. Typing "12" with
                // minimum 5 is not forced up to 5 after the "1".
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable)
                }
                mRunnable = MyRunnable(etvNumber, info, tvTotalPrice)
                mHandler.postDelayed(mRunnable, 2000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        tvConfirm.setOnClickListener { v ->
            val number = if (!TextUtils.isEmpty(etvNumber.text.toString())) etvNumber.text.toString().toInt() else 0
            if (number < info.buyLimitMin) {
                ToastUtils.show("购买量不能低于起批量")
            } else if (number > info.stock) {
                ToastUtils.show("库存不足")
            } else {
                info.goodsQty = number
                if (type == 0) {
                    // The dialog stays open here and is dismissed only when the cart request
                    // succeeds.
                    addTocart(info.goodsQty)
                } else {
                    dialog?.dismiss()
                    val intent = Intent(mContext, BrandCheckOrderActivity::class.java)
                    intent.putExtra("is_from_cart", false)
                    // Only these fields are copied; the item goes as a one-element JSON list under
                    // "good_list", with is_from_cart false telling the order screen it did not
                    // come from the cart.
                    val cartInfo = CartItem()
                    cartInfo.goodsPrice = info.goodsPrice
                    cartInfo.goodsQty = info.goodsQty
                    cartInfo.brandIcon = info.brandIcon
                    cartInfo.brandName = info.brandName
                    cartInfo.goodsPic = info.goodsPic
                    cartInfo.skuText = info.skuText
                    cartInfo.id = info.id
                    cartInfo.sellBaseOnText = info.sellBaseOnText
                    var goodsList = java.util.ArrayList<CartItem>()
                    goodsList.add(cartInfo)
                    intent.putExtra("good_list", Gson().toJson(goodsList))
                    mContext.startActivity(intent)
                }
            }
        }

        dialog?.show()
    }

    private fun addTocart(number: Int) {
        // The quantity is sent as a string; the mSkuId set by showAddDialog is used, so this must
        // run after it.
        BrandService.addToCart(mSkuId, "" + number).compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showToast(): Boolean {
                        return false
                    }

                    // The server's error message is shown as a short toast centred on the screen.
                    override fun onApiException(code: String, errMsg: String?, t: Any?) {
                        super.onApiException(code, errMsg, t)
                        var toast = Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }

                    override fun onSucceed(t: Any?) {
                        dialog?.dismiss()
                        // After a successful add, each open activity whose class name contains
                        // "MainActivity" is cast to MainActivity and asked to reload its cart list
                        // with 2.
                        var activityList = CommonUtil.getAllActivitys()
                        for (a in activityList) {
                            if (a.localClassName.contains("MainActivity")) {
                                (a as MainActivity).getCartList(2)
                            }
                        }
                    }
                })
    }

    /**
     * Holds the pending delayed check so the watcher can remove it before posting the next one.
     */
    private var mRunnable: MyRunnable? = null

    /**
     * Runs after typing pauses: below the minimum it resets both the text and goodsQty to
     * buyLimitMin, above stock it puts back the last goodsQty, and otherwise it accepts the typed
     * value. It then recomputes the total, so typing 3 with minimum 5 and price 2 ends at "5" and
     * ¥10.00.
     */
    class MyRunnable(etv: EditText, data: BrandSkuItem, tvPrice: TextView) : Runnable {
        var etvNumber = etv
        var info = data
        var tvTotalPrice = tvPrice

        override fun run() {
            var goodGty = if (!TextUtils.isEmpty(etvNumber.text.toString())) etvNumber.text.toString().toInt() else 0
            if (goodGty < info.buyLimitMin) {
                ToastUtils.show("最低起购量" + info.buyLimitMin)
                // This setText triggers the watcher again and schedules one more run, which then
                // accepts the minimum.
                etvNumber.setText("" + info.buyLimitMin)
                info.goodsQty = info.buyLimitMin
            } else if (goodGty > info.stock) {
                ToastUtils.show("剩余库存" + info.stock)
                etvNumber.setText("" + info.goodsQty)
                etvNumber.setSelection(etvNumber.text.toString().length)
            } else {
                info.goodsQty = goodGty
            }
            tvTotalPrice.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
        }
    }
}
