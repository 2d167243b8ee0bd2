/*
 * Holds one service message as nullable Strings; even read is a String, not a Boolean.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class ServiceMsgItem {
    var id:String? = null
    var title:String? = null
    var content:String? = null
    var createTime:String? = null
    var senderImage:String? = null
    var type:String? = null
    var targetId:String? = null
    var read:String? = null
}
