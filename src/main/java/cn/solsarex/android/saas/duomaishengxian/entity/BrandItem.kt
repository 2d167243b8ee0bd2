/*
 * One brand entry with its logo, goods id, joined SKU text and photos.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

class BrandItem {
    var goodsId: String? = null //商品id
    var brandName: String? = null //品牌名
    var brandIcon: String? = null// 品牌logo图
    var skuText: String? = null //多条sku文字拼接
    /**
     * Gson fills id from either an id or a brandId key.
     */
    @SerializedName(value = "id", alternate = ["brandId"])
    var id: String? = null //品牌id
    var photoList: List<String>? = null
    var buyLimitMinText: String? = null
}
