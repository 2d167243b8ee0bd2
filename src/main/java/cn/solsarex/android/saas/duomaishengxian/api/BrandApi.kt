/*
 * Declares the Retrofit endpoints for brands, recommended direct-sale SKUs and the brand shopping
 * cart. A caller adds, edits or deletes cart items with bodies it builds itself, then calls
 * cartCalculate for the totals.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.BrandItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.CalculateInfo
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The add, edit and delete calls return ResponseData<Any>, so callers can check only the wrapper.
 * A null areaId leaves that query key out.
 */
interface BrandApi {

    //品牌列表
    @GET("app/brand/list")
    fun getBrandList(): Flowable<ResponseData<List<BrandItem>>>

    //推荐直营商品
    @GET("app/sys/api/recommendDirectlySkus")
    fun getHomeBrandList(@Query("areaId") areaId: String?): Flowable<ResponseData<List<BrandSkuItem>>>

    //购物车
    @GET("app/brandOrder/cartList")
    fun getCartList(): Flowable<ResponseData<List<CartItem>>>

    //添加购物车
    @POST("app/brandOrder/addCart")
    fun addToCart(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    //修改购物车
    @POST("app/brandOrder/editCart")
    fun editCart(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>


    //删除购物车
    @POST("app/brandOrder/deleteCart")
    fun deleteCart(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    //结算购物车
    @POST("app/brandOrder/cartCalculate")
    fun cartCalculate(@Body requestBody: RequestBody): Flowable<ResponseData<CalculateInfo>>
}
