package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 报价页，销售单.
 */
class QuotationSaleItem {
    /** 成交时间 */
    var orderStarttime: String? = null
    /** 商品ID */
    var skuId: String? = null
    /** 采购商名称 */
    var orderBuyerName: String? = null
    /** 规格名称 */
    var standardId: String? = null
    /** 货品名称 */
    var fullGoodsName: String? = null
    /** 报价 */
    var goodsPrice: String? = null
    /** 销售数量 */
    var goodsQty: String? = null
    /** 销售金额 */
    var goodsTotalMoney: String? = null
    /** 门店名称 */
    var orderShopName: String? = null
    /** 物流信息 */
    var logistics: OrderItem.Logistics? = null
}
