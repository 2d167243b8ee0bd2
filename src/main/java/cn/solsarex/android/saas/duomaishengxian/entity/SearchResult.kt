/*
 * Mutable holder for one search hit; every property is a nullable String that defaults to null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 搜索结果列表实体类
 *
 */
class SearchResult {
    var skuId: String? = null
    var goodsId: String? = null
    var type: String? = null
    var title:String? = null
    var categoryId:String? = null
}
