/*
 * Extends BrandSkuItem with nullable description and share information fields.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import cn.solsarex.android.saas.duomaishengxian.event.ShareInfo

class BrandSkuDetail : BrandSkuItem() {
    var description: String? = null
    var shareInfo: ShareInfo? = null
}
