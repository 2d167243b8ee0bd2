/*
 * Plain holder for one review; the satisfaction level starts at 5.0 and every text field starts
 * null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 评价
 */
class CommentItem {
    var zmdName: String? = null
    var zmdHeadPic: String? = null
    var content: String? = null
    var publishDate: String? = null
    var satisfactionLevel = 5.0f
    var zmdUserNo: String? = null
    var supplierNo: String? = null
}
