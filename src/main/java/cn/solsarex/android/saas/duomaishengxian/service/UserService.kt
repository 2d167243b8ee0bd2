/*
 * Wraps the app's user-related HTTP endpoints as RxJava Flowables for callers to subscribe to.
 * Every method obtains a Retrofit instance from HttpUtils for BASE_URL and creates a UserAPi
 * proxy. Some methods first build a JSON or multipart request body. Each method then calls one
 * UserAPi method and passes the result through RxHelper.ioMainThread(). The object keeps no state
 * besides the base address, so calls can be made in any order.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import android.text.TextUtils

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.UserAPi
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem
import cn.solsarex.android.saas.duomaishengxian.entity.Config
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.FreeVipLeftDay
import cn.solsarex.android.saas.duomaishengxian.entity.MemberRecord
import cn.solsarex.android.saas.duomaishengxian.entity.RelateListData
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.entity.VerifyInfo
import cn.solsarex.android.saas.duomaishengxian.entity.VipFeeItem
import cn.solsarex.android.saas.duomaishengxian.entity.VipRequest
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils

import io.reactivex.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object UserService {

    /**
     * Base address shared by every request in this object; all endpoint paths in UserAPi are
     * resolved against it.
     */
    private const val BASE_URL = "http://203.0.113.1:8008"

    fun getAddressList(): Flowable<ResponseData<List<DeliveryAddressItem>>> {
       // Retrofit's create builds a new UserAPi proxy on every call here; nothing is cached at
       // this level.
       return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getAddressList().compose(RxHelper.ioMainThread())
    }

    fun getBrandAddressList(skuIds: List<String>): Flowable<ResponseData<List<DeliveryAddressItem>>> {
        val jsonObj = JSONObject()
        // JSONArray wraps the ids so the body becomes, for example, {"skuIds":["a","b"]}; an empty
        // list is still sent, as {"skuIds":[]}.
        jsonObj.put("skuIds",JSONArray(skuIds))
        // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getBrandAddressList(reqBody).compose(RxHelper.ioMainThread())
    }


    fun addOrUpdateAddress(address: DeliveryAddressItem): Flowable<ResponseData<DeliveryAddressItem>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).addOrUpdateAddress(address).compose(RxHelper.ioMainThread())
    }

    fun deleteAddress(id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).deleteAddress(id).compose(RxHelper.ioMainThread())
    }

    fun getDefaultAddress(): Flowable<ResponseData<DeliveryAddressItem>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getDefaultAddress().compose(RxHelper.ioMainThread())
    }

    //账务列表
    fun getAccountList(pageNo:Int,pageSize:Int,billTimeStart:String?,billTimeEnd:String?,type:List<Int>?,keyword:String?): Flowable<ResponseData<ListData<AccountItem>>> {


        // Only pageNo and pageSize are always present; each filter below is added only when it has
        // a value. For example, pageNo 1, pageSize 20, both dates null, type [2] and keyword ""
        // produce {"pageNo":1,"pageSize":20,"type":[2],"keyword":""}.
        val jsonObj = JSONObject()
        jsonObj.put("pageNo",pageNo)
        jsonObj.put("pageSize",pageSize)
        // TextUtils.isEmpty treats null and "" alike, so a blank date is left out rather than sent
        // empty.
        if (!TextUtils.isEmpty(billTimeStart)) {
            jsonObj.put("billTimeStart",billTimeStart)
        }

        if (!TextUtils.isEmpty(billTimeEnd)) {
            jsonObj.put("billTimeEnd",billTimeEnd)
        }

        // A null list and an empty list both skip the key; only a non-empty list is serialized as
        // an array.
        if (type?.isNotEmpty() == true) {
            jsonObj.put("type",JSONArray(type))
        }
        // Unlike the dates, this is only a null check, so an empty keyword is still sent as "".
        if (keyword != null) {
            jsonObj.put("keyword",keyword)
        }

        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getAccountList(reqBody).compose(RxHelper.ioMainThread())
    }

    //账务详情
    fun getAccountDetail(id: String): Flowable<ResponseData<AccountItem>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getAccountDetail(id).compose(RxHelper.ioMainThread())
    }

    //账务关联
    fun getAccountRelateList(id:String): Flowable<ResponseData<RelateListData>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getAccountRelateList(id).compose(RxHelper.ioMainThread())
    }

    fun getUserVerifyInfo(): Flowable<ResponseData<VerifyInfo>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getUserVerifyInfo().compose(RxHelper.ioMainThread())
    }

    fun uploadImgs(imgs: List<File>): Flowable<ResponseData<List<String>>> {
        // FORM sets the multipart/form-data content type for the whole body.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        imgs.forEach {
            // The request body wraps the File itself, so OkHttp reads the file when the request is
            // written, not here; a missing file fails at send time.
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), it)
            // Every file goes under the same field name "files", and the file's own name is used
            // as its filename.
            builder.addFormDataPart("files", it.name, requestBody)
        }
        // The body is built only to extract its parts, which are handed to UserAPi. With an empty
        // imgs list, OkHttp's build() throws IllegalStateException before any request is made.
        val parts: List<MultipartBody.Part> = builder.build().parts()
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).uploadImgs(parts).compose(RxHelper.ioMainThread())
    }

    /**
     * JSONObject.put declares JSONException; this annotation exposes it to Java callers, because
     * Kotlin does not force callers to handle it.
     */
    @Throws(JSONException::class)
    fun addOrUpdateVerify(
        trueName:String,
        shopName:String,
        contactName:String,
        contaceMobile:String,
        contactFront:String,
        contactBack:String,
        shopFront:String,
        contactType:Int
    ): Flowable<ResponseData<Any>> {

        // All eight fields are always sent, with no empty or null filtering, unlike
        // getAccountList.
        val jsonObj = JSONObject()
        jsonObj.put("trueName",trueName)
        jsonObj.put("shopName",shopName)
        jsonObj.put("contactName",contactName)
        jsonObj.put("contaceMobile",contaceMobile)
        jsonObj.put("contactFront",contactFront)
        jsonObj.put("contactBack",contactBack)
        jsonObj.put("shopFront",shopFront)
        jsonObj.put("contactType",contactType)

        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())

        // The result is ResponseData<Any>, so callers can only check the response status and not a
        // typed payload.
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).addOrUpdateVerify(reqBody)
            .compose(RxHelper.ioMainThread())

    }

    //优惠券总数
    fun getCouponTotal(): Flowable<ResponseBody> {
        // This method uses retrofit2 rather than retrofit and returns the raw ResponseBody, which
        // the caller must read and parse itself.
        return HttpUtils.retrofit2(BASE_URL).create(UserAPi::class.java).getCouponTotal().compose(RxHelper.ioMainThread())
    }

    //优惠券列表
    fun getCouponList(couponType: Int,type:Int): Flowable<ResponseData<List<CouponItem>>> {
        // Both integers are always sent, for example {"couponType":1,"type":0}.
        val jsonObj = JSONObject()
        jsonObj.put("couponType",couponType)
        jsonObj.put("type",type)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())

        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getCouponList(reqBody).compose(RxHelper.ioMainThread())
    }

    //VIP费用列表
    fun getVipList(): Flowable<ResponseData<MutableList<VipFeeItem>>> {
        // The list is typed as MutableList, so callers can reorder or filter it in place.
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getVipList().compose(RxHelper.ioMainThread())
    }

    fun requestVerify(vipFeeId:String): Flowable<ResponseData<VipRequest>> {
        // The body carries only the chosen fee id, for example {"vipFeeId":"x"}; the server's
        // VipRequest payload is passed on unchanged.
        val jsonObj = JSONObject()
        jsonObj.put("vipFeeId",vipFeeId)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).requestVerify(reqBody).compose(RxHelper.ioMainThread())
    }

    fun getConfig(): Flowable<ResponseData<Config>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getConfig().compose(RxHelper.ioMainThread())
    }

    fun getFreeVipLeftDay(): Flowable<ResponseData<FreeVipLeftDay>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getFreeVipLeftDay().compose(RxHelper.ioMainThread())
    }

    fun getVipExpireTip(): Flowable<ResponseData<FreeVipLeftDay>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).getVipExpireTip().compose(RxHelper.ioMainThread())
    }

    fun setDeviceNo(deviceNo: String): Flowable<ResponseData<Any>> {
        val jsonObj = JSONObject()
        // The body holds a single key, deviceNo, with the value sent as given.
        jsonObj.put("deviceNo",deviceNo)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).setDeviceNo(reqBody).compose(RxHelper.ioMainThread())
    }

    fun bindWeixin(code: String): Flowable<ResponseData<UserInfo>> {
        val jsonObj = JSONObject()
        // The code string is forwarded unchanged as {"code":...}, and the response carries the
        // resulting UserInfo.
        jsonObj.put("code",code)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString())
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).bindWeixin(reqBody).compose(RxHelper.ioMainThread())
    }

    /**
     * 加载会员记录集合
     */
    fun loadMemberRecordList(): Flowable<ResponseData<List<MemberRecord>>> {
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).loadMemberRecordList().compose(RxHelper.ioMainThread())
    }

    /**
     * 加载注销个数
     */
    fun loadCancelCount(): Flowable<ResponseBody> {
        // Like getCouponTotal, this method goes through retrofit2 and hands back the unparsed
        // ResponseBody.
        return HttpUtils.retrofit2(BASE_URL).create(UserAPi::class.java).loadCancelCount().compose(RxHelper.ioMainThread())
    }

    fun logout(): Flowable<ResponseData<Any>> {
        // No request body is built; the call relies on whatever HttpUtils attaches to every
        // request.
        return HttpUtils.retrofit(BASE_URL).create(UserAPi::class.java).logout().compose(RxHelper.ioMainThread())
    }
}
