/*
 * Order line item that is Serializable, so it can pass through Java serialization. Gson fills
 * goodsNumber from the JSON key goodsQty.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderGoodItem : Serializable {
    var skuId: String? = null
    var categoryId: String? = null
    var title: String? = null
    var skuText: String? = null
    /**
     * 商品数量
     */
    @SerializedName("goodsQty")
    var goodsNumber: Int = 0
    /**
     * Gson uses the no-arg constructor, so a missing goodsPrice key leaves 0.0.
     */
    var goodsPrice: Double = 0.toDouble()
    /**
     * 品种
     */
    var standardId: String? = null
    /**
     * 地区
     */
    var areaId: String? = null
    /**
     * 商品全称
     */
    var fullGoodsName: String? = null
}
