/*
 * Holds a predicted shipping time as plain text, as rich text and as a timestamp string.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class PredictTime {
    /**predict_time_text小程序端该采购单达到区域最快发货时间 . */
    var predictTimeText: String? = null
    /** 富文本type:'int'='预计发货时间在','str'='xxx' 后。 */
    var predictTimeRichText: String? = null
    /** "2020-05-20 20:00:00"，预计发货时间 */
    var predictTime: String? = null
}
