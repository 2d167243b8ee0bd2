/*
 * Wraps the BrandApi endpoints for home brands, the brand list and the shopping cart, and returns
 * each response as a Flowable of ResponseData. Each method gets a client from HttpUtils.retrofit,
 * creates a BrandApi proxy, calls one endpoint and composes the result with
 * RxHelper.ioMainThread(). The cart writes (add, edit, delete) and cartCalculate serialize their
 * input with org.json and send it as an application/json UTF-8 RequestBody. The read methods take
 * no body. Nothing is cached or shared between calls.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.BrandApi
import cn.solsarex.android.saas.duomaishengxian.entity.BrandItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.CalculateInfo
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object BrandService {
    fun getHomeBrandList(areaId: String): Flowable<ResponseData<List<BrandSkuItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .getHomeBrandList(areaId)
                .compose(RxHelper.ioMainThread())
    }

    fun getCartList(): Flowable<ResponseData<List<CartItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .getCartList()
                .compose(RxHelper.ioMainThread())
    }

    fun addToCart(skuId: String, goodsQty: String): Flowable<ResponseData<Any>> {
        // goodsQty is put as a String, so the body carries it quoted: skuId "s1" and goodsQty "3"
        // give {"skuId":"s1","goodsQty":"3"}.
        val jsonObject = JSONObject().apply {
            put("skuId",skuId)
            put("goodsQty",goodsQty)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .addToCart(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * JSONArray copies the list into the body, so deleting ["a","b"] sends {"skuIds":["a","b"]}
     * and an empty list sends an empty array.
     */
    fun deleteCart(skuIds: List<String>): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject().apply {
            put("skuIds",JSONArray(skuIds))
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .deleteCart(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same body shape as addToCart and differs only in the BrandApi endpoint it calls.
     */
    fun editCart(skuId: String, goodsQty: String): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject().apply {
            put("skuId",skuId)
            put("goodsQty",goodsQty)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .editCart(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the chosen cart lines and returns the CalculateInfo from the response; no totals are
     * computed on this side.
     */
    fun cartCalculate(datas: List<CartItem>): Flowable<ResponseData<CalculateInfo>> {
        val jsonObject = JSONObject().apply {

            val chooseList = JSONArray().apply {
                // Adds one entry per CartItem in list order, and each entry's skuId key takes the
                // item's id field. Two items yield {"chooseList":[{...},{...}]}, and an empty list
                // yields {"chooseList":[]}.
                datas.forEach {
                    put(JSONObject().apply {
                        put("skuId",it.id)
                        put("goodsQty",it.goodsQty)
                        put("goodsPrice",it.goodsPrice)
                    })
                }
            }

            put("chooseList",chooseList)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .cartCalculate(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    fun getBrandList(): Flowable<ResponseData<List<BrandItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(BrandApi::class.java)
        return service
                .getBrandList()
                .compose(RxHelper.ioMainThread())
    }
}
