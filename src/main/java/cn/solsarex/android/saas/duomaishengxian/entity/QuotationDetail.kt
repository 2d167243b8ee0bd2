/*
 * Carries one goods quotation detail: place, goods name, today's index values as strings, and
 * chart series. days gives the labels, and each inner list of indexSection lines up with days
 * position by position. In the sample, fifteen labels meet seven lists of fifteen values each. A
 * null list, or an inner list shorter than days, breaks that match, so readers must check sizes
 * before indexing.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class QuotationDetail {
    // text:青岛
    var goodsQs: String? = null
    // text:三文鱼
    var goodsName: String? = null
    // text:120
    var todayHeatindex: String? = null
    // text:90
    var todayIndexTdd: String? = null
    // text:30
    var todayIndexTdnp: String? = null
    // text:0
    var todayIndexTdnot: String? = null
    // text:72
    var todayIndexsupplier: String? = null
    // text:102
    var todayIndexMarket: String? = null
    // text:120
    var todayIndexTdhp: String? = null
    // text:30
    var todayIndexTdlp: String? = null
    // text:88
    var todayIndexTdap: String? = null
    // text:98
    var todayIndexTdapc: String? = null
    // text:5,6,7,8,9,10,11,12,13,14,15,16,17,18,19
    var days: List<String>? = null
    // data:
    // ["7","7","8","8","9","8","8","8","8","8","9","9","9","9","9"],["4","4","4","4","4","4","4","4","4","4","4","4","4","4","5"],["2","2","3","3","3","3","3","3","3","3","3","3","3","3","3"],["228","238","250","178","180","252","217","200","244","244","240","240","218","218","235"],["4","3","3","4","3","5","4","3","3","2","3","4","3","4","3"],["55","58","63","54","56","59","59","53","68","62","76","76","59","61","84"],["20","22","27","18","19","19","22","21","30","17","30","29","26","30","38"]
    var indexSection: List<List<String>>? = null
}
