/*
 * Declares the Retrofit service for purchase, quote, after-sale, comment, payment and brand
 * orders, with each method mapped to one POST path. A method that takes a RequestBody sends it
 * exactly as the caller built it, so the caller sets the content type and field names.
 * Placeholders such as {id} are filled from the matching @Path argument, URL-encoded. Most replies
 * are parsed into ResponseData of the named entity, but a few return a raw ResponseBody that the
 * caller must read and close itself. Each Flowable is cold: the HTTP call starts on subscription
 * and runs again for each new subscriber.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderInfo
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderResponse
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderSelf
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderDetail
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderRecord
import cn.solsarex.android.saas.duomaishengxian.entity.BuyerInfo
import cn.solsarex.android.saas.duomaishengxian.entity.CommentItem
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussItem
import cn.solsarex.android.saas.duomaishengxian.entity.FeeListData
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRecord
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTab
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTakingItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTip
import cn.solsarex.android.saas.duomaishengxian.entity.PayInfo
import cn.solsarex.android.saas.duomaishengxian.entity.PredictTime
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationSaleItem
import cn.solsarex.android.saas.duomaishengxian.entity.RefundDetail
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.SelfCheckOrderInfo
import cn.solsarex.android.saas.duomaishengxian.entity.ShopInfo
import cn.solsarex.android.saas.duomaishengxian.entity.WxPayInfo
import cn.solsarex.android.saas.duomaishengxian.event.CouponData
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import io.reactivex.Flowable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Several operations appear twice, once under app/order and once under app/brandOrder. These are
 * cancel, delete, detail, logs, tab, delivery reminder and write-off code. A change to one of them
 * usually means checking its twin as well.
 */
interface OrderApi {
    //订单
    //采购

    /**
     * 加载订单列表
     */
    @POST("app/order/demandListByStatus")
    fun buyOrderList(@Body dataMap: RequestBody): Flowable<ResponseData<List<OrderItem>>>

    /**
     * 订单详情
     */
    @POST("app/order/demandDetail/{path}")
    fun buyOrderDetail(@Path("path") id: String): Flowable<ResponseData<OrderItem>>

    /**
     * 取消采购订单
     */
    @POST("app/order/cancel/{path}")
    fun cancelOrder(@Path("path") id: String): Flowable<ResponseData<Any>>


    /**
     * 删除采购订单
     */
    @POST("app/order/del/{path}")
    fun deleteOrder(@Path("path") id: String): Flowable<ResponseData<Any>>

    //报价

    /**
     * 订单报价列表
     */
    @POST("app/order/recentList")
    fun getRecentDealList(@Body body: RequestBody): Flowable<ResponseData<ListData<QuotationSaleItem>>>

    /**
     * 处理售后
     */
    @POST("app/order/dealAftermarket")
    fun searchOrder(@Body body: RequestBody): Flowable<ResponseData<List<OrderItem>>>

    //询价

    /**
     * 接单列表
     */
    @POST("app/order/taking/list")
    fun orderTakingList(@Body data: RequestBody): Flowable<ResponseData<List<OrderTakingItem>>>

    /**
     * 发单
     */
    @POST("app/order/add")
    fun createOrder(@Body dataMap: RequestBody): Flowable<ResponseBody>

    //订单售后

    /**
     * 加载订单售后信息
     */
    @POST("app/sys/config/all")
    fun getRefundInfo(): Flowable<ResponseData<RefundInfo>>

    /**
     * 物流费用列表
     */
    @POST("app/order/logisticsFeeList")
    fun getLogisticsFeeList(@Body body: RequestBody): Flowable<ResponseData<FeeListData>>

    /**
     * 售后详情
     */
    @POST("app/order/detailsOfOrderAftermarket/{id}")
    fun getRefundDetail(@Body body: RequestBody, @Path("id") id: String): Flowable<ResponseData<RefundDetail>>

    //订单详情

    /**
     * 订单详情页预计送达时间（未占地址）
     */
    @POST("app/order/predictTime")
    fun getPredictTime(@Body body: RequestBody): Flowable<ResponseData<PredictTime>>

    /**
     * 订单详情页预计送达时间（自提）
     */
    @POST("app/order/predictTimeSelf")
    fun getSelfPredictTime(): Flowable<ResponseData<PredictTime>>

    /**
     * 操作订单
     */
    @POST("app/order/deal/{id}")
    fun dealOrder(@Path("id") id: String, @Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 删除订单
     */
    @POST("app/brandOrder/del/{brandOrderId}")
    fun deleteBrandOrder(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<Any>>

    /**
     * 加载订单记录
     */
    @POST("app/order/logs")
    fun loadOrderRecord(@Body body: RequestBody): Flowable<ResponseData<List<OrderRecord>>>

    /**
     * 订单记录列表
     */
    @POST("app/order/logs20200819/{orderId}")
    fun loadOrderRecordList(@Path("orderId") orderId: String): Flowable<ResponseData<BrandOrderRecord>>

    /**
     * 订单详情
     */
    @POST("app/order/detail/{path}")
    fun orderDetail(@Path("path") id: String): Flowable<ResponseData<OrderItem>>

    /**
     * 订单列表
     */
    @POST("app/order/listByStatus20200819")
    fun orderList(@Body data: RequestBody): Flowable<ResponseData<ListData<OrderItem>>>

    /**
     * 订单分类标签
     */
    @POST("app/order/tab")
    fun orderTab(@Body body: RequestBody): Flowable<ResponseData<List<OrderTab>>>

    /**
     * 处理议价
     */
    @POST("app/discuss/order/deal")
    fun dealDiscuss(@Body data: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 确认订单
     */
    @POST("app/order/confirmOrder")
    fun confirmOrder(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 订单提示
     */
    @POST("app/order/user/tip")
    fun getOrderTip(): Flowable<ResponseData<OrderTip>>

    /**
     * 议价列表
     */
    @POST("app/discuss/order/list")
    fun getDiscussList(@Body data: RequestBody): Flowable<ResponseData<ListData<DiscussItem>>>

    /**
     * Sends only the order id in the path, with no body, and the reply payload is untyped. By
     * contrast, pay and payBrand send a caller-built RequestBody and get a PayInfo back.
     */
    @POST("app/order/pay/{id}")
    fun testPay(@Path("id") id: String): Flowable<ResponseData<Any>>

    /**
     * Takes the order id from the path and sends no body. The result is typed as CouponData from
     * the event package, not as the List of CouponItem that the user coupon list returns.
     */
    @POST("app/coupon/getCouponByOrder/{orderId}")
    fun getCoupon(@Path("orderId") orderId: String): Flowable<ResponseData<CouponData>>

    /**
     * Combines the order id in the path with a caller-built body and answers with a full
     * OrderItem. This is the same type that orderDetail and buyOrderDetail return.
     */
    @POST("app//order/couponCalcuate/{orderId}")
    fun orderCalCoupon(@Path("orderId") orderId: String, @Body data: RequestBody): Flowable<ResponseData<OrderItem>>

    /**
     * 处理订单调价
     */
    @POST("app/order/adjust")
    fun adjustOrder(@Body data: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 确认售后
     */
    @POST("app/order/dealAftermarket/{orderId}")
    fun confirmRefund(@Path("orderId") orderId: String): Flowable<ResponseData<Any>>

    /**
     * 待接单提示
     */
    @POST("app/order/user/userWaitAcceptTip/{orderId}")
    fun getWaitAcceptTip(@Path("orderId") orderId: String): Flowable<ResponseData<OrderTip>>

    /**
     * 发表评价
     */
    @POST("app/comment/commentToShop")
    fun pubComment(@Body data: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 买家评价列表
     */
    @POST("app/comment/getAllCommentOfBuyer")
    fun getUserCommentList(@Body data: RequestBody): Flowable<ResponseData<ListData<CommentItem>>>

    /**
     * 供货商评价
     */
    @POST("app/comment/getShopComment")
    fun getShopCommentList(@Body data: RequestBody): Flowable<ResponseData<ListData<CommentItem>>>

    /**
     * 店铺评分
     */
    @POST("app/shop/score")
    fun getShopScore(@Body data: RequestBody): Flowable<ResponseData<ShopInfo>>

    /**
     * 用户评分
     */
    @POST("app/zmdUser/score")
    fun getUserScore(): Flowable<ResponseData<BuyerInfo>>

    /**
     * 统一下单支付
     */
    @POST("app/pay/unifiedorder")
    fun pay(@Body data: RequestBody): Flowable<ResponseData<PayInfo>>

    /**
     * 品牌商品库存
     */
    @POST("app/zmdGoods/sku/brandSkuStock/{id}")
    fun getBrandSkuStock(@Path("id") id: String): Flowable<ResponseBody>

    /**
     * 品牌订单列表
     */
    @POST("app/brandOrder/listByStatus")
    fun brandOrderList(@Body body: RequestBody): Flowable<ResponseData<ListData<BrandOrderItem>>>

    /**
     * 品牌订单配送下单
     */
    @POST("app/brandOrder/buyDelivery")
    fun createBrandOrder1(@Body body: RequestBody): Flowable<ResponseData<BrandCheckOrderResponse>>

    /**
     * 自提下单
     */
    @POST("app/order/buySelf")
    fun createSelfOrder(@Body body: RequestBody): Flowable<ResponseBody>

    /**
     * 品牌订单自提结算
     */
    @POST("app/brandOrder/buySelfCalculate")
    fun selfCalculate(@Body body: RequestBody): Flowable<ResponseData<BrandCheckOrderSelf>>

    /**
     * 品牌订单详情
     */
    @POST("app/brandOrder/detail/{brandOrderId}")
    fun brandOrderDetail(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<BrandOrderDetail>>

    /**
     * Does the same deliverRemind action as remindSend. The only difference is that the path sits
     * under app/brandOrder and takes a brand order id.
     */
    @POST("app/brandOrder/deliverRemind/{id}")
    fun remindBrandSend(@Path("id") id: String): Flowable<ResponseData<Any>>

    /**
     * 提醒发货
     */
    @POST("app/order/deliverRemind/{id}")
    fun remindSend(@Path("id") id: String): Flowable<ResponseData<Any>>

    /**
     * 品牌订单确认收货
     */
    @POST("app/brandOrder/confirm/{brandOrderId}")
    fun confirmBrandOrder(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<Any>>

    /**
     * 品牌订单记录
     */
    @POST("app/brandOrder/logs/{brandOrderId}")
    fun loadBrandRecordList(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<BrandOrderRecord>>

    /**
     * Cancels by brand order id alone, with no body. The untyped Any payload means callers can
     * rely only on the ResponseData wrapper for the outcome.
     */
    @POST("app/brandOrder/cancel/{brandOrderId}")
    fun cancelBrandOrder(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<Any>>

    /**
     * Returns the same FeeListData type as getLogisticsFeeList. The difference is that it selects
     * the brand order by a path id instead of by a caller-built body.
     */
    @POST("app/brandOrder/deliveryLogisticsFeeList/{brandOrderId}")
    fun getBrandFeeDetail(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<FeeListData>>

    /**
     * 续期订单取消时间
     */
    @POST("app/order/renewCancelTime/{orderId}")
    fun renewOrder(@Path("orderId") orderId: String): Flowable<ResponseData<Any>>

    /**
     * 品牌订单核销码
     */
    @POST("app/brandOrder/writeOffCode/{brandOrderId}")
    fun writeoffBrandOrder(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseBody>

    /**
     * Ordinary-order twin of writeoffBrandOrder. Both return a raw ResponseBody, so the caller
     * parses the code itself and must close the body to release the connection.
     */
    @POST("app/order/writeOffCode/{orderId}")
    fun writeoffOrder(@Path("orderId") orderId: String): Flowable<ResponseBody>

    /**
     * Posts the brand order id with no body. Nothing in the reply beyond the ResponseData wrapper
     * is parsed into a known type.
     */
    @POST("app/brandOrder/again/{brandOrderId}")
    fun buyAgain(@Path("brandOrderId") brandOrderId: String): Flowable<ResponseData<Any>>

    /**
     * Uses the same request and response types as orderTab and differs only in the app/brandOrder
     * path prefix.
     */
    @POST("app/brandOrder/tab")
    fun brandOrderTab(@Body body: RequestBody): Flowable<ResponseData<List<OrderTab>>>

    /**
     * 微信支付
     */
    @POST("app/pay/wechat/unifiedorder")
    fun wxPay(@Body data: RequestBody): Flowable<ResponseData<WxPayInfo>>

    /**
     * 品牌订单结算
     */
    @POST("app/brandOrder/buyCalculate")
    fun calculateBrandCheckOrder(@Body body: RequestBody): Flowable<ResponseData<BrandCheckOrderInfo>>

    /**
     * Returns BrandCheckOrderSelf, the same type as selfCalculate, but the two post to different
     * paths: buyCalculateSelf here and buySelfCalculate there. If either method is edited, keep
     * each method paired with its own path.
     */
    @POST("app/brandOrder/buyCalculateSelf")
    fun calculateBrandCheckOrderSelf(@Body body: RequestBody): Flowable<ResponseData<BrandCheckOrderSelf>>

    /**
     * Handles self-pickup settlement under app/order and parses the reply into SelfCheckOrderInfo
     * rather than a brand type. The sibling path app/order/buySelf, reached through
     * createSelfOrder, returns a raw ResponseBody instead.
     */
    @POST("app/order/buySelfCalculate")
    fun calBuyRequestSelfInfo(@Body body: RequestBody): Flowable<ResponseData<SelfCheckOrderInfo>>

    /**
     * 品牌退款记录
     */
    @POST("app/brandOrder/aftermarketDetail/{brandOrderId}")
    fun getBrandRefundDetail(@Path("brandOrderId") id: String): Flowable<ResponseData<RefundDetail>>

    /**
     * 品牌订单支付
     */
    @POST("app/pay/unifiedBrandOrder")
    fun payBrand(@Body body: RequestBody): Flowable<ResponseData<PayInfo>>

    /**
     * Posts to app/brandOrder/buySelf. It shares the BrandCheckOrderResponse type with
     * createBrandOrder1, which posts to buyDelivery, so both submission results can be handled by
     * the same parsing code.
     */
    @POST("app/brandOrder/buySelf")
    fun createBrandOrder2(@Body body: RequestBody): Flowable<ResponseData<BrandCheckOrderResponse>>
}
