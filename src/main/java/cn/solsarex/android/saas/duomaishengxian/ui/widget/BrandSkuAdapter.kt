/*
 * Lists purchasable brand SKUs under section headers, each row with images, HTML spec, price and
 * minimum texts, and a quantity stepper. The minus and plus buttons, the minimum-limit image and
 * typing in the number field all write goodsQty on the shared BrandSkuItem. Each click also
 * refreshes its row with a payload, so onBindViewHolder redraws only the quantity area, and then
 * reports to the Listener. Typed input is debounced through one pending MyRunnable held by the
 * adapter, and mPendingItem records its item, so editing a different row flushes the earlier edit
 * first.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuEntity
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrandSkuAdapter(data: List<BrandSkuEntity>) : BaseSectionQuickAdapter<BrandSkuEntity, BaseViewHolder>(R.layout.item_brand_sku, R.layout.item_brand_sku_head, data) {
    /**
     * Stays null until setListener is called; every call uses ?., so events are dropped until
     * then.
     */
    private var mListener: Listener? = null
    /**
     * Created with no Looper argument, so it posts to the constructing thread's Looper. It delays
     * MyRunnable by 2000 ms.
     */
    private var mHandler = Handler()
    private var mPosition: Int = 0

    /**
     * Header rows show only the entity's header text.
     */
    override fun convertHead(helper: BaseViewHolder, item: BrandSkuEntity) {
        val tvMonth = helper.getView<TextView>(R.id.tv_month)
        tvMonth.text = item.header
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // A null or empty payload list does a full bind through convertHead or convert. The clicks
        // below pass "payload", so they take the partial path.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            // Partial refresh: only update the quantity area
            val brandInfo = mData[position].t
            val llPrice = holder.getView<View>(R.id.view_price)
            val etvNumber = holder.getView<EditText>(R.id.etv_number)
            val tvMinLimit = holder.getView<ImageView>(R.id.tv_min_limit)

            // Same rule as convert: a quantity of 0 or less swaps the stepper for the
            // minimum-limit image.
            if (brandInfo.goodsQty <= 0) {
                llPrice.visibility = View.GONE
                tvMinLimit.visibility = View.VISIBLE
            } else {
                llPrice.visibility = View.VISIBLE
                tvMinLimit.visibility = View.GONE
                etvNumber.setText("" + brandInfo.goodsQty)
                etvNumber.setSelection(etvNumber.text.toString().length)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: BrandSkuEntity) {
        val brandInfo = item.t
        val imgBrand = helper.getView<ImageView>(R.id.img_brand)
        Glide.with(mContext)
                .load(brandInfo.brandIcon)
                .into(imgBrand)

        val tvBrand = helper.getView<TextView>(R.id.tv_brand_name)
        tvBrand.text = brandInfo.brandName

        val imgGoods = helper.getView<ImageView>(R.id.img_goods)
        Glide.with(mContext)
                .load(brandInfo.goodsPic)
                .into(imgGoods)

        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = brandInfo.skuText

        val tvSpecification = helper.getView<TextView>(R.id.tv_spec)
        tvSpecification.text = Html.fromHtml(brandInfo.sellBaseOnText)

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = Html.fromHtml(brandInfo.goodsPriceText)

        val tvMinCount = helper.getView<TextView>(R.id.tv_min_count)
        tvMinCount.text = Html.fromHtml(brandInfo.buyLimitMinText)

        val imgMinus = helper.getView<ImageView>(R.id.img_minus)
        val imgAdd = helper.getView<ImageView>(R.id.img_add)

        val etvNumber = helper.getView<EditText>(R.id.etv_number)

        val llPrice = helper.getView<View>(R.id.view_price)

        val tvMinLimit = helper.getView<ImageView>(R.id.tv_min_limit)

        val imgTitle = helper.getView<ImageView>(R.id.img_title)

        if (TextUtils.isEmpty(brandInfo.titleIcon)) {
            imgTitle.visibility = View.GONE
        } else {
            imgTitle.visibility = View.VISIBLE
            Glide.with(mContext)
                    .load(brandInfo.titleIcon)
                    .into(imgTitle)
        }
        (etvNumber.getTag(R.id.etv_number) as? TextWatcher)?.let { etvNumber.removeTextChangedListener(it) }
        // The line above detaches the watcher stored in the view tag by an earlier bind of this
        // recycled field. That watcher holds the old row's item, so the setText below cannot reach
        // it.
        if (brandInfo.goodsQty <= 0) {
            llPrice.visibility = View.GONE
            tvMinLimit.visibility = View.VISIBLE
        } else {
            llPrice.visibility = View.VISIBLE
            tvMinLimit.visibility = View.GONE
            etvNumber.setText("" + brandInfo.goodsQty)
            // Puts the cursor after the last digit.
            etvNumber.setSelection(etvNumber.text.toString().length)
        }

        // Captured once at bind time; the click listeners and the runnable below all report this
        // value.
        val layoutPosition = helper.layoutPosition
        val viewLine = helper.getView<View>(R.id.line)
        // mData counts header entries too; only its last entry hides the divider.
        if (layoutPosition == mData.size - 1) {
            viewLine.visibility = View.INVISIBLE
        } else {
            viewLine.visibility = View.VISIBLE
        }


        imgMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Dropping below the minimum purchase quantity removes the item
                if (brandInfo.goodsQty - 1 <= 0 || brandInfo.goodsQty - 1 < brandInfo.buyLimitMin) {
                    // Example with buyLimitMin 5: a quantity of 5 would become 4, which is below
                    // 5, so it is set to 0 and reported as a delete. A quantity of 6 simply
                    // becomes 5.
                    brandInfo.goodsQty = 0
                    // The row is redrawn before the listener is told, so the stepper is already
                    // hidden when onDelete runs.
                    notifyItemChanged(layoutPosition, "payload")
                    mListener?.onDelete(layoutPosition)
                } else {
                    brandInfo.goodsQty -= 1
                    notifyItemChanged(layoutPosition, "payload")
                    mListener?.onNumberChange(layoutPosition)
                }
            }
        })

        imgAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Example with stock 10 and quantity 10: 11 is greater than 10, so a toast shows
                // the stock and nothing changes.
                if (brandInfo.goodsQty + 1 > brandInfo.stock) {
                    ToastUtils.show("剩余库存${brandInfo.stock}")
                    return
                }
                brandInfo.goodsQty += 1
                notifyItemChanged(layoutPosition, "payload")
                mListener?.onNumberChange(layoutPosition)
            }
        })

        tvMinLimit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Jumps straight to the minimum purchase quantity and reports it as add-to-cart
                // rather than as a number change.
                brandInfo.goodsQty = brandInfo.buyLimitMin
                notifyItemChanged(layoutPosition, "payload")
                mListener?.onAddCart(layoutPosition)
            }
        })

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Ignores changes made while the field is unfocused.
                if (!etvNumber.hasFocus()) return
                val input = etvNumber.text.toString()
                // An empty field counts as 0.
                val money = if (!TextUtils.isEmpty(input)) {
                    Integer.parseInt(input)
                } else {
                    0
                }
                // Input above stock puts the stored quantity back into the field and returns
                // without scheduling anything.
                if (money > brandInfo.stock) {
                    ToastUtils.show("剩余库存${brandInfo.stock}")
                    etvNumber.setText("" + brandInfo.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                    return
                }
                // Debounce: apply the typed quantity only after 2 seconds without further input
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable)
                    // A pending edit for a different item is applied at once, not cancelled, so
                    // switching rows within 2 seconds keeps it. The done flag in MyRunnable stops
                    // it from running twice.
                    if (mPendingItem !== brandInfo) mRunnable?.run()
                }
                // The runnable copies the text now. If "1" then "12" is typed within 2 s, only the
                // "12" runnable remains.
                mRunnable = MyRunnable(etvNumber, brandInfo, mListener, layoutPosition)
                mPendingItem = brandInfo
                mHandler.postDelayed(mRunnable, 2000)
            }
        }

        // Only watch text changes while the field has focus, so programmatic updates are ignored
        etvNumber.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    etvNumber.addTextChangedListener(textWatcher)
                } else {
                    etvNumber.removeTextChangedListener(textWatcher)
                }
            }
        }
        // Kept in the view tag so the next bind of this view can detach it.
        etvNumber.setTag(R.id.etv_number, textWatcher)
        // If the field already has focus, the focus listener will not fire, so the watcher is
        // attached here.
        if (etvNumber.hasFocus()) {
            etvNumber.addTextChangedListener(textWatcher)
        }


    }

    /**
     * Replaces any earlier listener.
     */
    fun setListener(l: Listener) {
        mListener = l
    }


    /**
     * Shared by all rows, so at most one typed edit is pending at a time.
     */
    var mRunnable: MyRunnable? = null
    /**
     * The item the pending runnable belongs to; compared by identity.
     */
    private var mPendingItem: BrandSkuItem? = null

    /**
     * Keeps the field and item from scheduling time, together with the text the field held then.
     */
    class MyRunnable(etv: EditText, item: BrandSkuItem, listener: Listener?, pos: Int) : Runnable {
        private var data: BrandSkuItem = item
        private var etvNumber = etv
        /**
         * Copied at construction, so later typing does not change what this runnable applies.
         */
        private var typedText = etv.text.toString()
        /**
         * Makes run one-shot; later calls return at once.
         */
        private var done = false
        private var mListener: Listener? = null
        private var position: Int = 0

        init {
            mListener = listener
            position = pos
        }

        override fun run() {
            if (done) return
            done = true
            val input = typedText
            val money = if (!TextUtils.isEmpty(input)) {
                Integer.parseInt(input)
            } else {
                0
            }
            // Acts only when the typed number differs from the current quantity and the item's
            // state is "1"; otherwise it does nothing.
            if (money != data.goodsQty && data.state == "1") {
                // Example with buyLimitMin 5: typing 3 sets the quantity to 5, rewrites the field
                // and reports the change.
                if (money < data.buyLimitMin) {
                    ToastUtils.show("最低起购量${data.buyLimitMin}")
                    data.goodsQty = data.buyLimitMin
                    etvNumber.setText("" + data.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                    mListener?.onNumberChange(position)
                } else if (money > data.stock) {
                    ToastUtils.show("剩余库存${data.stock}")
                    etvNumber.setText("" + data.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                    return
                } else {
                    // A value within range is stored and reported.
                    data.goodsQty = money
                    mListener?.onNumberChange(position)
                }


            }
        }

    }

    /**
     * Each callback receives the layout position captured when the row was bound. onDelete follows
     * a quantity set to 0, onAddCart follows a tap on the minimum-limit image, and onNumberChange
     * covers every other quantity change.
     */
    interface Listener {
        fun onNumberChange(position: Int)
        fun onAddCart(position: Int)
        fun onDelete(position: Int)
    }
}
