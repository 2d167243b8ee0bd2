/*
 * Holds a shop's profile texts; counts such as shopDays and shopOrderQty are nullable Strings, not
 * numbers.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class ShopInfo {
    var shopDays:String? = null
    var shopHeadPic:String? = null
    var shopName:String? = null
    var satisfactionLevel:String? = null
    var supplierNo:String? = null
    var shopOrderQty:String? = null
}
