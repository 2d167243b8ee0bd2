/*
 * Order reference with a nullable id and a customType string that defaults to empty.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class OrderChange {
    var id: String? = null
    var customType: String = ""//0销售 1市场
}
