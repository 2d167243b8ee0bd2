/*
 * Holds one chosen value each for packing, standard, brand and net weight.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class GoodSpecItem {
    var packing: String? = null //包装
    var fruitWidth: String? = null //标准（规格）
    var brand: String? = null //品牌
    var weight: String? = null //净重
}
