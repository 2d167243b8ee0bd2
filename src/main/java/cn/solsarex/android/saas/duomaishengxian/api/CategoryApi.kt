/*
 * Declares Retrofit endpoints that fetch the category tree, the goods in a category and the specs
 * of one good.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface CategoryApi {
    //获取商城分类
    @GET("app/category/findAll")
    fun get_category_list(): Flowable<ResponseData<List<GoodsCategory>>>

    //获取商品列表
    @POST("app/TGoods/categoryId")
    @FormUrlEncoded
    fun get_good_list(@Field("categoruId") categoryid: String?): Flowable<ResponseData<List<GoodItem>>>

    //获取商品规格
    @POST("app/TGoodsSku/findTGoodsSkuList")
    @FormUrlEncoded
    fun get_good_spec_list(@Field("goodsid") id: String?): Flowable<ResponseData<GoodSpec>>

}
