/*
 * Holds a remaining free VIP day count, zero by default, and a share link.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class FreeVipLeftDay{
    var leftDays: Int = 0
    var shareLink: String? = null
}
