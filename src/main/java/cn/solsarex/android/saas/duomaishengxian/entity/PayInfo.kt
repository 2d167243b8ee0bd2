/*
 * Pairs a payment type with the WeChat payment parameters, parsed into WxPayInfo; both fields stay
 * null until filled.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class PayInfo {
    /** 【支付类型】 */
    var payType: String? = null
    /** 【支付信息】微信参数,格式：{
     * "appid":"<WX_APP_ID>", "partnerId":"<PARTNER_ID>","prepayId":"<PREPAY_ID>","timeStamp":"<TIMESTAMP>","nonceStr":
     * "<NONCE_STR>","packageValue":"Sign=WXPay","signType":"RSA","paySign":"<PAY_SIGN>"}
     */
    var thirdResult: WxPayInfo? = null
}
