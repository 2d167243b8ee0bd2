/*
 * Binds news rows of three item types in a list, each with a select marker shown only in edit mode
 * and an optional price summary block. A full bind goes through convert, which branches on the
 * item type. Types 1 and 3 share one layout and differ only in whether the image strip is shown
 * and filled, while type 2 shows a single thumbnail. Both branches end in initPrice, whose click
 * listener calls navigateToQuotationDetail. The mode field is read by both convert and the payload
 * path of onBindViewHolder, so after setMode the caller must trigger a rebind for rows to reflect
 * it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem
import cn.solsarex.android.saas.duomaishengxian.transform.RoundedCornerCenterCrop
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewsAdapter(data: MutableList<NewsMultilItem>?) : BaseMultiItemQuickAdapter<NewsMultilItem, BaseViewHolder>(data) {

    /**
     * Read on every bind: 0 hides the select marker and any other value shows it.
     */
    private var mMode = 0//0:正常模式，1：编辑模式

    /**
     * Types 1 and 3 map to the same layout, so convert looks up the same view ids for both. The
     * type 2 layout must also contain img_select, tv_title, tv_count, img and the price views,
     * because convert and initPrice fetch them.
     */
    init {
        addItemType(1, R.layout.item_news2)
        addItemType(2, R.layout.item_news1)
        addItemType(3, R.layout.item_news2)
    }

    /**
     * An empty payload list means a full bind through the base class, which ends in convert. Any
     * non-empty payload only refreshes the select marker's visibility and image, so
     * notifyItemChanged with a payload can toggle selection or mode without reloading text and
     * pictures. This path reads mData[position] directly, so position must index the current list.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if(payloads.isEmpty()) { //完整绑定
            super.onBindViewHolder(holder, position)
        } else { //刷新Item
            val imgSelect = holder.getView<ImageView>(R.id.img_select)
            if (mMode == 0) {
                imgSelect.visibility = View.GONE
            } else {
                imgSelect.visibility = View.VISIBLE
            }
            if (mData[position].data.collectionSelectFlag) {
                imgSelect.setImageResource(R.mipmap.select_yes)
            } else {
                imgSelect.setImageResource(R.mipmap.select_no)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: NewsMultilItem) {
        val data = item.data
        when(helper.itemViewType) {
            // Type 1 hides the image container, while type 3 shows it and rebuilds it from
            // imgPaths on every bind.
            1, 3 -> {
                //编辑模式
                val imgSelect = helper.getView<ImageView>(R.id.img_select)
                if (mMode == 0) {
                    imgSelect.visibility = View.GONE
                } else {
                    imgSelect.visibility = View.VISIBLE
                }
                if (data.collectionSelectFlag) {
                    imgSelect.setImageResource(R.mipmap.select_yes)
                } else {
                    imgSelect.setImageResource(R.mipmap.select_no)
                }

                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.text = item.data.title
                val tvCount = helper.getView<TextView>(R.id.tv_count)
                tvCount.text = "${data.comments}评论  ${data.views}浏览"

                //视图
                val images: LinearLayout = helper.getView(R.id.view_container)
                if (helper.itemViewType == 1) {
                    images.visibility = View.GONE
                } else {
                    images.visibility = View.VISIBLE

                    // Each image is 108 by 71 dp, converted to pixels for the current density,
                    // with 4 dp between neighbours.
                    val imgWidth: Int = DensityUtil.dip2px(mContext, 108f)
                    val imgHeight: Int = DensityUtil.dip2px(mContext, 71f)

                    val spacing: Int = DensityUtil.dip2px(mContext, 4f)

                    //数据
                    val arrList: List<String>? = data.imgPaths
                    // A recycled row still holds the ImageViews added on an earlier bind, so the
                    // container is emptied first. Without this, images would pile up across binds.
                    images.removeAllViews()
                    if (arrList != null) {
                        // At most three paths are used. With five paths, totalCount is 3 and
                        // indexes 0 to 2 are shown; with two paths, both are shown.
                        val totalCount = if (arrList.size > 3) 3 else arrList.size
                        var path: String
                        for (i in 0 until totalCount) {
                            path = arrList[i]
                            // An empty path adds no view. The margin test uses the list index, not
                            // the number of views added, so if path 0 is empty, the first image
                            // added (index 1) still gets a left margin.
                            if (TextUtils.isEmpty(path)) continue

                            //动态添加图片
                            val img = ImageView(mContext)
                            val params = LinearLayout.LayoutParams(imgWidth, imgHeight)
                            if (i > 0) {
                                params.leftMargin = spacing
                            }
                            images.addView(img, params)

                            // Each image gets a RoundedCornerCenterCrop built from 5 dp in pixels,
                            // the same transform the type 2 thumbnail uses.
                            val roundedCorners = RoundedCornerCenterCrop(DensityUtil.dip2px(mContext, 5f))

                            Glide.with(mContext)
                                    .load(path)
                                    .apply(RequestOptions.bitmapTransform(roundedCorners))
                                    .into(img)
                        }
                    }
                }

                initPrice(helper, data)
            }
            2 -> {
                val imgSelect = helper.getView<ImageView>(R.id.img_select)
                if (mMode == 0) {
                    imgSelect.visibility = View.GONE
                } else {
                    imgSelect.visibility = View.VISIBLE
                }
                if (data.collectionSelectFlag) {
                    imgSelect.setImageResource(R.mipmap.select_yes)
                } else {
                    imgSelect.setImageResource(R.mipmap.select_no)
                }

                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.text = item.data.title
                val tvCount = helper.getView<TextView>(R.id.tv_count)
                tvCount.text = "${data.comments}评论  ${data.views}浏览"

                val ivThumb = helper.getView<ImageView>(R.id.img)
                val arrList = data.imgPaths
                // Only the first path is used. Nothing is loaded and the thumbnail is cleared when
                // the list is null, the list is empty or the first path is empty.
                if (arrList != null && arrList.isNotEmpty() && !TextUtils.isEmpty(arrList[0])) {
                    val roundedCorners = RoundedCornerCenterCrop(DensityUtil.dip2px(mContext, 5f))
                    Glide.with(mContext)
                            .load(arrList[0])
                            .apply(RequestOptions.bitmapTransform(roundedCorners))
                            .into(ivThumb)
                } else {
                    Glide.with(mContext).load(null as String?).into(ivThumb)
                }

                initPrice(helper, data)
            }
        }
    }

    /**
     * The price block is shown only when contentPrice is non-null; otherwise it is hidden, so a
     * recycled row keeps no earlier item's prices. The change text follows the sign of
     * avgRateByJin, with null treated as 0.0. For example, 2.5 gives "+2.5%", 0.0 gives "--", and
     * -1.2 gives "-1.2%", where the minus comes from toString. Every branch sets its own colour,
     * so a recycled row keeps no stale colour.
     */
    private fun initPrice(helper: BaseViewHolder, data: News) {
        val viewPrice = helper.getView<View>(R.id.view_price)
        val tvGoodName = helper.getView<TextView>(R.id.tv_good_name)
        val tvHighPrice = helper.getView<TextView>(R.id.tv_high_price)
        val tvLowPrice = helper.getView<TextView>(R.id.tv_low_price)
        val tvChangePrice = helper.getView<TextView>(R.id.tv_change_price)

        if (data.contentPrice == null) {
            viewPrice.visibility = View.GONE
        } else {
            viewPrice.visibility = View.VISIBLE
            tvGoodName.text = data.contentPrice?.title
            tvHighPrice.text = data.contentPrice?.maxByJinText
            tvLowPrice.text = data.contentPrice?.minByJinText
            val changePrice = data.contentPrice?.avgRateByJin ?: 0.0
            if (changePrice > 0) {
                tvChangePrice.text = "+" + changePrice + "%"
                tvChangePrice.setTextColor(Color.parseColor("#ff6363"))
            } else if (changePrice == 0.0) {
                tvChangePrice.text = "--"
                tvChangePrice.setTextColor(Color.parseColor("#363636"))
            } else {
                tvChangePrice.text = changePrice.toString() + "%"
                tvChangePrice.setTextColor(Color.parseColor("#25b770"))
            }

            // The listener is set only while the block is visible, and it captures this bind's
            // data.
            helper.setOnClickListener(R.id.view_price) {
                navigateToQuotationDetail(data)
            }
        }
    }

    /**
     * Builds an AddressItem from the price's areaId and areaName, then opens the quotation detail
     * by type. Type "1" uses categoryId, "2" uses goodsId and "3" uses skuId, each falling back to
     * an empty string when null. Any other type, including null, opens nothing.
     */
    fun navigateToQuotationDetail(data: News) {
        val type:String? = data?.contentPrice?.type
        val item: AddressItem = AddressItem()
        item.id = data?.contentPrice?.areaId
        item.name = data?.contentPrice?.areaName

        if ("1" == type) {
            val productId = data?.contentPrice?.categoryId ?: ""
            //报价单
            QuotationDetailActivity.categoryOpen(mContext, productId, item)
        } else if ("2" == type) {
            val productId = data?.contentPrice?.goodsId ?: ""
            //报价单
            QuotationDetailActivity.goodOpen(mContext, productId, item)
        } else if ("3" == type) {
            val productId = data?.contentPrice?.skuId ?: ""
            //报价单
            QuotationDetailActivity.skuOpen(mContext, productId, item)
        }
    }

    /**
     * Only stores the mode. Callers must notify the adapter afterwards, for example with a payload
     * to take the light path in onBindViewHolder.
     */
    fun setMode(mode: Int) {
        mMode = mode
    }
}
