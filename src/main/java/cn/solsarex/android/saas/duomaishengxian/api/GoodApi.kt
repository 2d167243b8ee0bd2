/*
 * Declares the Retrofit contract for goods, categories, specifications, brand SKUs and price
 * quotations. Each method maps one relative server path to an RxJava Flowable of ResponseData that
 * wraps the parsed payload. Callers pass ids as path segments, as query values or inside a
 * prebuilt okhttp RequestBody. List arguments become repeated query keys, and nullable query
 * arguments are left out of the URL when null. Catalogue lookups live under app/zmdGoods, paged
 * price listings under app/prices, and chart, rate and hot-list data under app/sys/api, all
 * returned in the same envelope.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuDetail
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.DailyData
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.HotBuyItem
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2
import cn.solsarex.android.saas.duomaishengxian.entity.RecentDeal
import cn.solsarex.android.saas.duomaishengxian.entity.RecommendItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.SKuWithDealInfo
import cn.solsarex.android.saas.duomaishengxian.entity.SearchResult
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem
import cn.solsarex.android.saas.duomaishengxian.entity.SuccessRate
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.event.RightSide
import cn.solsarex.android.saas.duomaishengxian.event.ShareInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime and resolves each path against the base URL of the
 * Retrofit instance that creates it. With the RxJava 2 call adapter, a Flowable starts its HTTP
 * call only when subscribed, and it issues a fresh call for each subscriber.
 */
interface GoodApi {

    /**
     * 获取商品列表
     * */
    @POST("app/zmdGoods/getListByParam")
    fun getGoodList(@Body request: RequestBody): Flowable<ResponseData<List<GoodItem>>>

    /**
     * 获取商品历史列表
     * */
    @POST("app/zmdGoods/getHistoryListByParam")
    fun getHistoryGoodList(@Body request: RequestBody): Flowable<ResponseData<List<GoodItem>>>

    /**
     * 获取商品或品牌信息
     * */
    @GET("app/zmdGoods/goods/detail/{goodId}")
    fun getGoodDetail(@Path("goodId") goodsId: String): Flowable<ResponseData<GoodItem>>


    /**
     * 搜索延迟标品
     * */
    @POST("app/zmdGoods/marketGoodsList")
    fun getMarketGoodList(@Body request: RequestBody): Flowable<ResponseData<List<SearchResult>>>


    @POST("app/zmdGoods/selectCategory")
    /**
     * 获取一级品类或子品类接口
     * */
    fun selectCategory(@Query("parentCategoryId") parentId: String,@Body request: RequestBody): Flowable<ResponseData<List<GoodsCategory>>>

    /**
     * 获取历史品类
     * */
    @POST("app/zmdGoods/selectHistoryCategory")
    fun selectHistoryCategory( ): Flowable<ResponseData<List<GoodsCategory>>>


    /**
     * 获取最近品类
     * */
    @GET("app/zmdGoods/listRecentCategories")
    fun selectRecentCategory(@Query("areaIds") areaIds: List<String>): Flowable<ResponseData<List<GoodsCategory>>>


    @POST("app/zmdGoods/category/detail/{categoryId}")
    /**
     * 获取品类详情
     * */
    fun getCategoryDetail(@Path("categoryId") categoryId: String ): Flowable<ResponseData<GoodsCategory>>



    /**
     * Reads from the item listing path and yields NewGoodSpec entries, unlike the sku listing
     * paths below, which yield SkuItem.
     */
    @POST("app/zmdGoods/item/getListByParam")
    /**
     * 获取标准项列表
     * */
    fun getGoodSpec(@Body request: RequestBody): Flowable<ResponseData<List<NewGoodSpec>>>


    //获取规格列表
    @POST("app/zmdGoods/sku/getListByParam")
    fun getExistGoodSpec(@Body request: RequestBody): Flowable<ResponseData<List<SkuItem>>>

    //获取历史规格列表
    @POST("app/zmdGoods/sku/getHistoryListByParam")
    fun getHistoryExistGoodSpec(@Body request: RequestBody): Flowable<ResponseData<List<SkuItem>>>

    // 获取最近规格列表
    @GET("app/zmdGoods/listRecentSkus")
    fun getRecentExistGoodSpec(@Query("goodsIds") goodIds: List<String>, @Query("areaIds") areaIds: List<String>): Flowable<ResponseData<List<SkuItem>>>


    /**
     * Each list element becomes its own query pair. For example, categoryIds ["3","7"] with
     * areaIds ["1"] produces ?categoryIds=3&categoryIds=7&areaIds=1. An empty list adds no key at
     * all.
     */
    @GET("app/zmdGoods/listRecentGoodses")
    fun getRecentGoodList(@Query("categoryIds") categoryIds: List<String>, @Query("areaIds") areaIds: List<String>): Flowable<ResponseData<List<GoodItem>>>

    /**
     * Takes both a path id and a request body. Per the KDoc the id may be either a plain sku id or
     * a brand sku id, and both decode into the same SkuItem type.
     */
    @POST("app/zmdGoods/sku/detail/{skuId}")
    /**
     * 获取规格详情(详 skuId 或者 品牌skuId)
     * */
    fun getSkuDetail(@Path("skuId") skuId: String?, @Body request: RequestBody): Flowable<ResponseData<SkuItem>>

    /**
     * 获取规格列表
     * */
    @POST("app/zmdGoods/sku/getSalesListByParam")
    fun getSkuList(@Body request: RequestBody): Flowable<ResponseData<ListData<SKuWithDealInfo>>>

    /**
     * 获取品牌SKU列表
     * */
    @POST("app/zmdGoods/sku/getBrandSalesList")
    fun getBrandSalesList(@Body request: RequestBody): Flowable<ResponseData<List<BrandSkuItem>>>

    /**
     * 获取品牌SKU详情
     * */
    @POST("app/zmdGoods/sku/brandSkuDetail/{skuId}")
    fun getBrandSkuDetail(@Path("skuId") skuId: String, @Body request: RequestBody): Flowable<ResponseData<BrandSkuDetail>>

    /**
     * 获取品牌SKU-标准品详情
     * */
    @POST("app/zmdGoods/skuStandard/detailByOrderId/{orderId}")
    fun getOrderStandardInfo(@Path("orderId") orderId: String): Flowable<ResponseData<OrderStandardInfo>>

    /**
     * 获取标准商品列表
     * */
    @POST("app/zmdGoods/skuStandard/getListByParam")
    fun getStandardList(@Body requeset: RequestBody): Flowable<ResponseData<List<StandardItem>>>


    /**
     * The id query key carries a category id here but an area id in some sibling methods below, so
     * it is the path, not the key, that tells the server which kind of id it received. The sort
     * value is passed through as an integer, and baseOn is dropped from the URL when null. The
     * result is a ListData page of QuotationItem2.
     */
    @GET("app/prices/pageAreasByCategoryId")
    fun getCateAreaQuotation(@Query("id") categoryId: String, @Query("sort") sort: Int, @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Same id-plus-sort shape as the category listing above, keyed by area and sending no baseOn.
     */
    @GET("app/prices/pageSkusByAreaId")
    fun getCitySkuQuotation(@Query("id") areaId: String, @Query("sort") sort: Int): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Category-keyed counterpart of the area sku listing just above, also without baseOn.
     */
    @GET("app/prices/pageSkusByCategoryId")
    fun getCateSkuQuotation(@Query("id") categoryId: String, @Query("sort") sort: Int): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Area-keyed, with the same optional baseOn as the category-area listing.
     */
    @GET("app/prices/pageCategoriesByAreaId")
    fun getCityCateQuotation(@Query("id") areaId: String, @Query("sort") sort: Int, @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Goods-level listing for a category; baseOn is sent only when non-null.
     */
    @GET("app/prices/pageGoodsByCategoryId")
    fun getCateCate2Quotation(@Query("id") categoryId: String, @Query("sort") sort: Int, @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Goods-level listing for an area, the area-keyed twin of the category method above.
     */
    @GET("app/prices/pageGoodsByAreaId")
    fun getCityCate2Quotation(@Query("id") areaId: String, @Query("sort") sort: Int, @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Unlike the single-id listings, this takes explicit pageNo and pageSize plus four filter
     * lists, each expanded into repeated query keys. Empty lists add nothing, so areaIds ["1"]
     * with the other three lists empty filters by area alone.
     */
    @GET("app/prices/pageSkus")
    fun getSkuQuotation(@Query("pageNo") pageNo: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("sort") sort: Int,
                        @Query("areaIds") areaIds: List<String>,
                        @Query("categoryIds") categoryIds: List<String>,
                        @Query("goodsIds") goodsIds: List<String>,
                        @Query("ids") ids: List<String>): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Goods-level version of the filtered page: it drops goodsIds and adds an optional baseOn.
     */
    @GET("app/prices/pageGoods")
    fun getCategory2Quotation(@Query("pageNo") pageNo: Int,
                              @Query("pageSize") pageSize: Int,
                              @Query("sort") sort: Int,
                              @Query("areaIds") areaIds: List<String>,
                              @Query("categoryIds") categoryIds: List<String>,
                              @Query("ids") ids: List<String>,
                              @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>

    /**
     * Category-level version of the filtered page: only the areaIds and ids filters remain, plus
     * an optional baseOn.
     */
    @GET("app/prices/pageCategories")
    fun getCategoryQuotation(@Query("pageNo") pageNo: Int,
                             @Query("pageSize") pageSize: Int,
                             @Query("sort") sort: Int,
                             @Query("areaIds") areaIds: List<String>,
                             @Query("ids") ids: List<String>,
                             @Query("baseOn") baseOn: String?): Flowable<ResponseData<ListData<QuotationItem2>>>


    /**
     * 获取平台推荐列表
     * */
    @POST("app/sys/api/indexRecommendSku20201023")
    fun getPlatRecommendList(@Query("areaId") areaId: String?): Flowable<ResponseData<ListData<RecommendItem>>>

    /**
     * 获取当前规格历史报价信息
     * */
    @GET("app/sys/api/recentPrice")
    fun getQuotationPriceInfo(@Query("skuId") skuId: String?, @Query("skuStandardId") standardId: String?, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<GoodQuotationItem>>

    /**
     * Overloads the goods-based getQuotationPriceInfo2 below, and Kotlin chooses between them by
     * argument list. This overload sends the location under addressId, whereas the goods-based one
     * uses areaId.
     */
    @GET("app/sys/api/recentPriceBySource")
    fun getQuotationPriceInfo2(@Query("skuId") skuId: String?, @Query("skuStandardId") standardId: String?, @Query("addressId") addressId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<GoodQuotationItem>>

    /**
     * 获取当前品种最近历史报价信息
     * */
    @GET("app/sys/api/recentPriceByGoods")
    fun getQuotationPriceInfo2(@Query("goodsId") goodsId: String, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<GoodQuotationItem>>

    /**
     * 获取当前品种某一品类的最近历史报价信息信息
     * */
    @GET("app/sys/api/recentPriceByCategory")
    fun getCategoryQuotationPriceInfo(@Query("categoryId") categoryId: String, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<GoodQuotationItem>>

    /**
     * 获取当前规格时间段历史报价信息
     * */
    @GET("app/sys/api/avgPriceListBySource")
    fun getQuotationPriceList(@Query("skuId") skuId: String?, @Query("skuStandardId") standardId: String?,
                              @Query("startDate") startDate: String?, @Query("endDate") endDate: String?,
                              @Query("addressId") areaId: String?,
                              @Query("baseOn") baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取当前品种时间段历史报价信息
     * */
    @GET("app/sys/api/avgPriceListByGoods")
    fun getQuotationPriceList2(@Query("goodsId") goodsId: String, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("areaId") areaId: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取当前品牌Sku最近历史报价信息
     * */
    @GET("app/sys/api/avgPriceListBrand")
    fun getBrandQuotationPrice(@Query("addressId") addressId: String?, @Query("skuId") skuId: String, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取每日报价图表数据
     * */
    @GET("app/sys/api/dailyPriceList")
    fun getDailyQuotation(@Query("skuId") skuId: String, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取每日品种报价图表数据
     * */
    @GET("app/sys/api/dailyPriceListByGoods")
    fun getDailyGoodQuotation(@Query("goodsId") goodsId: String, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取每日品类报价图表数据
     * */
    @GET("app/sys/api/dailyPriceListByCategory")
    fun getDailyCategoryQuotation(@Query("categoryId") categoryId: String, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("areaId") areaId: String?, @Query("baseOn") baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>

    /**
     * 获取平台成交率数据
     * */
    @POST("app/sys/api/getSuccessRate")
    fun getSuccessRate(@Body request: RequestBody): Flowable<ResponseData<SuccessRate>>

    /**
     * Takes the same kind of body and returns the same SuccessRate type as getSuccessRate, but
     * posts to the by-source path.
     */
    @POST("app/sys/api/getSuccessRateBySource")
    fun getSuccessRate2(@Body request: RequestBody): Flowable<ResponseData<SuccessRate>>

    /**
     * Posts to an order path rather than the sys api; the caller builds the filter criteria into
     * the body.
     */
    @POST("app/order/recenBargaintListBySource")
    fun getRecentDeal(@Body request: RequestBody): Flowable<ResponseData<List<RecentDeal>>>

    /**
     * All four keys are nullable, so any subset can be sent; keys whose value is null are left out
     * of the URL.
     */
    @GET("app/sys/api/rightSide")
    fun getRightSide(@Query("areaId") areaId: String?, @Query("goodsId") goodsId: String?, @Query("skuId") skuId: String?, @Query("skuStandardId") skuStandardId: String?): Flowable<ResponseData<RightSide>>

    /**
     * The area id is required here, unlike the nullable area ids used by the hot lists below.
     */
    @GET("app/sys/api/dailyDataByArea")
    fun getDailyDataByArea(@Query("areaId") areaId: String): Flowable<ResponseData<DailyData>>

    /**
     * Category-keyed counterpart of getDailyDataByArea, returning the same DailyData type.
     */
    @GET("app/sys/api/dailyDataByCategory")
    fun getDailyDataByCategory(@Query("categoryId") categoryId: String): Flowable<ResponseData<DailyData>>

    /**
     * Only areaId is non-null. The integer type is sent as given, and the sku, goods and category
     * ids are added only when set.
     */
    @GET("app/sys/api/getShareLink")
    fun getShareInfo(@Query("type") type: Int, @Query("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @Query("categoryId") categoryId: String?, @Query("areaId") areaId: String): Flowable<ResponseData<ShareInfo>>

    /**
     * Paging here uses Int values and a ListData wrapper, whereas the daily hot-sell lists below
     * take their paging as Strings and return a plain List.
     */
    @GET("app/sys/api/hotSaleByArea")
    fun getHotBuyList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int, @Query("areaId") areaId: String?): Flowable<ResponseData<ListData<HotBuyItem>>>


    /**
     * A null areaId is omitted, so the request can go out with no query string at all.
     */
    @GET("app/sys/api/hotGoodListDaily")
    fun getHotGoodListDaily(@Query("areaId") areaId: String?): Flowable<ResponseData<List<GoodQuotationItem>>>

    /**
     * pageNo and pageSize are Strings and are put into the query exactly as given.
     */
    @GET("app/sys/api/hotSellListDaily")
    fun getHotSellListDaily(@Query("areaId") areaId: String?, @Query("pageNo") pageNo: String, @Query("pageSize") pageSize: String): Flowable<ResponseData<List<GoodQuotationItem>>>


    /**
     * Same paging as the method above plus an optional baseOn, sent to the goods-grouped path.
     */
    @GET("app/sys/api/hotSellListByGoodsDaily")
    fun getHotSellListByGoodsDaily(@Query("areaId") areaId: String?, @Query("pageNo") pageNo: String, @Query("pageSize") pageSize: String, @Query("baseOn")baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem>>>

    // 补充sku
    @POST("app/zmdGoods/sku/brandSkuReplenish/{skuId}")
    fun skuReplenish(@Path("skuId") skuId: String): Flowable<ResponseData<Any>>

}
