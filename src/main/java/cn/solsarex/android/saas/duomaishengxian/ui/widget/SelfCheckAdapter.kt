/*
 * Binds a checkout list in which each entry is one store's order: pickup address and hours, a
 * contact line, an editable remark, a protocol checkbox, the goods rows, the coupon status and the
 * money totals. convert does the full bind. Toggling the checkbox posts a payload, so
 * onBindViewHolder takes a partial path that redraws only the checkbox, contact, coupon and
 * totals. The remark is written straight back into the entry through a TextWatcher kept in the
 * view's tag. getCanUseCouponList serves both paths and counts the entry's coupons that no other
 * entry has selected, so a selection elsewhere changes this count.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderSelf
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelfCheckAdapter(data: MutableList<BrandCheckOrderSelf.WareInfo>): BaseQuickAdapter<BrandCheckOrderSelf.WareInfo, BaseViewHolder>(R.layout.item_info_check_self, data) {

    /**
     * A non-empty payload list, such as the one the checkbox toggle in convert posts, takes the
     * partial branch. That branch rewrites only text and images, so the remark EditText keeps its
     * state and the goods rows are not inflated again. An empty list falls back to the full bind
     * through convert.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, position)
        }else{
            var item = mData[position]
            var imgProtocol = holder.getView<ImageView>(R.id.img_protocol)
            if (item.isProtocalSelect){
                imgProtocol.setImageResource(R.mipmap.select_yes3)
            }else{
                imgProtocol.setImageResource(R.mipmap.select_no3)
            }
            var tvExtra = holder.getView<TextView>(R.id.tv_extra)
            if (TextUtils.isEmpty(item.extraName)) {
                tvExtra.text = ""
            }else{
                tvExtra.text = "${item.extraName}    ${item.extraMobile}"
            }
            var tvCoupon = holder.getView<TextView>(R.id.mTvCouponDesc)
            if(item.selectCoupon == null){
                // The count is recomputed on every bind because another entry's selection may have
                // taken one of this entry's coupons.
                var canuse = getCanUseCouponList(holder.layoutPosition).size
                if (canuse > 0){
                    tvCoupon.text = "${canuse}张可用"
                }else{
                    tvCoupon.text = "暂无可用"
                }
            }else{
                tvCoupon.text = item.selectCoupon?.name
            }
            holder.getView<TextView>(R.id.mTvGoodTotalPrice).text = "¥${item.goodsTotalMoney}"
            holder.getView<TextView>(R.id.mTvCoupon).text = "-¥${item.orderDiscountMoney}"
            holder.getView<TextView>(R.id.mTvOrderTotalPrice).text = "¥${item.orderTotalMoney}"
        }
    }

    override fun convert(helper: BaseViewHolder, item: BrandCheckOrderSelf.WareInfo) {
        helper.getView<TextView>(R.id.tv_ware_name).text = item.zmdAddress?.label
        helper.getView<TextView>(R.id.tv_address).text= "${item.zmdAddress?.memProvinceText}${item.zmdAddress?.memCityText}${item.zmdAddress?.memAreaText}${item.zmdAddress?.address}"
        helper.getView<TextView>(R.id.tv_ware_time).text = "营业时间:${item.zmdAddress?.businessStartTime}-${item.zmdAddress?.businessEndTime}"
        helper.getView<TextView>(R.id.tv_best_time).text = Html.fromHtml(item.bestTimeText)
        var tvExtra = helper.getView<TextView>(R.id.tv_extra)
        if (TextUtils.isEmpty(item.extraName)) {
            tvExtra.text = ""
        }else{
            tvExtra.text = "${item.extraName}    ${item.extraMobile}"
        }
        // Holders are recycled, so the watcher stored under this view's tag is removed before
        // setText. This keeps watchers from stacking up across binds and stops setText from firing
        // an old one.
        val etvRemark = helper.getView<EditText>(R.id.etv_remark)
        (etvRemark.getTag(R.id.etv_remark) as? TextWatcher)?.let { etvRemark.removeTextChangedListener(it) }
        etvRemark.setText(item.remark)
        helper.getView<TextView>(R.id.mTvMobile).text = item.zmdAddress?.phone
        val remarkWatcher = object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The entry is looked up by the holder's position when the text changes, so the
                // remark goes to whichever entry the holder currently shows.
                var item = mData[helper.layoutPosition]
                item.remark = etvRemark.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        // The watcher is stored so the next bind of this holder can find it and remove it.
        etvRemark.setTag(R.id.etv_remark, remarkWatcher)
        etvRemark.addTextChangedListener(remarkWatcher)
        var imgProtocol = helper.getView<ImageView>(R.id.img_protocol)
        if (item.isProtocalSelect){
            imgProtocol.setImageResource(R.mipmap.select_yes3)
        }else{
            imgProtocol.setImageResource(R.mipmap.select_no3)
        }

        //协议
        imgProtocol.setOnClickListener {
            // Flips the flag on the captured entry, then notifies with a payload so only the
            // partial branch of onBindViewHolder runs.
            item.isProtocalSelect = !item.isProtocalSelect
            notifyItemChanged(helper.layoutPosition,"payload")
        }
        //商品列表
        val llItem = helper.getView<LinearLayout>(R.id.ll_item)
        // Clears rows inflated by an earlier bind of this recycled holder before adding one row
        // per sku. A null skuList leaves the container empty.
        llItem.removeAllViews()
        item.skuList?.forEach {
            var itemView = LayoutInflater.from(mContext).inflate(R.layout.item_check_order,null)
            var imgBrand = itemView.findViewById<ImageView>(R.id.img_brand)
            var brandName = itemView.findViewById<TextView>(R.id.tv_brand)
            var imgGood = itemView.findViewById<ImageView>(R.id.img_good)
            var tvName = itemView.findViewById<TextView>(R.id.tv_name)
            var tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
            var tvSpec = itemView.findViewById<TextView>(R.id.tv_spec)
            var tvNumber = itemView.findViewById<TextView>(R.id.tv_number)
            Glide.with(mContext).load(it.brandIcon).into(imgBrand)
            brandName.text = it.brandName
            Glide.with(mContext).load(it.goodsPic).into(imgGood)
            tvName.text = it.skuText
            tvPrice.text = Html.fromHtml(it.goodsPriceText)
            tvSpec.text = Html.fromHtml(it.sellBaseOnText)
            tvNumber.text = Html.fromHtml(it.goodsQtyText)
            llItem.addView(itemView)
        }
        //优惠券
        var tvCoupon = helper.getView<TextView>(R.id.mTvCouponDesc)
        if(item.selectCoupon == null){
            var canuse = getCanUseCouponList(helper.layoutPosition).size
            if (canuse > 0){
                tvCoupon.text = "${canuse}张可用"
            }else{
                tvCoupon.text = "暂无可用"
            }
        }else{
            tvCoupon.text = item.selectCoupon?.name
        }
        //金额总计
        helper.getView<TextView>(R.id.mTvGoodTotalPrice).text = "¥${item.goodsTotalMoney}"
        helper.getView<TextView>(R.id.mTvCoupon).text = "-¥${item.orderDiscountMoney}"
        helper.getView<TextView>(R.id.mTvOrderTotalPrice).text = "¥${item.orderTotalMoney}"
        // These views report taps through the adapter's child-click listener, not through handlers
        // set here.
        helper.addOnClickListener(R.id.mTvPhone
                ).addOnClickListener(R.id.tv_nav)
                .addOnClickListener(R.id.view__extra)
                .addOnClickListener(R.id.mTvMobile)
                .addOnClickListener(R.id.mViewCoupon)

    }

    /**
     * Returns the coupons in this entry's canUse list whose id matches no coupon selected by
     * another entry. The entry's own selection is not excluded. Example: entry 0 has selected id 7
     * and entry 1 can use ids 7 and 9, so position 1 yields only 9 and shows 1张可用. A null canUse
     * gives an empty list.
     */
    fun getCanUseCouponList(position: Int): MutableList<CouponItem> {
        var result = mutableListOf<CouponItem>()
        var used = mutableListOf<CouponItem>()
        // Skips the asked-for position so its own selection stays available to it.
        mData.forEachIndexed { index, wareInfo ->//记录其他商家使用过的优惠券
            if (index != position && wareInfo.selectCoupon != null){
                used.add(wareInfo.selectCoupon!!)
            }
        }
        // Ids are compared rather than object identity, so equal coupons from separate lists still
        // match.
        mData.get(position).canUse?.forEach {//可用优惠券和使用过的比较是否使用
            var flag = false
            val iid = it.id
            used.forEach {
                if (iid == it.id){//是否被使用
                    flag = true
                }
            }
            if (!flag){//没被使用
                result.add(it)
            }
        }
        return result
    }
}
