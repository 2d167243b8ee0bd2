/*
 * One message record whose six fields are all nullable strings starting as null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class MessageItem {
    var id: String? = null
    var titleImage: String? = null
    var title: String? = null
    var content: String? = null
    var publishTime: String? = null
    var url: String? = null
}
