/*
 * Builds JSON request bodies for order listing, detail, cancel and delete, payment, refund,
 * comment, bargaining and wholesale checkout calls, and sends them through OrderApi. Each method
 * follows the same path. It creates an OrderApi from HttpUtils against one shared base address,
 * calls the matching endpoint, and passes the returned Flowable through RxHelper.ioMainThread().
 * Where a method has a body, it first builds a JSONObject from its arguments, leaving out optional
 * fields by null, empty or zero tests, and wraps it as a UTF-8 JSON RequestBody. Methods that
 * return a raw ResponseBody use HttpUtils.retrofit2, and all others use HttpUtils.retrofit with a
 * typed ResponseData result. The object keeps no state between calls, so the methods do not depend
 * on one another's order.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import android.text.TextUtils

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.OrderApi
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderInfo
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderResponse
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCheckOrderSelf
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderDetail
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderRecord
import cn.solsarex.android.saas.duomaishengxian.entity.BuyerInfo
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.CommentItem
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussItem
import cn.solsarex.android.saas.duomaishengxian.entity.FeeListData
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRecord
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest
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
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so there is one shared instance. A new OrderApi is created with create() on
 * every call rather than kept in a field.
 */
object OrderService {

    /**
     * Posts the cart lines and the delivery address as a new order. orderitems must be non-null,
     * because the !! throws a NullPointerException otherwise; an empty list sends an empty
     * orderitems array. Each line becomes {skuId, standardId, goodsQty, goodsPrice}, with
     * goodsNumber renamed to goodsQty. It uses retrofit2, so the caller gets the raw ResponseBody
     * and has to parse it.
     */
    fun createOrder(data: OrderRequest): Flowable<ResponseBody> {
        val json = JSONObject()
        val array = JSONArray()
        // The loop variable shadows the parameter, so inside the loop data is one order line, not
        // the OrderRequest.
        for (data in data.orderitems!!) {
            val sonJson = JSONObject()
            sonJson.put("skuId", data.skuId)
            sonJson.put("standardId", data.standardId)
            sonJson.put("goodsQty", data.goodsNumber)
            sonJson.put("goodsPrice", data.goodsPrice)
            array.put(sonJson)
        }
        json.put("orderitems", array)
        // After the loop, data again refers to the OrderRequest. If addressId is null, no key is
        // written, because JSONObject.put removes the mapping when the value is null.
        json.put("addressId", data.addressId)
        // The object is serialised once to a string. RequestBody.create with this media type
        // encodes it as UTF-8 and labels it as JSON, the same form every body in this object uses.
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        return HttpUtils.retrofit2("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).createOrder(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Uses the same line format as createOrder, but sends the member name and mobile plus dmcId
     * instead of an address. memName and memMobile may be null, and then their keys are left out
     * because JSONObject.put drops null values. dmcId is non-null and is always sent.
     */
    fun createSelfOrder(
        orderitems: List<OrderGoodItem>, memName: String?,
        memMobile: String?, dmcId: String
    ): Flowable<ResponseBody> {
        val json = JSONObject()
        val array = JSONArray()
        for (item in orderitems) {
            val sonJson = JSONObject()
            sonJson.put("skuId", item.skuId)
            sonJson.put("standardId", item.standardId)
            sonJson.put("goodsQty", item.goodsNumber)
            sonJson.put("goodsPrice", item.goodsPrice)
            array.put(sonJson)
        }
        json.put("orderitems", array)
        json.put("memName", memName)
        json.put("memMobile", memMobile)
        json.put("dmcId", dmcId)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        return HttpUtils.retrofit2("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).createSelfOrder(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Fetches the tab list for an order screen, with type as the only body field.
     */
    fun orderTab(type: String): Flowable<ResponseData<List<OrderTab>>> {
        val json = JSONObject()
        json.put("type", type)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderTab(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same single-field body as orderTab but calls OrderApi.brandOrderTab instead.
     */
    fun brandOrderTab(type: String): Flowable<ResponseData<List<OrderTab>>> {
        val json = JSONObject()
        json.put("type", type)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).brandOrderTab(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Requests one page of orders filtered by status. pageNo and pageSize go in as JSON numbers.
     * status is sent as given, because there is no emptiness check here.
     */
    fun orderList(pageNo: Int, pageSize: Int, status: String): Flowable<ResponseData<ListData<OrderItem>>> {
        val json = JSONObject()
        json.put("status", status)
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Requests a paged brand order list. status and keyword are tested only for null: null leaves
     * the key out, but an empty string passes the test and is sent as a field.
     */
    fun brandOrderList(pageNo: Int, pageSize: Int, status: String?, keyword: String?): Flowable<ResponseData<ListData<BrandOrderItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (status != null) {
            json.put("status", status)
        }
        if (keyword != null) {
            json.put("keyword", keyword)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).brandOrderList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same body as orderList, but the declared response is a bare List of OrderItem
     * instead of the paged ListData wrapper.
     */
    fun buyOrderList(pageNo: Int, pageSize: Int, status: String): Flowable<ResponseData<List<OrderItem>>> {
        val json = JSONObject()
        json.put("status", status)
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).buyOrderList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * There is no body here; the id goes straight to OrderApi.orderDetail, and that interface
     * decides where it is placed in the request.
     */
    fun orderDetail(id: String): Flowable<ResponseData<OrderItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Recalculates an order for the chosen coupon ids. Both ids are optional. With both null the
     * body is the empty object {}, which is still sent together with the id.
     */
    fun orderCalCoupon(id: String, couponReceiveId: String?, logisticsCouponReceiveId: String?): Flowable<ResponseData<OrderItem>> {
        val json = JSONObject()
        if (couponReceiveId != null) {
            json.put("couponReceiveId", couponReceiveId)
        }
        if (logisticsCouponReceiveId != null) {
            json.put("logisticsCouponReceiveId", logisticsCouponReceiveId)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderCalCoupon(id, body).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends only the id; the result is typed as BrandOrderDetail instead of OrderItem.
     */
    fun brandOrderDetail(id: String): Flowable<ResponseData<BrandOrderDetail>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).brandOrderDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Looks up brand order records by id, with no body.
     */
    fun loadBrandRecordList(id: String): Flowable<ResponseData<BrandOrderRecord>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).loadBrandRecordList(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns the same BrandOrderRecord type as loadBrandRecordList but calls a different
     * endpoint. loadOrderRecord is the other record lookup, and it posts a body and returns a
     * list.
     */
    fun loadOrderRecordList(id: String): Flowable<ResponseData<BrandOrderRecord>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).loadOrderRecordList(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Has the same id-only shape as orderDetail, routed to OrderApi.buyOrderDetail.
     */
    fun buyOrderDetail(id: String): Flowable<ResponseData<OrderItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).buyOrderDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Paged list for one order. An orderBy of 0 is left out, and any other value, negative
     * included, is sent. For example, orderBy = 2 yields {orderId, pageNo, pageSize, orderBy: 2}.
     */
    fun orderTakingList(
        pageNo: Int, pageSize: Int, orderId: String,
        orderBy: Int
    ): Flowable<ResponseData<List<OrderTakingItem>>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (orderBy != 0) {
            json.put("orderBy", orderBy)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderTakingList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * remark and couponReceiveId are put without checks, but JSONObject.put removes a key whose
     * value is null. With both null the body is {}, the same result the explicit null checks
     * elsewhere produce.
     */
    fun dealOrder(id: String, remark: String?, couponReceiveId: String?): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("remark", remark)
        json.put("couponReceiveId", couponReceiveId)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).dealOrder(id, body).compose(RxHelper.ioMainThread())
    }

    /**
     * cancelOrder and cancelBrandOrder take only an id and return ResponseData<Any>, with no typed
     * payload. They differ only in the OrderApi method they call.
     */
    fun cancelOrder(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).cancelOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * The brand counterpart of cancelOrder; it passes the id straight to
     * OrderApi.cancelBrandOrder.
     */
    fun cancelBrandOrder(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).cancelBrandOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Has the same id-only shape as cancelOrder, routed to OrderApi.deleteOrder.
     */
    fun deleteOrder(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).deleteOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * The brand counterpart of deleteOrder, routed to OrderApi.deleteBrandOrder.
     */
    fun deleteBrandOrder(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).deleteBrandOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike cancel and confirm, this uses retrofit2 and returns a raw ResponseBody, so the caller
     * has to parse any status in the reply.
     */
    fun writeoffOrder(id: String): Flowable<ResponseBody> {
        return HttpUtils.retrofit2("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).writeoffOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * The brand counterpart of writeoffOrder, also returning a raw ResponseBody through retrofit2.
     */
    fun writeoffBrandOrder(id: String): Flowable<ResponseBody> {
        return HttpUtils.retrofit2("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).writeoffBrandOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns FeeListData, the same type getLogisticsFeeList returns, but it is looked up by id
     * with no body.
     */
    fun getBrandFeeDetail(id: String): Flowable<ResponseData<FeeListData>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getBrandFeeDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike confirmBrandOrder, which hands the id to OrderApi directly, this wraps the id in a
     * JSON body under orderId.
     */
    fun confirmOrder(id: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("orderId", id)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).confirmOrder(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Passes the id straight to OrderApi.confirmBrandOrder, with no body.
     */
    fun confirmBrandOrder(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).confirmBrandOrder(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends only the order id; the result carries no typed payload.
     */
    fun buyAgain(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).buyAgain(id).compose(RxHelper.ioMainThread())
    }

    /**
     * goodsPrice and number arrive as strings and stay strings in the JSON, so "12.50" is sent as
     * text, not as a number. number is written under the key goodsQty.
     */
    fun adjustOrder(orderId: String, goodsPrice: String, number: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        json.put("goodsPrice", goodsPrice)
        json.put("goodsQty", number)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).adjustOrder(body).compose(RxHelper.ioMainThread())
    }

    /**
     * qualityLevel and serviceLevel go in as JSON numbers with no range check, so any Int,
     * including 0, is sent. content is non-null and is always present.
     */
    fun pubComment(orderId: String, qualityLevel: Int, serviceLevel: Int, content: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        json.put("qualityLevel", qualityLevel)
        json.put("serviceLevel", serviceLevel)
        json.put("content", content)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).pubComment(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Requests paged deal history with up to eight optional filters. Each filter is tested with
     * TextUtils.isEmpty, so both null and an empty string drop the key, unlike the null-only tests
     * in brandOrderList. For example, with only startDate set the body is {pageNo, pageSize,
     * startDate}.
     */
    fun getRecentDealList(
        pageNo: Int, pageSize: Int, startDate: String?, endDate: String?,
        areaId: String?, categoryId: String?, goodId: String?, skuId: String?,
        skuStandardId: String?, baseOn: String?
    ): Flowable<ResponseData<ListData<QuotationSaleItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (!TextUtils.isEmpty(startDate)) {
            json.put("startDate", startDate)
        }
        if (!TextUtils.isEmpty(endDate)) {
            json.put("endDate", endDate)
        }
        if (!TextUtils.isEmpty(areaId)) {
            json.put("areaId", areaId)
        }
        if (!TextUtils.isEmpty(categoryId)) {
            json.put("categoryId", categoryId)
        }
        if (!TextUtils.isEmpty(goodId)) {
            // The parameter is goodId, but the key written is goodsId.
            json.put("goodsId", goodId)
        }
        // This is written before skuId; key order inside a JSON object does not change what is
        // sent.
        if (!TextUtils.isEmpty(skuStandardId)) {
            json.put("skuStandardId", skuStandardId)
        }
        if (!TextUtils.isEmpty(skuId)) {
            json.put("skuId", skuId)
        }
        if (!TextUtils.isEmpty(baseOn)) {
            json.put("baseOn", baseOn)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getRecentDealList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * shopId is declared non-null but is still checked for emptiness, so an empty shopId sends no
     * shopId key. A level of 0 is left out, while level 5, for example, adds "level":5.
     */
    fun getShopCommentList(
        pageNo: Int, pageSize: Int, shopId: String,
        level: Int
    ): Flowable<ResponseData<ListData<CommentItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        if (level != 0) {
            json.put("level", level)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getShopCommentList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * The body holds only shopId, and the result is ShopInfo.
     */
    fun getShopScore(shopId: String): Flowable<ResponseData<ShopInfo>> {
        val json = JSONObject()
        json.put("shopId", shopId)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getShopScore(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Has the same shape as getShopCommentList, with userId in place of shopId and the same rule
     * that level 0 is left out.
     */
    fun getUserCommentList(
        pageNo: Int, pageSize: Int, userId: String,
        level: Int
    ): Flowable<ResponseData<ListData<CommentItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (!TextUtils.isEmpty(userId)) {
            json.put("userId", userId)
        }
        if (level != 0) {
            json.put("level", level)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getUserCommentList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no parameters; the request built here names no user.
     */
    fun getUserScore(): Flowable<ResponseData<BuyerInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getUserScore().compose(RxHelper.ioMainThread())
    }

    /**
     * Passes orderId straight to OrderApi.remindSend, with no body.
     */
    fun remindSend(orderId: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).remindSend(orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * The brand counterpart of remindSend, routed to OrderApi.remindBrandSend.
     */
    fun remindBrandSend(orderId: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).remindBrandSend(orderId).compose(RxHelper.ioMainThread())
    }

    @Throws(JSONException::class)
    fun wxPay(orderId: String): Flowable<ResponseData<WxPayInfo>> {
        val array = JSONArray()
        array.put(orderId)
        val json = JSONObject()
        json.put("orderIds", array)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).wxPay(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Pays one or more orders in one request. orderNumbers is turned into a JSON array. payType is
     * always the string "1", whatever type is. Coupon ids are added only when they are non-null.
     */
    fun pay(
        orderNumbers: List<String>,
        couponReceiveId: String?,
        logisticsCouponReceiveId: String?,
        type: Int
    ): Flowable<ResponseData<PayInfo>> {
        val array = JSONArray(orderNumbers)
        val json = JSONObject()
        json.put("orderNumbers", array)
        json.put("payType", "1")
        if (couponReceiveId != null) {
            json.put("couponReceiveId", couponReceiveId)
        }
        if (logisticsCouponReceiveId != null) {
            json.put("logisticsCouponReceiveId", logisticsCouponReceiveId)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        // Both branches send the same body, and type selects only the endpoint: 3 goes to
        // payBrand, and every other value, such as 1, goes to pay.
        return if (type == 3) {
            HttpUtils.retrofit("http://203.0.113.10:8008").create(
                OrderApi::class.java
            ).payBrand(body).compose(RxHelper.ioMainThread())
        } else {
            HttpUtils.retrofit("http://203.0.113.10:8008").create(
                OrderApi::class.java
            ).pay(body).compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Takes no parameters and returns RefundInfo.
     */
    fun getRefundInfo(): Flowable<ResponseData<RefundInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getRefundInfo().compose(RxHelper.ioMainThread())
    }

    /**
     * orderId is sent twice: in the body next to loginType "1", and again as a separate argument
     * to OrderApi.getRefundDetail.
     */
    fun getRefundDetail(orderId: String): Flowable<ResponseData<RefundDetail>> {
        val json = JSONObject()
        json.put("loginType", "1")
        json.put("orderId", orderId)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getRefundDetail(body, orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getRefundDetail, this sends no body and passes only the id.
     */
    fun getBrandRefundDetail(orderId: String): Flowable<ResponseData<RefundDetail>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getBrandRefundDetail(orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * Passes orderId straight to OrderApi.confirmRefund, with no body.
     */
    fun confirmRefund(orderId: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).confirmRefund(orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * Runs a keyword search over orders. It calls OrderApi.orderList, the same endpoint as
     * orderList, but the body carries keyword and no status, and the result type is the same paged
     * ListData.
     */
    fun searchOrders(pageNo: Int, pageSize: Int, keyword: String): Flowable<ResponseData<ListData<OrderItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        json.put("keyword", keyword)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).orderList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Passes orderId straight to the endpoint and returns CouponData.
     */
    fun getCoupon(orderId: String): Flowable<ResponseData<CouponData>> { // 送优惠券
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getCoupon(orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no parameters and returns OrderTip.
     */
    fun getOrderTip(): Flowable<ResponseData<OrderTip>> { // 获取交易提示语
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getOrderTip().compose(RxHelper.ioMainThread())
    }

    /**
     * Passes orderId straight to OrderApi.renewOrder, with no body.
     */
    fun renewOrder(orderId: String): Flowable<ResponseData<Any>> { // 重新下单
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).renewOrder(orderId).compose(RxHelper.ioMainThread())
    }

    @Throws(JSONException::class)
    fun loadOrderRecord(orderId: String): Flowable<ResponseData<List<OrderRecord>>> {
        val json = JSONObject().apply {
            put("orderId", orderId)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).loadOrderRecord(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 获取预计达到时间
     */
    fun getPredictTime(addressId: String): Flowable<ResponseData<PredictTime>> { // 获取预计达到时间
        // Inside apply, put writes to the new object; the body holds only addressId.
        // getSelfPredictTime sends nothing and returns the same PredictTime type.
        val json = JSONObject().apply {
            put("addressId", addressId)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getPredictTime(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 获取自提预计达到时间
     */
    fun getSelfPredictTime(): Flowable<ResponseData<PredictTime>> { // 获取自提预计到达时间
        // Takes no address or body, unlike getPredictTime.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getSelfPredictTime().compose(RxHelper.ioMainThread())
    }

    /**
     * 获取待接单提示语
     */
    fun getWaitAcceptTip(orderId: String): Flowable<ResponseData<OrderTip>> { // 获取待接单提示语
        // Passes orderId directly and returns the same OrderTip type as getOrderTip.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getWaitAcceptTip(orderId).compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same orderitems array as createOrder, plus addressId. A null addressId is dropped
     * by JSONObject.put, so the request then carries only the lines.
     */
    fun getLogisticsFeeList(
        addressId: String?, orderitems: List<OrderGoodItem>
    ): Flowable<ResponseData<FeeListData>> { // 获取物流费用清单
        val json = JSONObject().apply {
            put("addressId", addressId)
        }
        val array = JSONArray()
        for (item in orderitems) {
            val sonJson = JSONObject()
            sonJson.put("skuId", item.skuId)
            sonJson.put("standardId", item.standardId)
            sonJson.put("goodsQty", item.goodsNumber)
            sonJson.put("goodsPrice", item.goodsPrice)
            array.put(sonJson)
        }
        json.put("orderitems", array)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).getLogisticsFeeList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 讨价列表接口
     */
    fun getDiscussList(pageNo: Int, pageSize: Int, orderId: String, sort: Int): Flowable<ResponseData<ListData<DiscussItem>>> {
        // All four fields are always sent. sort is sent as given, including 0, unlike orderBy in
        // orderTakingList, which skips 0.
        val json = JSONObject().apply {
            put("pageNo", pageNo)
            put("pageSize", pageSize)
            put("orderId", orderId)
            put("sort", sort)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .getDiscussList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 同意/拒绝讨价 接口
     */
    fun dealDiscuss(orderDiscussId: String, goodsPrice: String): Flowable<ResponseData<Any>> {
        // goodsPrice is a string and is sent as text. Apart from orderDiscussId, it is the only
        // field in the body.
        val json = JSONObject().apply {
            put("orderDiscussId", orderDiscussId)
            put("goodsPrice", goodsPrice)
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .dealDiscuss(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 获取批发订单预览
     */
    fun calculateBrandCheckOrder(goodList: List<CartItem>, couponReceiveId: String?, logisticsCouponReceiveId: String?, addressId: String?): Flowable<ResponseData<BrandCheckOrderInfo>> {
        // Inside this apply, a bare put writes to the object being built, while sonJson.put writes
        // to each line. Lines use CartItem.id as skuId and carry no standardId, unlike the
        // orderitems format. Each optional id is added only when it is non-null.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (item in goodList) {
                val sonJson = JSONObject()
                sonJson.put("skuId", item.id)
                sonJson.put("goodsQty", item.goodsQty)
                sonJson.put("goodsPrice", item.goodsPrice)
                array.put(sonJson)
            }
            // The key here is chooseList, not orderitems, which separates this format from the
            // createOrder family.
            put("chooseList", array)
            if (couponReceiveId != null) {
                put("couponReceiveId", couponReceiveId)
            }
            if (logisticsCouponReceiveId != null) {
                put("logisticsCouponReceiveId", logisticsCouponReceiveId)
            }
            if (addressId != null) {
                put("addressId", addressId)
            }
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .calculateBrandCheckOrder(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 自提获取批发订单预览
     */
    fun calculateBrandCheckOrderSelf(goodList: List<CartItem>, addressId: String?): Flowable<ResponseData<BrandCheckOrderSelf>> {
        // Uses the same chooseList as calculateBrandCheckOrder but no coupon ids. addressId is put
        // without a check; a null is dropped by JSONObject.put, so the result matches the checked
        // form.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (item in goodList) {
                val sonJson = JSONObject()
                sonJson.put("skuId", item.id)
                sonJson.put("goodsQty", item.goodsQty)
                sonJson.put("goodsPrice", item.goodsPrice)
                array.put(sonJson)
            }
            put("chooseList", array)
            put("addressId", addressId)
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .calculateBrandCheckOrderSelf(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 生成一次订单数据
     */
    fun createBrandOrder1(goodList: List<CartItem>, addressId: String, remark: String?, fromCart: Int, couponReceiveId: String?, logisticsCouponReceiveId: String?): Flowable<ResponseData<BrandCheckOrderResponse>> {

        // addressId is non-null here and is always sent. remark may be null, and then it
        // disappears from the body. fromCart is sent as a number, including 0, and coupon ids only
        // when they are non-null.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (item in goodList) {
                val sonJson = JSONObject()
                sonJson.put("skuId", item.id)
                sonJson.put("goodsQty", item.goodsQty)
                sonJson.put("goodsPrice", item.goodsPrice)
                array.put(sonJson)
            }
            put("chooseList", array)
            put("addressId", addressId)
            put("remark", remark)
            put("fromCart", fromCart)
            if (couponReceiveId != null) {
                put("couponReceiveId", couponReceiveId)
            }
            if (logisticsCouponReceiveId != null) {
                put("logisticsCouponReceiveId", logisticsCouponReceiveId)
            }
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .createBrandOrder1(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 二次下单，生成订单
     */
    fun createBrandOrder2(list: List<BrandCheckOrderSelf.WareInfo>, fromCart: Int): Flowable<ResponseData<BrandCheckOrderResponse>> {
        // Builds one brandOrderList entry per WareInfo, each with its own chooseList, address,
        // contact, remark and coupon. In the nested apply, a bare put writes to that entry, not to
        // the outer object. A null skuList yields an empty chooseList. A null zmdAddress,
        // extraName, extraMobile or remark leaves that key out, and a null selectCoupon adds no
        // couponReceiveId.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (info in list) {
                val sonJson = JSONObject().apply {
                    val skuArray = JSONArray()
                    info.skuList?.forEach { item ->
                        val skuJson = JSONObject()
                        skuJson.put("skuId", item.id)
                        skuJson.put("goodsQty", item.goodsQty)
                        skuJson.put("goodsPrice", item.goodsPrice)
                        skuArray.put(skuJson)
                    }
                    put("chooseList", skuArray)
                    put("addressId", info.zmdAddress?.id)
                    put("memName", info.extraName)
                    put("memMobile", info.extraMobile)
                    put("remark", info.remark)
                    info.selectCoupon?.let {
                        put("couponReceiveId", it.id)
                    }
                }
                array.put(sonJson)
            }
            // Only these two keys sit at the top level, and fromCart is sent once for all entries
            // together. For example, two WareInfo give a brandOrderList of length 2.
            put("brandOrderList", array)
            put("fromCart", fromCart)
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .createBrandOrder2(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 检查批发过程中的订单库存是否足够
     */
    fun getBrandSkuStock(id: String): Flowable<ResponseBody> {
        // Uses retrofit2, so the stock answer comes back as a raw ResponseBody that the caller
        // must parse.
        return HttpUtils.retrofit2("http://203.0.113.10:8008").create(OrderApi::class.java)
            .getBrandSkuStock(id).compose(RxHelper.ioMainThread())
    }

    /**
     * 自提确认订单信息二次下单，计算接口
     */
    fun selfCalculate(list: List<BrandCheckOrderSelf.WareInfo>): Flowable<ResponseData<BrandCheckOrderSelf>> {
        // Builds the brandOrderList entries exactly as createBrandOrder2 does, but without
        // fromCart. A change to the entry format has to be made in both methods to keep
        // calculation and order creation in step.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (info in list) {
                val sonJson = JSONObject().apply {
                    val skuArray = JSONArray()
                    info.skuList?.forEach { item ->
                        val skuJson = JSONObject()
                        skuJson.put("skuId", item.id)
                        skuJson.put("goodsQty", item.goodsQty)
                        skuJson.put("goodsPrice", item.goodsPrice)
                        skuArray.put(skuJson)
                    }
                    put("chooseList", skuArray)
                    put("addressId", info.zmdAddress?.id)
                    put("memName", info.extraName)
                    put("memMobile", info.extraMobile)
                    put("remark", info.remark)
                    info.selectCoupon?.let {
                        put("couponReceiveId", it.id)
                    }
                }
                array.put(sonJson)
            }
            put("brandOrderList", array)
        }

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(OrderApi::class.java)
            .selfCalculate(body).compose(RxHelper.ioMainThread())
    }

    /**
     * 商城自提 获取购物车信息
     */
    fun calBuyRequestSelfInfo(
        orderitems: List<OrderGoodItem>
    ): Flowable<ResponseData<SelfCheckOrderInfo>> {
        // Uses the same orderitems line format as createOrder and createSelfOrder, but with no
        // address, member or dmcId fields. Here, put inside the inner apply writes to each line
        // object, and array.put adds it to the outer list.
        val json = JSONObject().apply {
            val array = JSONArray()
            for (item in orderitems) {
                val sonJson = JSONObject().apply {
                    put("skuId", item.skuId)
                    put("standardId", item.standardId)
                    put("goodsQty", item.goodsNumber)
                    put("goodsPrice", item.goodsPrice)
                }
                array.put(sonJson)
            }
            put("orderitems", array)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(
            OrderApi::class.java
        ).calBuyRequestSelfInfo(body).compose(RxHelper.ioMainThread())
    }
}
