/*
 * Declares no fields or methods, so instances carry no data.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class CartChange
