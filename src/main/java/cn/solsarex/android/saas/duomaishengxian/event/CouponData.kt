/*
 * Splits coupons into usable and unusable lists, with a separate pair for logistics coupons; any
 * of the four lists may be null.
 */
package cn.solsarex.android.saas.duomaishengxian.event

import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem

class CouponData {
    var canUse: List<CouponItem>? = null
    var cannotUse: List<CouponItem>? = null
    var canUseLogistics: List<CouponItem>? = null
    var cannotUseLogistics: List<CouponItem>? = null
}
