/*
 * One tip entry for the purchase order home list, all fields nullable strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

/**
 * 采购单首页，提示列表
 */
class OrderTip : Serializable {
    var type: String? = null
    var title: String? = null
    var content: String? = null
    var targetId: String? = null
}
