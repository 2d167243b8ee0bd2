/*
 * Binds shopping-cart rows, each with a select icon, goods and brand images, price texts and a
 * quantity editor with minus and plus buttons. A full bind goes through convert, while quantity
 * changes call notifyItemChanged with a payload so that onBindViewHolder refreshes only the
 * quantity, select icon and tip. Button taps change goodsQty at once; typed quantities are
 * debounced on the shared Handler and applied later by MyRunnable. Changes and deletions are
 * reported to the Listener set through setListener, and mMode, set through setMode, switches how
 * select icons and tips are shown.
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
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CartAdapter(data: MutableList<CartItem>) : BaseQuickAdapter<CartItem, BaseViewHolder>(R.layout.item_brand_cart, data) {
    /**
     * 编辑/完成模式
     */
    private var mMode: Int = 0
    /**
     * Stays null until setListener is called, so every call site checks for null first.
     */
    private var mListener: Listener? = null
    /**
     * One Handler is shared by every row and mRunnable holds the most recently posted commit.
     * Typing in a row cancels only that row's own pending commit.
     */
    private var mHandler: Handler = Handler()
    var mRunnable: MyRunnable? = null

    /**
     * onNumberChange receives the position whose goodsQty changed; onDelete receives the id of a
     * row the minus button removes, and is called before that row leaves mData.
     */
    interface Listener {
        fun onNumberChange(position: Int)

        fun onDelete(id: String)
    }

    /**
     * A non-empty payload comes from this adapter's own notifyItemChanged calls, so only the parts
     * a quantity change affects are redrawn; images, texts and listeners from the last full bind
     * stay as they are.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            val imgSelect = holder.getView<ImageView>(R.id.img_select)
            val tvSaleOut = holder.getView<TextView>(R.id.tv_sale_out)
            val etvNumber = holder.getView<EditText>(R.id.etv_number)
            val item = mData[position]

            // If the field has focus, its watcher is attached, so this setText posts a commit with
            // the same value; MyRunnable then does nothing because num equals goodsQty.
            etvNumber.setText("" + item.goodsQty)
            etvNumber.setSelection(etvNumber.text.toString().length)
            if (mMode == 0) {
                if (item.state == "1") {
                    imgSelect.visibility = View.VISIBLE
                    tvSaleOut.visibility = View.GONE
                } else {
                    imgSelect.visibility = View.GONE
                    tvSaleOut.visibility = View.VISIBLE
                }
            } else {
                imgSelect.visibility = View.VISIBLE
                tvSaleOut.visibility = View.GONE
            }
            // && binds tighter than ||, so the unchecked icon shows whenever the row is
            // unselected, and in mode 0 also whenever a tip is present.
            if (mMode == 0 && !TextUtils.isEmpty(item.tipText) || !item.isSelect) {
                imgSelect.setImageResource(R.mipmap.select_no)
            } else {
                imgSelect.setImageResource(R.mipmap.select_yes)
            }
            val tvTip = holder.getView<TextView>(R.id.tv_tip)
            if (mMode == 0) {
                if (TextUtils.isEmpty(item.tipText)) {
                    tvTip.visibility = View.GONE
                } else {
                    tvTip.visibility = View.VISIBLE
                    tvTip.text = item.tipText
                }
            } else {
                tvTip.visibility = View.GONE
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        val tvSaleOut = helper.getView<TextView>(R.id.tv_sale_out)
        if (mMode == 0) {
            if (item.state == "1") {
                imgSelect.visibility = View.VISIBLE
                tvSaleOut.visibility = View.GONE
            } else {
                imgSelect.visibility = View.GONE
                tvSaleOut.visibility = View.VISIBLE
            }
        } else {
            imgSelect.visibility = View.VISIBLE
            tvSaleOut.visibility = View.GONE
        }
        if (mMode == 0 && !TextUtils.isEmpty(item.tipText) || !item.isSelect) {
            imgSelect.setImageResource(R.mipmap.select_no)
        } else {
            imgSelect.setImageResource(R.mipmap.select_yes)
        }
        val imgGood = helper.getView<ImageView>(R.id.img_good)
        Glide.with(mContext).load(item.goodsPic).into(imgGood)
        val imgBrand = helper.getView<ImageView>(R.id.img_brand)
        Glide.with(mContext).load(item.brandIcon).into(imgBrand)
        val tvBrand = helper.getView<TextView>(R.id.tv_brand)
        tvBrand.text = item.brandName
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.skuText
        val tvSpec = helper.getView<TextView>(R.id.tv_spec)
        tvSpec.text = Html.fromHtml(item.sellBaseOnText)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = Html.fromHtml(item.goodsPriceText)
        val imgMinus = helper.getView<ImageView>(R.id.img_minus)
        val imgAdd = helper.getView<ImageView>(R.id.img_add)
        val etvNumber = helper.getView<EditText>(R.id.etv_number)
        val tvRecentTitle = helper.getView<TextView>(R.id.tv_recent_title)
        val viewPrice = helper.getView<View>(R.id.view_price)
        val tvRecommend = helper.getView<TextView>(R.id.tv_recommend)
        // Only state "1" shows the recent-price block; any other state shows the recommend view in
        // its place.
        if (item.state == "1") {
            tvRecentTitle.visibility = View.VISIBLE
            viewPrice.visibility = View.VISIBLE
            tvRecommend.visibility = View.GONE
        } else {
            tvRecentTitle.visibility = View.GONE
            viewPrice.visibility = View.GONE
            tvRecommend.visibility = View.VISIBLE
        }
        // The position is captured once per bind; the click handlers and watcher below keep it
        // until the row is bound again.
        val position = helper.layoutPosition
        (etvNumber.getTag(R.id.etv_number) as? TextWatcher)?.let { etvNumber.removeTextChangedListener(it) }
        etvNumber.setText("" + item.goodsQty)
        etvNumber.setSelection(etvNumber.text.toString().length)
        imgMinus.setOnClickListener {
            // The row is deleted when one less would reach zero or fall below buyLimitMin, e.g.
            // goodsQty 3 with buyLimitMin 3 gives 2 < 3.
            if (item.goodsQty - 1 <= 0 || item.goodsQty - 1 < item.buyLimitMin) {
                if (mListener != null) {
                    mListener!!.onDelete(mData[position].id!!)
                }
                mData.removeAt(position)
                // A full refresh rebinds every row, so each row captures its new position after
                // the removal.
                notifyDataSetChanged()
            } else {
                // Caps the quantity at stock, e.g. goodsQty 5 with stock 3 gives 4 >= 3, so
                // goodsQty becomes 3.
                if (item.goodsQty - 1 >= item.stock) {
                    item.goodsQty = item.stock
                } else {
                    item.goodsQty = item.goodsQty - 1
                }
                // Clearing the tip lets the payload rebind hide it.
                item.tipText= ""
                notifyItemChanged(position, "payload")
                if (null != mListener) {
                    mListener!!.onNumberChange(position)
                }
            }
        }
        imgAdd.setOnClickListener {
            if (item.goodsQty + 1 > item.stock) {
                ToastUtils.show("剩余库存${item.stock}")
            } else {
                // Jumps straight up to the minimum, e.g. goodsQty 0 with buyLimitMin 5 gives 1 <=
                // 5, so goodsQty becomes 5.
                if (item.goodsQty + 1 <= item.buyLimitMin) {
                    item.goodsQty = item.buyLimitMin
                } else {
                    item.goodsQty = item.goodsQty + 1
                }
                item.tipText= ""
                notifyItemChanged(position, "payload")
                if (null != mListener) {
                    mListener!!.onNumberChange(position)
                }
            }
        }
        // A new watcher is built on every bind, so it refers to this bind's item and position.
        val watcher = object : TextWatcher {
            // Holds only this row's last runnable, so cancelling it leaves other rows' pending
            // commits alone.
            private var pending: MyRunnable? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Programmatic setText calls on a field without focus are ignored; only the user's
                // edits post commits.
                if (!etvNumber.hasFocus()) {
                    return
                }
                val numStr = etvNumber.text.toString()
                // An empty field counts as 0, which MyRunnable later raises to buyLimitMin.
                val num: Int = if (!TextUtils.isEmpty(numStr)) numStr.toInt() else 0
                if (num <= item.stock) {
                    pending?.let { mHandler.removeCallbacks(it) }
                    mRunnable = MyRunnable(etvNumber, item, mListener, position, this@CartAdapter)
                    pending = mRunnable
                    // The commit runs 2000 ms after the last keystroke, because each new keystroke
                    // cancels the previous one.
                    mHandler.postDelayed(mRunnable, 2000)
                } else {
                    ToastUtils.show("剩余库存${item.stock}")
                    // Restores the last stored quantity; that setText runs this method again, now
                    // with an in-stock value.
                    etvNumber.setText("" + item.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                }
            }
        }
        // The watcher is attached only while the field has focus, and removed when focus is lost.
        etvNumber.onFocusChangeListener = object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    etvNumber.addTextChangedListener(watcher)
                } else {
                    etvNumber.removeTextChangedListener(watcher)
                }
            }
        }
        // Stored so that the next bind of this view can remove it at the top of the quantity
        // setup.
        etvNumber.setTag(R.id.etv_number, watcher)
        // A field that already has focus gets no new focus event, so the watcher is attached here.
        if (etvNumber.hasFocus()) {
            etvNumber.addTextChangedListener(watcher)
        }

        val tvTip = helper.getView<TextView>(R.id.tv_tip)
        if (mMode == 0) {
            if (TextUtils.isEmpty(item.tipText)) {
                tvTip.visibility = View.GONE
            } else {
                tvTip.visibility = View.VISIBLE
                tvTip.text = item.tipText
            }
        } else {
            tvTip.visibility = View.GONE
        }

        val viewLine = helper.getView<View>(R.id.mViewLine)
        // Hides the divider under the last row only.
        if (helper.layoutPosition == mData.size - 1) {
            viewLine.visibility = View.INVISIBLE
        } else {
            viewLine.visibility = View.VISIBLE
        }
        // Taps on these views are delivered to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_recommend)
                .addOnClickListener(R.id.container)
    }

    /**
     * Commits a typed quantity after the debounce. It uses the field's text as it was when it was
     * posted. It acts only if the value changed and the item's state is "1".
     */
    class MyRunnable(private val etvNumber: EditText, private val data: CartItem, private val mListener: Listener?, private val position: Int, private val adapter: CartAdapter) : Runnable {
        /**
         * Read when the runnable is created, so later keystrokes do not change what this instance
         * applies.
         */
        private val numStr = etvNumber.text.toString()

        override fun run() {
            val num: Int = if (!TextUtils.isEmpty(numStr)) numStr.toInt() else 0
            // For example, with buyLimitMin 5 and "2" typed, goodsQty becomes 5 and the field is
            // reset; with stock 10 and "7" typed, goodsQty becomes 7.
            if (num != data.goodsQty && data.state == "1") {
                if (num < data.buyLimitMin) {
                    ToastUtils.show("最低起购量${data.buyLimitMin}")
                    data.goodsQty = data.buyLimitMin
                    etvNumber.setText("" + data.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                    mListener?.onNumberChange(position)
                } else if (num <= data.stock) {
                    data.goodsQty = num
                    if(!TextUtils.isEmpty(data.tipText)){
                        data.tipText = ""
                        // Redraws the row through the payload path so the cleared tip disappears.
                        adapter.notifyItemChanged(position, "payload")
                    }
                    mListener?.onNumberChange(position)
                }else{
                    ToastUtils.show("剩余库存${data.stock}")
                    etvNumber.setText("" + data.goodsQty)
                    etvNumber.setSelection(etvNumber.text.toString().length)
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; MyRunnable instances already posted keep the listener they
     * were built with.
     */
    fun setListener(l: Listener) {
        mListener = l
    }

    /**
     * 设置编辑模式
     */
    fun setMode(mode: Int) {
        // Only stores the mode; rows show it when they are next bound, so the caller must refresh
        // the list.
        mMode = mode
    }
}
