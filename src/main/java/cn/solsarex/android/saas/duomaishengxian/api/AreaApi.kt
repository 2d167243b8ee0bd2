/*
 * Declares the Retrofit endpoints for mall areas (regions): lists by parent id, cities, areas that
 * can be bought for a SKU, history, nearby and recent areas. Each method returns a cold Flowable,
 * so the request is sent only when it is subscribed. Every response is wrapped in ResponseData.
 * getNearCity and getAreaId yield one AddressItem; the rest yield lists. The POST methods take a
 * RequestBody that the caller has already built.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AreaApi {

    //商城区划列表
    @GET("app/ZmdArea/selectAllArea")
    fun getAreaList(@Query("parentid") parentid: String): Flowable<ResponseData<List<AddressItem>>>


    //获取字母城市
    @GET("app/ZmdArea/selectAllCity")
    fun get_all_city_list(): Flowable<ResponseData<List<AddressItem>>>



    //获取区划
    @GET("app/ZmdArea/selectArea")
    fun getArea(@Query("parentid") parentid: String, @Query("skuId") skuId: String, @Query("goodsId") goodsId: String, @Query("open") open: Int): Flowable<ResponseData<List<AddressItem>>>


    //获取开通品牌区划
    @POST("app/ZmdArea/selectOpenBrandArea")
    fun getBrandArea(@Body request: RequestBody): Flowable<ResponseData<List<AddressItem>>>

    //获取指定skuId能买的区划结构
    @GET("app/ZmdArea/selectCanBuyArea")
    fun getBuyArea(@Query("parentid") parentid: String, @Query("skuId") skuId: String, @Query("addressId") addressId: String?): Flowable<ResponseData<List<AddressItem>>>

    //获取历史区划
    @GET("app/ZmdArea/selectHistoryArea")
    fun getHistoryCity(@Query("parentid") parentid: String, @Query("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @Query("categoryId") categoryId: String?): Flowable<ResponseData<List<AddressItem>>>

    //获取附近城市
    @GET("app/ZmdArea/selectNearCity")
    fun getNearCity(@Query("skuId") skuId: String, @Query("addressId") addressId: String): Flowable<ResponseData<AddressItem>>

    //获取最近区划
    @GET("app/ZmdArea/listRecentAreas")
    fun getRecentArea(@Query("parentid") parentid: String, @Query("categoryIds") categoryIds: List<String>, @Query("goodsIds") goodsIds: List<String>, @Query("skuIds") skuIds: List<String>): Flowable<ResponseData<List<AddressItem>>>


    //根据参数获取区划
    @POST("app/ZmdArea/selectAreaByParam")
    fun getAreaId(@Body request: RequestBody): Flowable<ResponseData<AddressItem>>
}
