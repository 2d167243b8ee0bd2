/*
 * Carries a single page number, mPage, as its only mutable value.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BrandCartChange(var mPage: Int)
