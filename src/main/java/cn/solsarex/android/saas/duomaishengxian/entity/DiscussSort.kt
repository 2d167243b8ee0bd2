/*
 * Holds a mutable pair of an integer index and a text content.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class DiscussSort(var index: Int, var content: String)
