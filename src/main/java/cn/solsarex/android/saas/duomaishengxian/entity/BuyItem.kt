/*
 * Holds name, publish date, number and price, all as nullable strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BuyItem {

    var name: String? = null
    var publishDate: String? = null
    var number: String? = null
    var price: String? = null
}
