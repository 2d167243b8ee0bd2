/*
 * Holds a share link, title, content and icon, each nullable and null until set.
 */
package cn.solsarex.android.saas.duomaishengxian.event

class ShareInfo {

    var shareLink: String? = null
    var title: String? = null
    var content: String? = null
    var shareIcon: String? = null
}
