/*
 * Extends BrandOrderItem with checkout data: coupons split into usable and unusable, for goods and
 * for logistics, plus an address, fees and SKUs.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.util.ArrayList

class BrandCheckOrderInfo : BrandOrderItem() {
    var canUse: List<CouponItem>? = null
    var cannotUse: List<CouponItem>? = null
    var canUseLogistics: List<CouponItem>? = null
    var cannotUseLogistics: List<CouponItem>? = null

    /**
     * 默认地址
     */
    var defaultAddress: DeliveryAddressItem? = null
    var logisticsFeeList: ArrayList<FeeItem>? = null

    /**
     * 商品列表
     */
    var skuList: List<CartItem>? = null

}
