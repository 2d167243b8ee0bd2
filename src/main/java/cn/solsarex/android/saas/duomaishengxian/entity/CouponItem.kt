/*
 * Holds one coupon's fields, all nullable strings except the boolean remark flag, and implements
 * Serializable so Java serialization can write the whole object, since every field type here is
 * itself serializable.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

class CouponItem : Serializable{

    var id: String? = null
    var name: String? = null
    var img: String? = null
    var type: String? = null
    var useEndTime: String? = null
    var status: String? = null
    var useAmount: String? = null

    var amount: String? = null
    var remarks: String? = null
    var remarkFlag: Boolean = false
    var remarkShort: String? = null
    var orderTotalMoney: String? = null
    var orderDiscountMoney: String? = null
}
