/*
 * Groups a checkout into one WareInfo per order, each with its own SKUs, coupons, totals,
 * zmdAddress, contact and remark, under a shared default address and grand total.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BrandCheckOrderSelf {
    /**
     * 默认地址
     */
    var defaultAddress: DeliveryAddressItem? = null
    /**
     * 总金额
     */
    var orderTotalMoney: String? = null
    var chooseLength: String? = null
    var brandOrderList: List<WareInfo>? = null

    class WareInfo {
        var selfOrderTimeTip: String? = null
        var extraMobile: String? = null
        var extraName: String? = null
        /**
         * 商品列表
         */
        var skuList: List<CartItem>? = null

        var selectCoupon: CouponItem? = null
        /**
         * isProtocalSelect starts true, so each new WareInfo counts as selected until code sets it
         * false.
         */
        var isProtocalSelect = true
        var goodsTotalMoney: String? = null
        var orderDiscountMoney: String? = null
        var orderTotalMoney: String? = null
        var canUse: List<CouponItem>? = null
        var cannotUse: List<CouponItem>? = null
        var zmdAddress: DeliveryAddressItem? = null
        var bestTimeText: String? = null
        var remark: String? = null
    }
}
