/*
 * Combines order texts, two nullable DeliveryAddressItem values and a nullable OrderGoodItem list;
 * all start as null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class SelfCheckOrderInfo {
    var bestTimeText: String? = null
    var goodsTotalMoney: String? = null
    var zmdAddress:DeliveryAddressItem? = null
    var defaultAddress:DeliveryAddressItem? = null
    var orderitems:List<OrderGoodItem>? = null
}
