/*
 * Section list entry holding either a header title or one nullable BrandSkuItem row.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.chad.library.adapter.base.entity.SectionEntity

class BrandSkuEntity : SectionEntity<BrandSkuItem?> {

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    constructor(t: BrandSkuItem?) : super(t)
}
