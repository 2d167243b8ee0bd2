/*
 * Groups goods into a named category with its id, pinyin, channel and measure buttons; it is
 * Serializable like the GoodItem entries it holds.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.io.Serializable

class GoodsCategory:Serializable {
     var name: String? =null  //   string 商品分类名称

    var goods: List<GoodItem>? =null   //   商品列表
    var categoryId: String? =null  //     category_id
    var pinyin: String? =null  //     商品名称拼音
    var measureBtns: List<Button>? =null
    var channelId: String? = null
}
