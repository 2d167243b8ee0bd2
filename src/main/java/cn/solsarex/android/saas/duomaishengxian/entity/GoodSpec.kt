/*
 * Holds a goods id, its spu and a spec, all nullable strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class GoodSpec {
    var goodsid: String? =null
    var spu: String? =null
    var spec: String? =null
}
