/*
 * Wraps a list of BrandOrderItem with an expiration flag and a total fee.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import java.util.ArrayList

class BrandCheckOrderResponse {
    val brandOrderList: ArrayList<BrandOrderItem>? = null

    /**
     * 订单有效期标识
     */
    var orderExpiration: String? = null
    var totalFee: String? = null

}
