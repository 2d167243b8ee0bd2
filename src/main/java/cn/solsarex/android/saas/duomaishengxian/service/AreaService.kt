/*
 * Wraps the area endpoints of AreaApi so callers get a Flowable of ResponseData holding
 * AddressItem results. Every method gets a client from HttpUtils.retrofit, creates an AreaApi
 * proxy, calls one endpoint and applies RxHelper.ioMainThread() to the stream it returns.
 * getBrandArea and getAreaId first pack their arguments into a JSON object and send it as an
 * application/json UTF-8 body. The other methods pass their arguments straight to AreaApi. No
 * state is kept between calls, so the methods can be called in any order.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.AreaApi
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object AreaService {
    fun getArea(parentid: String, skuId: String, goodsId: String): Flowable<ResponseData<MutableList<AddressItem>>> {
        // Delegates to the four-argument overload with open fixed at 0, so callers who omit the
        // flag always send 0.
        return getArea(parentid, skuId, goodsId, 0)
    }

    fun getArea(parentid: String, skuId: String, goodsId: String,open: Int): Flowable<ResponseData<MutableList<AddressItem>>> {
        // A new AreaApi proxy is built on each call, and the same host string is written out in
        // every method here, so changing the host means editing each one.
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service
                .getArea(parentid, skuId, goodsId,open)
                .compose(RxHelper.ioMainThread())
    }

    fun getBrandArea(parentid: String, skuIds:List<String>): Flowable<ResponseData<MutableList<AddressItem>>> {
        // For parentid "p" and skuIds ["a","b"] the body is {"parentid":"p","skuIds":["a","b"]};
        // an empty list gives "skuIds":[].
        val jsonObject = JSONObject().apply {
            put("parentid",parentid)
            put("skuIds",JSONArray(skuIds))
        }

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service
                .getBrandArea(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getBrandArea, the three id lists go to AreaApi as they are rather than inside a JSON
     * body.
     */
    fun getRecentArea(parentid: String, categoryIds: List<String>, goodsIds: List<String>, skuIds: List<String>): Flowable<ResponseData<MutableList<AddressItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service
                .getRecentArea(parentid, categoryIds, goodsIds, skuIds)
                .compose(RxHelper.ioMainThread())
    }

    fun getAreaId(areaName:String): Flowable<ResponseData<AddressItem>>{
        val jsonObject = JSONObject().apply {
            // The body key is lowercase areaname, not the parameter's camel case.
            put("areaname", areaName)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service.getAreaId(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * addressId may be null and is handed to AreaApi unchanged.
     */
    fun getBuyArea(parentid:String,skuId:String,addressId:String?):Flowable<ResponseData<MutableList<AddressItem>>>{
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service.getBuyArea(parentid,skuId,addressId)
                .compose(RxHelper.ioMainThread())
    }

    fun getNearCity(skuId: String,addressId:String): Flowable<ResponseData<AddressItem>>{
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service.getNearCity(skuId,addressId)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Calls AreaApi.getHistoryCity; each of the three optional ids may be null and is passed
     * through as is.
     */
    fun getHistoryArea(parentid:String,skuId:String?,goodsId:String?,categoryId:String?):Flowable<ResponseData<MutableList<AddressItem>>>{
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service.getHistoryCity(parentid,skuId,goodsId,categoryId)
                .compose(RxHelper.ioMainThread())
    }

    fun getAreaList(parentid: String): Flowable<ResponseData<MutableList<AddressItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
        return service
                .getAreaList(parentid)
                .compose(RxHelper.ioMainThread())
    }
}
