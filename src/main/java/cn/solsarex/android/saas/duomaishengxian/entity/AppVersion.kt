/*
 * Holds the newest published version with its notes, date and download link, plus an upgrade type
 * that defaults to "2".
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class AppVersion {
    var updateNotes: String? = null
    var publishDate: String? = null
    /**
     *  升级文件下载地址
     */
    var fileHref: String? = null
    /**
     *  最新版本号
     */
    var versionNumber: String? = null
    /**
     *  升级类型 默认2
     */
    var isForce: String = "2"
}
