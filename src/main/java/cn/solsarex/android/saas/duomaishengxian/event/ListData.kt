/*
 * Holds one page of results of any element type; list starts as an empty ArrayList rather than
 * null.
 */
package cn.solsarex.android.saas.duomaishengxian.event

class ListData<T> {
    var total: Int = 0
    var hasNextPage: Boolean = false
    var list: ArrayList<T> = ArrayList()
    var lastHour: String? = null
}
