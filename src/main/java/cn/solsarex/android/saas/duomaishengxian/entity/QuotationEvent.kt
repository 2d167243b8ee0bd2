/*
 * Event payload holding an Int type, defaulting to 0, plus optional category and city lists.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class QuotationEvent {
    var type: Int = 0
    var categoryList: List<GoodsCategory>? = null
    var cityList: List<AddressItem>? = null
}
