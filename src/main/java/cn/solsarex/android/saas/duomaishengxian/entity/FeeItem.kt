package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

/**
 * Each value has a matching *Text label field; amounts and quantity are nullable strings, not
 * numbers.
 */
class FeeItem: Serializable {
    var fullGoodsName: String? = null // string 商品名称
    var fullGoodsNameText: String? = null // string fullGoodsName label
    var logisticsFee: String? = null //   string 物流费用
    var logisticsFeeText: String? = null // string logisticsFee Label
    var goodsQty: String? =null //   string 购买数量
    var goodsQtyText: String? = null // string goodsQty label
    var unitLogisticsFee: String? = null //   string 单件物流费
    var unitLogisticsFeeText: String? = null // string unitLogisticsFee 显示的label


}
