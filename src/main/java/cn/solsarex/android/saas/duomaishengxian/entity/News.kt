/*
 * Mutable news entry holding counts, media paths and an optional nested price block.
 * NewsMultilItem uses type as the list layout and sends any value other than 1, 2 or 3 to layout
 * 1.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class News {

    var contentId: String? = null
    var title: String? = null
    var type: Int = 0
    var comments: Int = 0
    var views: Int = 0

    var imgPaths: List<String>? = null
    var mediaPath: String? = null
    var url: String? = null

    var contentPrice: ContentPrice? = null

    //----------收藏部分----------------
    var collectionSelectFlag: Boolean = false

    /**
     * Price block nested in a news entry. Max and min are text, while the average rate is a Double
     * that defaults to zero.
     */
    class ContentPrice {

        var title: String? = null
        var maxByJinText: String? = null
        var minByJinText: String? = null
        var avgRateByJin: Double = 0.toDouble()
        var type: String? = null
        var goodsId: String? = null
        var categoryId: String? = null
        var skuId: String? = null
        var areaId: String? = null
        var areaName: String? = null

    }
}
