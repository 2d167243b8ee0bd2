/*
 * Holds one order as mutable nullable properties: its identity and timestamps, buyer and shop,
 * money totals and trade status, plus the fields of a single goods line. Three nested values hang
 * off it: a Logistics block with consignor, consignee and store details, a list of OrderRecord log
 * entries and a list of DeliveryAddressItem delivery areas. Every property starts null except type
 * and tradeStatus, so readers must handle missing values.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

class OrderItem {
    /**
     * Defaults to 1 rather than null, so any check on it sees 1 until it is set.
     */
    var type = 1

    var orderId : String? = null
    var orderNumber : String? = null
    var orderBuyerName: String? = null

    var orderBuyerid: String? = null
    var orderShopName: String? = null
    var orderShopId: String? = null
    /**
     * Times are raw strings; nothing checks their format here, so comparing or sorting them needs
     * parsing first.
     */
    var orderTime: String? = null

    var orderStarttime: String? = null
    var orderExpiration: String? = null
    var orderPayTime: String? = null
    var orderTakingTime: String? = null

    var orderFinishTime: String? = null
    var areaId: String? = null
    var zmdUserNo: String? = null
    var orderTakingId: String? = null

    var imgUrl: String? = null
    var outTradeNo: String? = null


    var logistics: Logistics? = null
    var orderLogs: List<OrderRecord>? = null
    var orderAreas: List<DeliveryAddressItem>? = null
    var bestTime: String? = null
    var bestTimeText: String? = null

    /**
     * Money amounts are strings too; arithmetic needs parsing, and a null or non-numeric value
     * fails there, not here.
     */
    var orderTotalMoney: String? = null
    var orderDiscountMoney: String? = null
    var orderLogisticsDiscountMoney: String? = null

    /**
     * Numeric status starting at 0; tradeStatusText and tradeStatusDetail hold separate text that
     * nothing here keeps in step with it.
     */
    var tradeStatus = 0
    var tradeStatusText: String? = null
    var tradeStatusDetail: String? = null
    var operation: List<String>? = null
    var waitDetail: String? = null


    /**
     * Goods-line fields share this class with the order fields; whichever group is not set stays
     * null.
     */
    var goodsId: String? = null
    var skuId: String? = null
    var goodsTitle: String? = null
    var standardTitle: String? = null
    var shopHeadpic: String? = null
    var userHeadpic: String? = null
    var goodsPic: String? = null
    var goodsQty: String? = null
    var goodsPrice: String? = null
    var goodsTotalMoney: String? = null
    var supplierNo: String? = null
    var detailIcon: String? = null
    var fullGoodsName: String? = null
    var skuText: String? = null
    var shopOrderQty: String? = null
    var userOrderQty: String? = null
    var satisfactionLevel: String? = null
    var standardId: String? = null

    /**
     * Nested, not inner, so it holds no reference to an OrderItem; it implements Serializable
     * while OrderItem does not.
     */
    class Logistics : Serializable{
        var consignorMobile : String? = null
        var consigneeName : String? = null
        var consignorName : String? = null
        var consigneeProvinceText: String? =null
        var consigneeCityText: String? =null
        var consigneeAreaText: String? =null
        var consigneeAddress: String? =null
        var consigneeMobile: String? =null
        var consignorProvinceText: String? =null
        var consignorCityText: String? =null
        var consignorAreaText: String? =null
        var consignorAddress: String? =null
        var consignorDriverName: String? =null
        var consignorDriverMobile: String? =null
        var consignorPlateNumber: String? =null
        var consignorDepartureTime: String? =null
        var expectTime: String? = null
        var consigneeAddressId: String? = null
        var id: String? = null
        var consigneeCity: String? = null
        var logisticsFee: String? = null
        var unitLogisticsFee: String? = null
        //大卖场地址
        var dmcFullAddress:String?=null
        //大卖场纬度
        var dmcLatitude:String?=null
        //大卖场经度
        var dmcLongitude:String?=null
        //大卖场联系方式
        var dmcMobile:String?=null
        //大卖场标签
        var dmcLabel:String?=null
        /**
         * Business hours are two separate strings; nothing checks that the start comes before the
         * end.
         */
        var dmcBusinessStartTime:String?=null
        var dmcBusinessEndTime:String?=null

    }
}
