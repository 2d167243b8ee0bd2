/*
 * Selectable option with an integer id, a nullable title and an enabled flag.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class ItemChoice {
    var id: Int = 0
    var title: String? = null
    var enable: Boolean = false
}
