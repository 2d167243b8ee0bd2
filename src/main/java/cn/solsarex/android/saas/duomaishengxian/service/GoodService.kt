/*
 * Wraps the app's goods, category, SKU and quotation requests in a single object. Each method
 * gathers its arguments and gets a GoodApi from HttpUtils.retrofit for one fixed base address. It
 * then calls the matching GoodApi method and returns the Flowable after passing it through
 * RxHelper.ioMainThread(). Request data reaches GoodApi in one of three ways: as plain arguments,
 * as a HashMap converted by HttpUtils.map2Requestbody, or as an org.json JSONObject turned into a
 * JSON RequestBody. The object keeps no state between calls, so its methods carry no ordering
 * requirement among themselves.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.GoodApi
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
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
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils

import io.reactivex.Flowable

import org.json.JSONArray
import org.json.JSONObject

object GoodService {


    @JvmOverloads
    fun selectCategory(parentId:String,place:String?,addressId:String?,
                       buyLimitDay:Int=0): Flowable<ResponseData<List<GoodsCategory>>> {
        var json= JSONObject()
        // A null place or addressId is left out of the body instead of being sent as JSON null.
        if(place!=null){
            json.put("place",place)
        }
        if(addressId!=null){
            json.put("addressId",addressId)
        }
        // Only a positive limit is sent: with buyLimitDay 0 (the default) or -3 the key is absent,
        // and with 7 the body gets "buyLimitDay":7 as a number.
        if(buyLimitDay>0){
            json.put("buyLimitDay",buyLimitDay)
        }

        // Serialises whatever was put above, so with place "p" and nothing else the body is
        // {"place":"p"}, and with no filters it is {}.
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        // A GoodApi is created from HttpUtils.retrofit on every call, and this same base address
        // is repeated in every method of the object, so moving the server means changing each
        // occurrence.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .selectCategory(parentId,requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments; the request is shaped entirely by the GoodApi.selectHistoryCategory
     * declaration.
     */
    fun selectHistoryCategory(): Flowable<ResponseData<List<GoodsCategory>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .selectHistoryCategory().compose(RxHelper.ioMainThread())
    }

    /**
     * areaIds is forwarded unchanged as a list argument, so how it is encoded on the wire is
     * decided by the GoodApi declaration.
     */
    fun selectRecentCategory(areaIds:List<String>): Flowable<ResponseData<List<GoodsCategory>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .selectRecentCategory(areaIds).compose(RxHelper.ioMainThread())
    }


    /**
     * Uses a string map instead of JSON: categoryId and title are always present, place and
     * addressId only when non-null, and HttpUtils.map2Requestbody turns the map into the body.
     */
    fun getGoodList(categroyId:String,title:String,place:String?,addressId:String?): Flowable<ResponseData<List<GoodItem>>> {
        val map= HashMap<String,String>()
        map.put("categoryId",categroyId)
        map.put("title",title)
        if(place!=null){
            map.put("place",place)
        }
        if(addressId!=null){
            map.put("addressId",addressId)
        }
        val body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getGoodList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * The parameters arrive as (areaIds, categoryIds), but GoodApi.getRecentGoodList receives
     * categoryIds first; keep this order matched to the GoodApi declaration when changing either
     * side.
     */
    fun getRecentGoodList(areaIds:List<String>,categoryIds:List<String>): Flowable<ResponseData<List<GoodItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getRecentGoodList(categoryIds,areaIds).compose(RxHelper.ioMainThread())
    }

    /**
     * Single-key map body carrying the search title; the result type is SearchResult rather than
     * GoodItem.
     */
    fun getMarketGoodList(title: String): Flowable<ResponseData<List<SearchResult>>> {
        val map= HashMap<String,String>()
        map.put("title",title)
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getMarketGoodList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Same map route as getGoodList but with only the category id and no title, place or address
     * filters.
     */
    fun getHistoryGoodList(categroyId:String): Flowable<ResponseData<List<GoodItem>>> {
        val map= HashMap<String,String>()
        map.put("categoryId",categroyId)
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHistoryGoodList(body).compose(RxHelper.ioMainThread())
    }


    fun getStandardList(skuId:String): Flowable<ResponseData<List<StandardItem>>> {
        val map= HashMap<String,String>()
        map.put("skuId",skuId)
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getStandardList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * The body key is "goodsId" although the parameter is goodId; the result is a MutableList, so
     * callers may edit the returned list in place.
     */
    fun getGoodSpec(goodId: String): Flowable<ResponseData<MutableList<NewGoodSpec>>> {
        val map= HashMap<String,String>()
        map.put("goodsId",goodId)
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getGoodSpec(body).compose(RxHelper.ioMainThread())
    }


    /**
     * Same body as getGoodSpec plus optional place and addressId, each skipped when null; the
     * result is SkuItem entries instead of NewGoodSpec.
     */
    fun getExistGoodSpec(goodId: String,place: String?,addressId: String?): Flowable<ResponseData<MutableList<SkuItem>>> {
        val map= HashMap<String,String>()
        map.put("goodsId",goodId)
        if(place!=null){
            map.put("place",place)
        }
        if(addressId!=null){
            map.put("addressId",addressId)
        }
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getExistGoodSpec(body).compose(RxHelper.ioMainThread())
    }

    fun getHistoryExistGoodSpec(goodId: String): Flowable<ResponseData<List<SkuItem>>> {
        val map= HashMap<String,String>()
        map.put("goodsId",goodId)
        var body=HttpUtils.map2Requestbody(map)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHistoryExistGoodSpec(body).compose(RxHelper.ioMainThread())
    }


    /**
     * As in getRecentGoodList, the arguments are swapped when forwarded: goodIds first, then
     * areaIds.
     */
    fun getRecentExistGoodSpec(areaIds:List<String>,goodIds:List<String>): Flowable<ResponseData<List<SkuItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getRecentExistGoodSpec(goodIds,areaIds).compose(RxHelper.ioMainThread())
    }


    @JvmOverloads
    fun getQuotationPriceList(skuId:String?,standardId:String?,startDate:String?,endDate: String?,addressId: String?,baseOn: String?=""): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceList(skuId,standardId,startDate,endDate,addressId,baseOn).compose(RxHelper.ioMainThread())
    }

    /**
     * The required skuId sits second, after the nullable addressId, and the start and end dates
     * follow in the same order GoodApi receives them.
     */
    fun getBrandQuotationPrice(addressId:String?,skuId:String,startDate:String?,endDate: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getBrandQuotationPrice(addressId,skuId,startDate,endDate).compose(RxHelper.ioMainThread())
    }

    /**
     * Keyed by goods id and areaId instead of skuId, standardId and addressId, and it takes no
     * baseOn.
     */
    fun getQuotationPriceList2(goodId:String,startDate:String?,endDate: String?,areaId: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceList2(goodId,startDate,endDate,areaId).compose(RxHelper.ioMainThread())
    }



    /**
     * The three daily quotation calls differ only in the scope of the first id: category here,
     * goods in getDailyGoodQuotation and SKU in getDailyQuotation; dates, areaId and baseOn are
     * forwarded unchanged.
     */
    fun getDailyCategoryQuotation(categoryId:String,startDate:String?,endDate: String?,areaId: String?,baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getDailyCategoryQuotation(categoryId, startDate, endDate, areaId, baseOn).compose(RxHelper.ioMainThread())
    }

    /**
     * Of the three daily calls, only this one returns a MutableList.
     */
    fun getDailyGoodQuotation(goodId:String,startDate:String?,endDate: String?,areaId: String?,baseOn: String?): Flowable<ResponseData<MutableList<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getDailyGoodQuotation(goodId, startDate, endDate, areaId, baseOn).compose(RxHelper.ioMainThread())
    }



    fun getDailyQuotation(skuId:String,startDate:String?,endDate: String?,areaId: String?,baseOn: String?): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getDailyQuotation(skuId, startDate, endDate, areaId, baseOn).compose(RxHelper.ioMainThread())
    }



    /**
     * When a caller omits baseOn it becomes "weight", but an explicit null is passed on as null
     * and is not replaced by the default.
     */
    @JvmOverloads
    fun getQuotationPriceInfo(skuId:String?,standardId:String?,areaId: String?,baseOn: String?="weight"): Flowable<ResponseData<GoodQuotationItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceInfo(skuId,standardId,areaId,baseOn).compose(RxHelper.ioMainThread())
    }

    /**
     * There are two getQuotationPriceInfo2 overloads: this four-argument one takes skuId,
     * standardId and addressId, and the three-argument one below takes a goods id and areaId; the
     * argument count selects between them.
     */
    fun getQuotationPriceInfo2(skuId: String?,standardId:String?,addressId: String?,baseOn: String?): Flowable<ResponseData<GoodQuotationItem>>{
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceInfo2(skuId,standardId, addressId, baseOn).compose(RxHelper.ioMainThread())
    }

    fun getQuotationPriceInfo2(goodId: String,areaId: String?,baseOn: String?): Flowable<ResponseData<GoodQuotationItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceInfo2(goodId, areaId, baseOn).compose(RxHelper.ioMainThread())
    }



    /**
     * Category-level counterpart of the three-argument getQuotationPriceInfo2, with the same
     * areaId and baseOn pass-through.
     */
    fun getCategoryQuotationPriceInfo(categoryId:String,areaId: String?,baseOn: String?): Flowable<ResponseData<GoodQuotationItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCategoryQuotationPriceInfo(categoryId,areaId,baseOn).compose(RxHelper.ioMainThread())
    }

    /**
     * Price and quantity are put as String values, so they reach the server as JSON strings, not
     * numbers; addressId is left out when null.
     */
    fun getSuccessRate2(skuId:String,goodsPrice:String,goodsQty:String,addressId:String?): Flowable<ResponseData<SuccessRate>> {
        var json= JSONObject()
        json.put("skuId",skuId)
        json.put("goodsPrice",goodsPrice)
        json.put("goodsQty",goodsQty)
        if(addressId!=null){
            json.put("addressId",addressId)
        }
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSuccessRate2(requestBody).compose(RxHelper.ioMainThread())
    }


    /**
     * The SKU id travels as a GoodApi argument and only areaId goes in the body; JSONObject.put
     * with a null value stores nothing, so a null areaId yields the body {}.
     */
    fun getSkuDetail(skuId:String,areaId:String?): Flowable<ResponseData<SkuItem>> {
        var json= JSONObject()
        json.put("areaId",areaId)
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSkuDetail(skuId,requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * Calls the same GoodApi.getSkuDetail as getSkuDetail and differs only in the body key,
     * addressId instead of areaId.
     */
    fun getSkuDetail2(skuId:String,addressId: String?): Flowable<ResponseData<SkuItem>> {
        var json= JSONObject()
        json.put("addressId",addressId)
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSkuDetail(skuId,requestBody).compose(RxHelper.ioMainThread())
    }


    /**
     * Looks up standard information by order id alone, passed directly to GoodApi with no body.
     */
    fun getOrderStandardInfo(orderId: String): Flowable<ResponseData<OrderStandardInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getOrderStandardInfo(orderId).compose(RxHelper.ioMainThread())
    }

     /**
      * skuId is always in the body, while a null addressId is dropped by put, so the body can be
      * just {"skuId":"s1"}.
      */
     fun getRecentDeal(skuId:String,addressId: String?): Flowable<ResponseData<List<RecentDeal>>> {
         var json= JSONObject()
         json.put("skuId",skuId)
         json.put("addressId",addressId)
         var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
         return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
             .getRecentDeal(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * areaId is required here and is forwarded first, ahead of goodsId, skuId and skuStandardId;
     * nulls in the latter two are passed through as given.
     */
    fun getRightSide(goodsId: String,skuId:String?,skuStandardId:String?,areaId:String): Flowable<ResponseData<RightSide>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getRightSide(areaId,goodsId, skuId, skuStandardId).compose(RxHelper.ioMainThread())
    }

    /**
     * areaId may be null and is forwarded as is; the list comes back with no paging arguments.
     */
    fun getHotGoodListDaily(areaId: String?): Flowable<ResponseData<List<GoodQuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHotGoodListDaily(areaId).compose(RxHelper.ioMainThread())
    }

    /**
     * Page numbers are converted to strings before the call, and a fixed fourth argument "jin" is
     * appended; getHotSellListDaily below uses the same call shape without that argument.
     */
    fun getHotSellListByGoodsDaily(areaId: String?,pageNo:Int,pageSize: Int): Flowable<ResponseData<List<GoodQuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHotSellListByGoodsDaily(areaId,pageNo.toString(),pageSize.toString(),"jin").compose(RxHelper.ioMainThread())
    }

    fun getHotSellListDaily(areaId: String?,pageNo:Int,pageSize: Int): Flowable<ResponseData<List<GoodQuotationItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHotSellListDaily(areaId,pageNo.toString(),pageSize.toString()).compose(RxHelper.ioMainThread())
    }


    fun getGoodDetail(goodId: String): Flowable<ResponseData<GoodItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getGoodDetail(goodId).compose(RxHelper.ioMainThread())
    }

    fun getCategoryDetail(categoryId: String): Flowable<ResponseData<GoodsCategory>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCategoryDetail(categoryId).compose(RxHelper.ioMainThread())
    }


    /**
     * Like most city and category quotation calls here, this adds the fixed "jin" argument;
     * getCitySkuQuotation, getCateSkuQuotation and getSkuQuotation do not.
     */
    fun getCityCateQuotation(areaId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCityCateQuotation(areaId,sort,"jin").compose(RxHelper.ioMainThread())
    }

    fun getCityCate2Quotation(areaId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCityCate2Quotation(areaId,sort,"jin").compose(RxHelper.ioMainThread())
    }

    fun getCitySkuQuotation(areaId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCitySkuQuotation(areaId,sort).compose(RxHelper.ioMainThread())
    }

    /**
     * Category-scoped counterparts of the city calls above: getCateCate2Quotation and
     * getCateAreaQuotation append "jin", while getCateSkuQuotation does not.
     */
    fun getCateCate2Quotation(categoryId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCateCate2Quotation(categoryId,sort,"jin").compose(RxHelper.ioMainThread())
    }

    fun getCateSkuQuotation(categoryId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCateSkuQuotation(categoryId,sort).compose(RxHelper.ioMainThread())
    }

    fun getCateAreaQuotation(categoryId:String,sort:Int): Flowable<ResponseData<ListData<QuotationItem2>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCateAreaQuotation(categoryId,sort,"jin").compose(RxHelper.ioMainThread())
    }

    /**
     * The area and category variants return the same DailyData type and differ only in which id
     * GoodApi receives.
     */
    fun getDailyDataByArea(areaId:String): Flowable<ResponseData<DailyData>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getDailyDataByArea(areaId).compose(RxHelper.ioMainThread())
    }

    fun getDailyDataByCategory(categoryId:String): Flowable<ResponseData<DailyData>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getDailyDataByCategory(categoryId).compose(RxHelper.ioMainThread())
    }

    /**
     * Turns the selected address and category objects into id lists that are forwarded with the
     * paging, sort and fixed "jin" arguments. Each element adds exactly one entry, so the list
     * sizes and order match the inputs.
     */
    fun getCategoryQuotation(pageNo:Int,pageSize:Int,
                             sort:Int,
                             areaList:List<AddressItem>,categoryList:List<GoodsCategory>): Flowable<ResponseData<ListData<QuotationItem2>>> {
        val areaIds= mutableListOf<String>()
        // map is used only for the side effect of appending, and its returned list is discarded. A
        // null id becomes an empty string, so areas with ids a1 and null give two entries, not
        // one.
        areaList.map {
            areaIds.add(it.id?:"")
        }
        val categoryIds= mutableListOf<String>()
        categoryList.map {
            categoryIds.add(it.categoryId?:"")
        }
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCategoryQuotation(pageNo,pageSize,sort,areaIds,categoryIds,"jin").compose(RxHelper.ioMainThread())
    }

    /**
     * goodIds is built the same way as areaIds, and the single categoryId is wrapped as a list so
     * GoodApi always receives three lists.
     */
    fun getCategory2Quotation(pageNo:Int,pageSize:Int,
                             sort:Int,
                             areaList:List<AddressItem>,categoryId:String?,goodList:List<GoodItem>): Flowable<ResponseData<ListData<QuotationItem2>>> {
        val areaIds= mutableListOf<String>()
        areaList.map {
            areaIds.add(it.id?:"")
        }

        val goodIds= mutableListOf<String>()
        goodList.map {
            goodIds.add(it.id?:"")
        }

        val categoryIds= mutableListOf<String>()
        // Example: categoryId "c1" gives categoryIds [c1], while null or an empty string gives an
        // empty list.
        if(!categoryId.isNullOrEmpty()){
            categoryIds.add(categoryId)
        }
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getCategory2Quotation(pageNo,pageSize,sort,areaIds,categoryIds,goodIds,"jin").compose(RxHelper.ioMainThread())
    }

    fun getSkuQuotation(pageNo:Int,pageSize:Int,
                              sort:Int,
                              areaList:List<AddressItem>,categoryId:String?,goodId:String?,skuId: String?): Flowable<ResponseData<ListData<QuotationItem2>>> {
        val areaIds= mutableListOf<String>()
        areaList.map {
            areaIds.add(it.id?:"")
        }
        // Example: categoryId null, goodId "g1", skuId "s1" sends categoryIds [], goodIds [g1],
        // skuIds []; when all three are null or empty, three empty lists are sent.
        val categoryIds= mutableListOf<String>()
        val goodIds= mutableListOf<String>()
        val skuIds=mutableListOf<String>()
        // Only the most general non-empty filter is sent
        if(!categoryId.isNullOrEmpty()){
            categoryIds.add(categoryId)
        }else if(!goodId.isNullOrEmpty()){
            goodIds.add(goodId)
        }else if(!skuId.isNullOrEmpty()){
            skuIds.add(skuId)
        }
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSkuQuotation(pageNo,pageSize,sort,areaIds,categoryIds,goodIds,skuIds).compose(RxHelper.ioMainThread())
    }



    /**
     * type is passed through as an Int; only areaId is required, and the nullable skuId, goodsId
     * and categoryId are forwarded as given.
     */
    fun getShareInfo(type:Int,skuId:String?,goodsId:String?,categoryId:String?,areaId:String): Flowable<ResponseData<ShareInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getShareInfo(type,skuId,goodsId,categoryId,areaId).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the string page arguments of getHotSellListDaily, pageNo and pageSize go to GoodApi
     * here as Ints.
     */
    fun getHotBuyList(pageNo:Int,pageSize: Int,areaId:String?): Flowable<ResponseData<ListData<HotBuyItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getHotBuyList(pageNo,pageSize,areaId).compose(RxHelper.ioMainThread())
    }
    /**
     * Builds a JSON body for the paged SKU list. Page fields are JSON numbers, a null addressId or
     * categoryId is omitted by put, and goodsIds is included only when the list is non-empty.
     */
    fun getSkuList(pageNo:Int,
                   pageSize: Int,
                   addressId:String?,
                   categoryId:String?,
                   goodIds:List<String>): Flowable<ResponseData<ListData<SKuWithDealInfo>>> {
        var json= JSONObject()
        json.put("pageNo",pageNo)
        json.put("pageSize",pageSize)
        json.put("addressId",addressId)
        json.put("categoryId",categoryId)
        // Example: goodIds [g1, g2] adds "goodsIds":["g1","g2"], while an empty list leaves the
        // key out entirely instead of sending [].
        if(goodIds.size>0){
            json.put("goodsIds",JSONArray(goodIds))
        }
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())

        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSkuList(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * Posts to the same GoodApi.getSkuList as getSkuList, replacing categoryId and goodsIds with
     * fullGoodsName; a null name is omitted from the body.
     */
    fun searchSkuList(pageNo:Int,
                      pageSize: Int,
                      addressId:String?,
                      fullGoodsName:String?): Flowable<ResponseData<ListData<SKuWithDealInfo>>> {
        var json= JSONObject()
        json.put("pageNo",pageNo)
        json.put("pageSize",pageSize)
        json.put("addressId",addressId)
        json.put("fullGoodsName",fullGoodsName)
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())

        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getSkuList(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * addressId is required, brandId is omitted when null through put, and keyword is guarded
     * explicitly with the same effect.
     */
    fun getBrandSalesList(addressId:String,brandId:String?,keyword:String?): Flowable<ResponseData<List<BrandSkuItem>>> {
        var json= JSONObject()
        json.put("addressId",addressId)
        json.put("brandId",brandId)
        if(keyword!=null){
            json.put("keyword",keyword)
        }
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getBrandSalesList(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * Same pattern as getSkuDetail2: the SKU id goes as an argument and addressId alone goes in
     * the body.
     */
    fun getBrandSkuDetail(skuId: String,addressId: String?): Flowable<ResponseData<BrandSkuDetail>> {
        var json= JSONObject()
        json.put("addressId",addressId)
        var requestBody =  okhttp3.RequestBody.create(
            okhttp3.MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getBrandSkuDetail(skuId,requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * The payload is typed Any, so callers can rely only on the ResponseData wrapper and not on
     * any particular content.
     */
    fun skuReplenish(skuId: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .skuReplenish(skuId).compose(RxHelper.ioMainThread())
    }


    /**
     * areaId may be null and is forwarded unchanged; the recommendations come back inside a
     * ListData wrapper.
     */
    fun getPlatRecommendList(areaId: String?): Flowable<ResponseData<ListData<RecommendItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getPlatRecommendList(areaId).compose(RxHelper.ioMainThread())
    }


}
