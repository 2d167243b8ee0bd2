/*
 * Describes a goods standard with nullable fields and a nested Customer type that holds title and
 * value attribute pairs.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class StandardItem {
    var id: String? = null
    var goodsId: String? = null
    /**
     * photos is a single String, while photoList is a separate nullable list.
     */
    var photos: String? = null
    var title:String? = null
    var photoList: List<String>? = null
    var lossRate:String? = null
    var flowRate:String? = null
    var summary:String? = null
    var attrs: List<Customer>? = null

    class Customer {
        var title:String? = null
        var value:String? = null
    }
}
