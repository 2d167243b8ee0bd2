/*
 * Holds a name and an address, both nullable and null until assigned.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class WareHouse {

    var name: String? = null
    var address: String? = null
}
