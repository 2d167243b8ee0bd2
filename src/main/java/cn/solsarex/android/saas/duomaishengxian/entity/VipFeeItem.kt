/*
 * Describes one fee option: beforePrice defaults to 0.0f, while every other field starts null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class VipFeeItem {

    var id: String? = null
    var title: String? = null
    var price: String? = null
    var beforePrice: Float = 0.toFloat()
    var label: String? = null
}
