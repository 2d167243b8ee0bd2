/*
 * Wraps the IndexApi endpoints so callers receive a ready Flowable for banners, hot-sale lists,
 * follow and collection state, the user profile, the app version, ads, share records and news
 * lists. Every method follows the same path: it optionally builds a request payload, asks
 * HttpUtils for a Retrofit instance for one fixed base address, creates the IndexApi proxy, calls
 * the matching endpoint and composes the result with RxHelper.ioMainThread(). A payload is plain
 * arguments, a JSON object built with org.json and sent as a UTF-8 RequestBody, or multipart parts
 * for a file upload. The object holds no state of its own, so its methods have no required call
 * order.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.IndexApi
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
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils

import io.reactivex.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so there is one shared instance. It has no fields, and each method fetches a
 * Retrofit instance and creates the IndexApi proxy again on every call instead of keeping one.
 */
object IndexService {


    /**
     * 获取首页广告列表
     */
    fun get_home_banner_list(areaId: String) : Flowable<ResponseData<List<AdItem>>>{
        // The same base address string is repeated in every method below, so pointing the service
        // at another server means changing each copy. The area id goes to the endpoint unchanged.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .get_home_banner_list(areaId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取热卖榜
     */
    fun getHotGoodList(areaId: String): Flowable<ResponseData<List<GoodQuotationItem>>> {
        // Only the area id is sent here; unlike getHotSellList, no start or limit is passed.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getHotGoodList(
                areaId
            ).compose(RxHelper.ioMainThread())

    }

    /**
     * 获取热卖榜
     */
    fun getHotSellList(areaId: String,
                       start: Int,
                       limit: Int,
                       goodsId: String): Flowable<ResponseData<List<GoodQuotationItem>>> {
        // The Int paging values are converted to strings before the call; for example, start = 20
        // and limit = 10 are sent as "20" and "10". goodsId is forwarded as given.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getHotSellList(
                areaId,
                start.toString(),
                limit.toString(),
                goodsId
            ).compose(RxHelper.ioMainThread())

    }


    /**
     * 获取热卖榜
     */
    fun getHotSellList2(areaId: String,
                       start: Int,
                       limit: Int): Flowable<ResponseData<List<GoodQuotationItem>>> {
        // Same paging conversion as getHotSellList, but without a goods id.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getHotSellList2(
                areaId,
                start.toString(),
                limit.toString()
            ).compose(RxHelper.ioMainThread())

    }

    /**
     * 获取热搜商品
     */
    fun get_hot_search_list(addressId: String?): Flowable<ResponseData<List<GoodItem>>> {
        // The JSON body starts empty, so a null addressId produces the body {} rather than an
        // addressId field.
        val json = JSONObject()
        addressId?.let {
            // The key is added only when addressId is non-null; for example, addressId "12" gives
            // {"addressId":"12"}.
            json.put("addressId", addressId)
        }
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .get_hot_search_list(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 获取热搜品牌商品
     */
    fun getBrandHotSearch(addressId: String): Flowable<ResponseData<List<GoodItem>>> {
        val json = JSONObject()
        // addressId is non-null here, so the key is always present in the body, unlike in
        // get_hot_search_list.
        json.put("addressId", addressId)
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getBrandHotSearch(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            ).compose(RxHelper.ioMainThread())
    }


    /**
     * 查询商品关注状态
     */
    fun getFollowState(skuId: String): Flowable<ResponseData<SkuItem>> {
        // The sku id is passed directly as an endpoint argument; no JSON body is built.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getFollowState(
                skuId
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 查询品牌关注状态
     */
    fun getBrandCollectionState(skuId: String): Flowable<ResponseData<BrandSkuItem>> {
        // Takes the same kind of id argument as getFollowState but returns a BrandSkuItem result.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getBrandCollectionState(
                skuId
            ).compose(RxHelper.ioMainThread())
    }


    /**
     * 获取行情商品关注列表
     */
    fun get_follow_list(): Flowable<ResponseData<List<SkuItem>>> {
        // No arguments are sent from this side; the endpoint alone decides which followed items
        // are returned.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .get_follow_list().compose(RxHelper.ioMainThread())
    }

    /**
     * 修改行情商品关注状态
     */
    fun change_follow_status(skuId: String?): Flowable<ResponseData<Any>> {
        // skuId is nullable and is forwarded unchanged; what a null id does depends on the
        // IndexApi declaration.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .change_follow_status(
                skuId
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 修改行情品牌关注状态
     */
    fun changeBrandCollectionState(skuId: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .changeBrandCollectionState(
                skuId
            ).compose(RxHelper.ioMainThread())
    }


    /**
     * 批量取消品牌关注状态
     */
    @Throws(JSONException::class)
    fun cancelCollections(skuIds: List<String>): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // The list becomes a JSON array under "skuIds"; for example, ["a","b"] gives
        // {"skuIds":["a","b"]}. An empty list is still sent, as "skuIds":[].
        json.put("skuIds", JSONArray(skuIds))
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .cancelCollections(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            ).compose(RxHelper.ioMainThread())
    }
    /**
     * 批量取消关注新闻状态
     */
    fun cancelNewsCollection(contentIds: List<String>): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // Same shape as cancelCollections but under the key "contentIds"; an empty list is not
        // filtered out and is sent as an empty array.
        json.put("contentIds", JSONArray(contentIds))
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .cancelNewsCollection(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 修改个人昵称
     */
    fun update_nickname(nickname: String?):Flowable<ResponseData<Any>>{
        // The nullable nickname is forwarded as is, without trimming or an empty check.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .update_nickname(nickname)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 修改个人头像
     */
    fun update_avatar(file: File) : Flowable<ResponseData<String>>{

        // Builds a multipart form holding a single part named "file" whose filename is the File's
        // own name.
        val mpBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The file body is read when OkHttp writes the request, not here, so the file must still
        // exist when the request is actually sent.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        mpBuilder.addFormDataPart("file", file.name, requestFile)
        // Only the built parts are kept and passed on; the MultipartBody itself is not sent, so
        // the endpoint receives the parts list.
        val parts = mpBuilder.build().parts()

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .update_avatar(parts)
            .compose(RxHelper.ioMainThread())

    }

    /**
     * 获取个人信息
     */
    fun get_user_info() : Flowable<ResponseData<UserInfo>>{
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .get_user_info()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取最新版本号
     */
    fun getLastVersion() : Flowable<ResponseData<AppVersion>>{
        // The returned AppVersion is whatever the server reports; no comparison with the installed
        // version happens here.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getLastVersion()
            .compose(RxHelper.ioMainThread())
    }


    /**
     * 获取首页数据
     */
    fun getIndexData() : Flowable<ResponseData<IndexData>>{
        // Takes no area id, unlike the other home-page loaders in this object.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getIndexData()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取弹框广告
     */
    fun getDialogAd() : Flowable<ResponseData<List<AdItem>>>{
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getDialogAd()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取开屏广告
     */
    fun getSplashAd(): Flowable<ResponseData<List<AdItem>>>{
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getSplashAd()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 记录分享次数
     */
    fun recordShare(shareLink: String?, shareTo: Int): Flowable<ResponseData<Any>>{
        val json = JSONObject()
        // shareLink is nullable; with Android's org.json, putting a null value removes the key, so
        // a null link is simply absent from the body.
        json.put("shareLink", shareLink)
        // shareTo is stored as a JSON number, not a string; for example, shareTo = 2 gives
        // "shareTo":2.
        json.put("shareTo", shareTo)
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .recordShare(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            )
            .compose(RxHelper.ioMainThread())
    }


    /**
     * 获取资讯列表
     */
    fun getNewsList(pageNo: Int,
                    pageSize: Int,
                    channelId: Int,
                    isSubChannel: Int,
                    excludeIds: List<String>?): Flowable<ResponseData<ListData<News>>>{
        val json = JSONObject()
        // All four paging and channel values are sent as JSON numbers.
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        json.put("channelId", channelId)
        json.put("isSubChannel", isSubChannel)
        // excludeIds is added only when it is non-null and non-empty, so both null and an empty
        // list omit the key; for example, ["7","9"] gives "excludeIds":["7","9"].
        excludeIds?.let {
            if(it.size > 0){
                json.put("excludeIds", JSONArray(it))
            }
        }

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getNewsList(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 搜索资讯
     */
    fun getSearchNewsList(pageNo: Int,
                    pageSize: Int,
                    text: String): Flowable<ResponseData<ListData<News>>>{
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        // The search text is sent as is, so an empty string still produces a request with
        // "text":"".
        json.put("text", text)
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getSearchNewsList(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取资讯收藏列表
     */
    fun getCollectionNewsList(pageNo: Int,
                          pageSize: Int): Flowable<ResponseData<ListData<News>>>{
        val json = JSONObject()
        json.put("pageNo", pageNo)
        // Only the paging values are sent; no channel or area filter is added to this body.
        json.put("pageSize", pageSize)

        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getCollectionNewsList(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取商品品牌关注/收藏列表
     */
    fun getBrandCollectionList(): Flowable<ResponseData<List<BrandSkuItem>>>{
        // Returns brand items rather than SkuItem, unlike get_follow_list.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getBrandCollectionList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取精选今日精选
     */
    fun getRecommendSkus(areaId: String): Flowable<ResponseData<List<RecommendItem>>>{
        // The area id is forwarded as a plain endpoint argument, not inside a JSON body.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getRecommendSkus(areaId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取首页头条新闻
     */
    fun getTopNews(): Flowable<ResponseData<News>>{
        // A single News item is returned, not a list.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .getTopNews()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取今日热点
     */
    fun loadHotSaleBroadcast(areaId: String?): Flowable<ResponseData<List<BroadcastHotItem>>>{
        // areaId is nullable and forwarded unchanged; no empty-body fallback is built here, unlike
        // get_hot_search_list.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .loadHotSaleBroadcast(areaId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取频道banner
     */
    fun loadChannelBanner(): Flowable<ResponseData<List<AdItem>>>{
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .loadChannelBanner()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取首页资讯列表
     */
    fun loadIndexNewsList(areaId: String,
                          channelId: Int,
                          isSubChannel: Int,
                          excludeIds: List<String>?): Flowable<ResponseData<ListData<News>>>{
        val json = JSONObject()
        // Paging is fixed at the first page of 20 items, so callers cannot request later pages
        // through this method.
        json.put("pageNo", 1)
        json.put("pageSize", 20)
        // areaId is non-null here, so it is always present in the body alongside the channel
        // values.
        json.put("areaId", areaId)
        json.put("channelId", channelId)
        json.put("isSubChannel", isSubChannel)

        // excludeIds follows the same rule as in getNewsList: it is left out when null or empty
        // and sent as a JSON array otherwise.
        excludeIds?.let {
            if(it.size > 0){
                json.put("excludeIds", JSONArray(it))
            }
        }

        // The result shares the ListData<News> shape used by getNewsList, so both can feed the
        // same list-handling code.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
            .create(IndexApi::class.java)
            .loadIndexNewsList(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            )
            .compose(RxHelper.ioMainThread())
    }


}
