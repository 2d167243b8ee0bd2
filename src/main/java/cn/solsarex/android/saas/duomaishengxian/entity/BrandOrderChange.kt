/*
 * An empty class: its instances hold no data beyond their type.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BrandOrderChange
