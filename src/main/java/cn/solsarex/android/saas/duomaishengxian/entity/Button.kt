/*
 * Pairs a nullable name with a nullable baseOn string.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class Button {

    var baseOn: String? = null
    var name: String? = null
}
