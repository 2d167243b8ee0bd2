/*
 * Carries identity, contact and shop verification details as nullable strings, each null until
 * set, with no behavior of its own.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class VerifyInfo {

    var userInfoStatus: String? = null
    var trueName: String? = null
    var contactType: String? = null
    var contactName: String? = null
    var contactBack: String? = null
    var contactFront: String? = null
    var contaceMobile: String? = null
    var shopInfoStatus: String? = null
    var shopName: String? = null
    var addressName: String? = null
    var shopFront: String? = null
}
