/*
 * Declares the Retrofit contract for home-screen and account features: banners and ads, hot and
 * recommended lists, follow state for skus and brand skus, news content, version checks and
 * profile updates. Each method maps to a relative server path and returns an RxJava Flowable of
 * ResponseData. Where the payload is typed Any, callers can only inspect the envelope. News calls
 * take a prebuilt RequestBody, while list and banner calls take query parameters or none at all.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.AdItem
import cn.solsarex.android.saas.duomaishengxian.entity.AppVersion
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.BroadcastHotItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.IndexData
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.RecommendItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.event.ListData

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit generates the implementation, and no request is made until the returned Flowable is
 * subscribed.
 */
interface IndexApi {

    /**
     * The area id is required here, unlike getHotGoodList below, which accepts null.
     */
    @GET("app/banner/rotationBanner")
    fun get_home_banner_list(@Query("areaId") areaId: String): Flowable<ResponseData<List<AdItem>>>

    /**
     * When areaId is null the key is omitted and the query is empty.
     */
    @GET("app/sys/api/hotGoodList")
    fun getHotGoodList(@Query("areaId") areaId: String?): Flowable<ResponseData<List<GoodQuotationItem>>>

    /**
     * The Kotlin parameters start and limit are sent under the pageNo and pageSize keys. All four
     * values are Strings.
     */
    @GET("app/sys/api/hotSellList")
    fun getHotSellList(@Query("areaId") areaId: String, @Query("pageNo") start: String, @Query("pageSize") limit: String, @Query("goodsId") goodsId: String): Flowable<ResponseData<List<GoodQuotationItem>>>

    /**
     * Uses the same paging keys as getHotSellList, with no goodsId, and targets the goods-grouped
     * path.
     */
    @GET("app/sys/api/hotSellListByGoods")
    fun getHotSellList2(@Query("areaId") areaId: String, @Query("pageNo") start: String, @Query("pageSize") limit: String): Flowable<ResponseData<List<GoodQuotationItem>>>

    /**
     * Returns a plain list of RecommendItem, with no ListData paging wrapper.
     */
    @GET("app/sys/api/recommendSkus")
    fun getRecommendSkus(@Query("areaId") areaId: String): Flowable<ResponseData<List<RecommendItem>>>

    /**
     * The cancellation criteria go in the body, and the payload is typed Any.
     */
    @POST("app/collectSku/cancelCollect")
    fun cancelCollections(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * A GET on the brand collect path whose payload is typed Any. getBrandCollectionState reads
     * the resulting state.
     */
    @GET("app/collectSku/isCollect")
    fun changeBrandCollectionState(@Query("skuId") skuId: String): Flowable<ResponseData<Any>>

    /**
     * Brand-sku counterpart of getFollowState, returning BrandSkuItem instead of SkuItem.
     */
    @GET("app/collectSku/getIsDelStatus")
    fun getBrandCollectionState(@Query("skuId") skuId: String): Flowable<ResponseData<BrandSkuItem>>

    @GET("app/collectSku/brandSkuList")
    fun getBrandCollectionList(): Flowable<ResponseData<List<BrandSkuItem>>>

    /**
     * Brand counterpart of get_hot_search_list; both post a body and return GoodItem lists.
     */
    @POST("app/Search/brandSkuHotSearch")
    fun getBrandHotSearch(@Body requestBody: RequestBody): Flowable<ResponseData<List<GoodItem>>>

    /**
     * The goodsid argument is sent under the skuId key and is omitted when null.
     */
    @GET("app/Collect/isCollect")
    fun change_follow_status(@Query("skuId") goodsid: String?): Flowable<ResponseData<Any>>

    @GET("app/Collect/getIsDelStatus")
    fun getFollowState(@Query("skuId") skuId: String): Flowable<ResponseData<SkuItem>>

    /**
     * Takes no parameters and mirrors getBrandCollectionList for plain skus.
     */
    @GET("app/Collect/getAllCollect")
    fun get_follow_list(): Flowable<ResponseData<List<SkuItem>>>

    @POST("app/Search/GetHotItemSearch")
    fun get_hot_search_list(@Body requestBody: RequestBody): Flowable<ResponseData<List<GoodItem>>>

    /**
     * 获取首页数据
     * */
    @GET("app/sys/api/indexData")
    fun getIndexData(): Flowable<ResponseData<IndexData>>

    /**
     * 获取资讯列表
     * */
    @POST("app/content/list")
    fun getNewsList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<News>>>

    /**
     * 获取顶部资讯
     * */
    @POST("app/content/indexTop")
    fun getTopNews(): Flowable<ResponseData<News>>

    /**
     * 获取首页资讯列表
     * */
    @POST("app/content/indexList")
    fun loadIndexNewsList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<News>>>

    /**
     * 获取开屏广告
     * */
    @GET("app/banner/starBanner")
    fun getSplashAd(): Flowable<ResponseData<List<AdItem>>>

    /**
     * Banner lookup on the popup path; it takes no parameters and returns a list of AdItem.
     */
    @GET("app/banner/popupBanner")
    fun getDialogAd(): Flowable<ResponseData<List<AdItem>>>

    /**
     * Same shape as getDialogAd, on the channel banner path.
     */
    @GET("app/banner/channelBanner")
    fun loadChannelBanner(): Flowable<ResponseData<List<AdItem>>>

    /**
     * The path ends in a fixed segment, so the method declares no arguments.
     */
    @GET("app/appVc/getLatest/1")
    fun getLastVersion(): Flowable<ResponseData<AppVersion>>

    @POST("app/zmdUser/updateNickname")
    fun update_nickname(@Query("userName") nickname: String?): Flowable<ResponseData<Any>>

    //图像
    @Multipart
    @POST("app/zmdUser/upload")
    fun update_avatar(@Part requestBody: List<MultipartBody.Part>): Flowable<ResponseData<String>>

    /**
     * Declares no parameters, so no user id is passed by this method.
     */
    @GET("app/zmdUser/GetUserDetailsByid")
    fun get_user_info(): Flowable<ResponseData<UserInfo>>

    /**
     * 资讯搜索接口
     * */
    @POST("app/content/query")
    fun getSearchNewsList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<News>>>

    /**
     * 获取用户收藏的资讯列表
     * */
    @POST("app/content/collect/list")
    fun getCollectionNewsList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<News>>>

    /**
     * 资讯取消收藏
     * */
    @POST("app/content/collect/cancel")
    fun cancelNewsCollection(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * A null areaId is omitted from the query.
     */
    @GET("app/sys/api/hotSaleBroadcast")
    fun loadHotSaleBroadcast(@Query("areaId") areaId: String?): Flowable<ResponseData<List<BroadcastHotItem>>>

    /**
     * 分享接口
     * */
    @POST("app/userShare/add")
    fun recordShare(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>
}
