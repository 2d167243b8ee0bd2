/*
 * Groups payment parameters, including sign and prepayId, as nullable strings; timeStamp is kept
 * as text rather than a number.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class WxPayInfo {

    var packageValue: String? = null
    var partnerId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    var prepayId: String? = null
}
