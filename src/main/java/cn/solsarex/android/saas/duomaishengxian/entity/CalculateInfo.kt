/*
 * Holds goods total money and chosen length, each with a text form.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class CalculateInfo {
    var goodsTotalMoney: String? = null
    var chooseLengthText: String? = null
    var chooseLength: String? = null
    var goodsTotalMoneyText: String? = null
}
