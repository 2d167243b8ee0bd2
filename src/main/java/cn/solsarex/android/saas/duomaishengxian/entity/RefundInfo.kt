/*
 * Groups after-sale contact and display texts; each one is a nullable String that starts as null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class RefundInfo{
    var serviceTel:String? = null
    var aftermarketTitle:String? = null
    var aftermarketDes:String? = null
    var deliveryTip:String? = null
    var aftermarketQRCode:String? = null
    var aftermarketBottom:String? = null
}
