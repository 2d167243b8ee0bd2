/*
 * Holds the details of one refund as mutable properties. Every field starts as null, so code that
 * reads it must handle missing values.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class RefundDetail{
    var status:String? = null
    var statusText:String? = null
    var statusDetail:String? = null
    var createTime:String? = null
    var reason:String? = null
    var description:String? = null
    /**
     * photos and brandOrderItems are nullable lists, so a null list and an empty list are
     * different states.
     */
    var photos:List<String>? = null
    var refundMoney:String? = null
    var goodsQty:String? = null
    var goodsPrice:String? = null
    var statusDescribeOne:String? = null
    var statusDescribeTwo:String? = null
    var brandOrderItems:List<BrandSkuItem>? = null
    var fullGoodsName:String? = null
    var totalRefundMoneyText:String? = null
}
