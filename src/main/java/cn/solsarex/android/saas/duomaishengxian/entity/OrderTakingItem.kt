/*
 * Holds one order-taking record of a sale order as nullable strings: shop, goods quantity and
 * price, totals, the consignor address split into province, city and area, and satisfaction text.
 * Amounts stay as text such as 77.00, so callers must parse them and handle null. Serializable
 * lets the record travel through Java serialization, which needs any field types added later to be
 * serializable too.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

/**
 * 销售单-承接信息
 */
class OrderTakingItem : Serializable {
    var takingTime: String? = null

    var orderTakingId: String? = null

    var shopName: String? = null

    /** 0.00 */
    var goodsQty: String? = null

    /** 77.00 */
    var goodsPrice: String? = null

    /** 0.0 */
    var goodsTotalMoney: String? = null

    var shopId: String? = null

    var orderId: String? = null

    /** 852 */
    var orderTotalMoney: String? = null

    var shopOrderQty: String? = null

    var shopHeadPic: String? = null

    var supplierNo: String? = null

    /** 发货时间：xxxx年xx月xx日 xx:xx */
    var bestTimeText: String? = null

    /** 物流费用xx元/箱 */
    var logisticsFee: String? = null

    /** 河北省 */
    var consignorProvinceText: String? = null

    /** 石家庄市 */
    var consignorCityText: String? = null

    /** 长安区 */
    var consignorAreaText: String? = null

    var consignorAddress: String? = null

    /** 满意度：非常好 */
    var satisfactionLevel: String? = null

}
