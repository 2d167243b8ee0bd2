/*
 * Holds four counts as nullable strings, so callers must parse them before doing any arithmetic.
 */
package cn.solsarex.android.saas.duomaishengxian.event

class RightSide {

    var shopCount: String? = null
    var collectCount: String? = null
    var dealCount: String? = null
    var demandCount: String? = null
}
