/*
 * Describes one goods entry with its ids, name, category, measure buttons and a local selection
 * flag.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//商品
class GoodItem :Serializable{
    var id: String ? =null  // 商品id
    var goodsId: String ? =null
    var categoryId: String ? =null
    var channelId: String ? = null
    var goodsQs: String ? =null
    /**
     * Gson fills this from whichever of the name, spu, fullGoodsName or title keys is present.
     */
    @SerializedName(value = "name", alternate = ["spu", "fullGoodsName", "title"])
    var name: String ? =null  //商品名称
    /**
     * Also accepts the zmdCategoryNamename key.
     */
    @SerializedName(value = "categoryName", alternate = ["zmdCategoryNamename"])
    var categoryName: String ? =null  //分类名称
    var measureBtns: List<Button>? =null
    var selected: Boolean = false //选中
}
