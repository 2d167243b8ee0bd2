/*
 * Wraps a single nullable successRate String, which stays null until it is set.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class SuccessRate {
    var successRate:String? = null
}
