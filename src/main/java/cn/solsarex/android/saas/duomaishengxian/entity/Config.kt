/*
 * Holds system settings as mutable properties.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 系统配置
 */
class Config {
    /** 客服电话 */
    var serviceTel: String? = null

    /** 服务邮箱 */
    var email: String? = null

    /** 帮助url */
    var url: String? = null

    /**
     * Unlike the other fields, this one is non-null and starts as an empty string.
     */
    var buyPriceBit: String = ""

    /** 营业开始时间 */
    var businessStartTime: String? = null
    /** 营业结束时间 */
    var businessEndTime: String? = null
}
