/*
 * Wraps a GoodsCategory for a sectioned list: one constructor builds a header row from a title,
 * the other builds an item row.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * @category 分类实体
 */
class CategoryEntity : SectionEntity<GoodsCategory> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(goodsCategory: GoodsCategory) : super(goodsCategory)
}
