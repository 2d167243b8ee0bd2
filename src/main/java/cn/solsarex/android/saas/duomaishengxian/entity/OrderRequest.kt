/*
 * Gathers an order submission: goods lines, delivery address by id or object, remark, preferred
 * time and delivery areas.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

class OrderRequest : Serializable {


    var orderitems : List<OrderGoodItem>? = null
    var addressId : String? = null// 地址ID
    var address: DeliveryAddressItem? = null//收货人信息


    var remark:String? =null//订单留言
    var bestTime:String? =null //送货预计送货时间
    var orderAreas : MutableList<DeliveryAddressItem>? = null// 送货区域信息


}
