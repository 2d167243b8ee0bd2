/*
 * Extends BrandOrderItem with detail data: an image, order, pay and finish times, a trade status,
 * a merchant trade number and a nested Logistics block.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BrandOrderDetail : BrandOrderItem() {
    var detailIcon: String? = null //详情图
    var orderTime: String? = null //下单时间
    var orderPayTime: String? = null //支付时间
    var orderFinishTime: String? = null //完成时间
    var tradeStatusDetail: String? = null
    var logistics: Logistics? = null
    /**
     * 商户订单号
     */
    var outTradeNo : String? = null

    /**
     * Logistics pairs dmc contact, hours and coordinates with the consignee's name, phone and
     * address; the coordinates are kept as strings.
     */
    class Logistics {
        var dmcFullAddress: String? = null
        var dmcBusinessStartTime: String? = null
        var dmcBusinessEndTime: String? = null
        var consigneeName: String? = null
        var consigneeMobile: String? = null
        var consigneeFullAddress: String? = null
        var dmcLatitude: String? = null
        var dmcLongitude: String? = null
        var dmcLabel: String? = null
        var dmcMobile: String? = null
    }

}
