/*
 * One quotation row for a goods SKU in an area; max, min, avg and avgRate are doubles that keep
 * 0.0 when no value is set.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class QuotationItem2 {
    var goodsId: String? = null
    var goodsName: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var skuId: String? = null
    var skuTitle: String? = null
    var skuText: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var max = 0.0
    var min = 0.0
    var avg = 0.0
    var avgRate = 0.0
}
