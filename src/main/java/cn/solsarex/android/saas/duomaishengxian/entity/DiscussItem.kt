package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 我的评论
 */
class DiscussItem {

    var satisfactionLevel: String? = null //星级（满意度）
    var shopOrderQty: String? = null//订单总数量
    var shopId: String? = null// 店铺id
    /**
     * Money amounts are kept as strings, so they must be parsed before any arithmetic.
     */
    var goodsTotalMoney: String? = null
    /**
     * The only numeric field; defaults to 0.
     */
    var discussStatus: Int = 0// 评论状态
    var shopHeadpic: String? = null//店铺头像
    var goodsQty: String? = null //商品数量
    var orderDiscussId: String? = null//订单评论id
    var cancelTime: String? = null
    var orderId: String? = null//订单id
    var logisticsFee: String? = null //配送费用
    var fullGoodsName: String? = null//商品名称
    var supplierNo: String? = null//订单所属用户
    var orderTotalMoney: String? = null//订单总金额
    var goodsPrice: String? = null //商品单价
}
