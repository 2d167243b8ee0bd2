package cn.solsarex.android.saas.duomaishengxian.entity

// 商品筛选
class GoodSpec2 {
    /**
     * Filter options as lists; GoodSpecItem holds single values under the same names.
     */
    var packing: List<String>? = null //包装
    var fruitWidth: List<String>? = null //标准（规格）
    var brand: List<String>? = null //品牌
   var weight: List<String>? = null //净重
}
