/*
 * One recent deal: a user's head picture and its content text.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 最近成交
 */
class RecentDeal {
    var userHeadpic: String? = null
    var content: String? = null
}
