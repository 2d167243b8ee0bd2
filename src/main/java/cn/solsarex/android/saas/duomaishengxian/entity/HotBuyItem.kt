package cn.solsarex.android.saas.duomaishengxian.entity

class HotBuyItem {
    /**
     * No alternate keys here, so fullGoodsName and title are filled separately.
     */
    var fullGoodsName: String? = null //   string 商品名称
    var title: String? = null   //    string 商品名称
    var goodsId: String? = null //   string 商品ID
    var skuId: String? = null  //    string 商品skuId
    var lastPriceText: String? = null //   string 报价
    var priceRange: String? = null //   string 价格区间
    var goodsPic: String? = null //   string 商品图片
    var orderCount: String? = null //   string 下单数量
    var buyLimitMinText: String? = null //   string 最小起订量
}
