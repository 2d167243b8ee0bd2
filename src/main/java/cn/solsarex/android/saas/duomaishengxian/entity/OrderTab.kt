package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 采购单首页，tab列表
 */
class OrderTab {
    /** 采购单状态 */
    var status: String? = null
    /** 采购单状态名称 */
    var name: String? = null
    /** 采购单数量 */
    var count: String? = null
}
