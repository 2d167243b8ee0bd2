package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * Holds only text, and each field may be null when it is not supplied.
 */
class MemberRecord {
    var titleText: String? = null//标题 购买年限
    var openTimeText: String? = null//日期
    var effectDateText: String? = null//生效时间
}
