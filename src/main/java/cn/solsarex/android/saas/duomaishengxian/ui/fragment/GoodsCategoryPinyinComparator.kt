/*
 * Orders GoodsCategory items by plain String comparison of their pinyin, with a null item or null
 * pinyin treated as the empty string.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import java.util.Comparator

class GoodsCategoryPinyinComparator : Comparator<GoodsCategory> {
	override fun compare(o1: GoodsCategory?, o2: GoodsCategory?): Int {
		val pinyin1 = o1?.pinyin ?: ""
		val pinyin2 = o2?.pinyin ?: ""
		return pinyin1.compareTo(pinyin2)
	}
}
