/*
 * Holds a follow flag kept as a string, plus a name.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 关注
 */
class Follow {
    var is_follow: String ? = null //是否关注
    var name: String ? = null
}
