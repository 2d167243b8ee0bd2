/*
 * Pairs payableAmount with orderSn, both nullable strings that start as null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class VipRequest {

    var payableAmount: String? = null

    var orderSn: String? = null
}
