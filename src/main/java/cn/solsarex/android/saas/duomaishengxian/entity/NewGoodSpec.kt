/*
 * Titled group of ItemChoice options with a selected index that starts at -1.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class NewGoodSpec {
    var title: String? = null
    var itemChoices: List<ItemChoice> = ArrayList()
    var selectIndex: Int = -1
}
