/*
 * Declares the Retrofit service for the signed-in user's addresses, coupons, bills, membership,
 * contact details, configuration and image upload. Most calls are POSTs that send no body or a
 * caller-built RequestBody, with three exceptions. addOrUpdateAddress passes a DeliveryAddressItem
 * object for the configured converter to serialize, getUserVerifyInfo is the only GET, and
 * uploadImgs sends multipart parts. Replies are mostly ResponseData of a named entity, while
 * getCouponTotal and loadCancelCount return a raw ResponseBody that the caller reads and closes.
 * Nothing is sent until the returned Flowable is subscribed. getConfig posts to the same
 * app/sys/config/all path as OrderApi.getRefundInfo but parses the reply as Config, so a change in
 * that reply's shape affects both types.
 */
package cn.solsarex.android.saas.duomaishengxian.api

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
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * 用户相关的接口：地址，优惠券，账单，会员
 */
interface UserAPi {

    /**
     * 添加派件地址
     */
    @POST("app/address/addOrUpdateReal")
    fun addOrUpdateAddress(@Body deliveryAddressItem: DeliveryAddressItem): Flowable<ResponseData<DeliveryAddressItem>>

    /**
     * 获取派件地址列表
     */
    @POST("app/address/list")
    fun getAddressList(): Flowable<ResponseData<List<DeliveryAddressItem>>>


    /**
     * 删除派件地址
     */
    @POST("app/address/delete/{id}")
    fun deleteAddress(@Path("id") id: String): Flowable<ResponseData<Any>>

    /**
     * 会员费用列表
     */
    @POST("app/authentication/VipfeeList")
    fun getVipList(): Flowable<ResponseData<List<VipFeeItem>>>

    /**
     * 开通会员记录
     */
    @POST("app/authentication/openList")
    fun loadMemberRecordList(): Flowable<ResponseData<List<MemberRecord>>>

    /**
     * 优惠券列表-新
     */
    @POST("app/coupon/getAllCoupon")
    fun getCouponList(@Body dataMap: RequestBody): Flowable<ResponseData<List<CouponItem>>>

    /**
     * 优惠券数量
     */
    @POST("app/coupon/couponCount")
    fun getCouponTotal(): Flowable<ResponseBody>

    /**
     * 账单列表
     */
    @POST("app/bill/userList")
    fun getAccountList(@Body data: RequestBody): Flowable<ResponseData<ListData<AccountItem>>>

    /**
     * 账单详情
     */
    @POST("app/bill/userDetail/{billId}")
    fun getAccountDetail(@Path("billId") billId: String): Flowable<ResponseData<AccountItem>>

    /**
     * 账单关联列表
     */
    @POST("app/bill/relateList/{billId}")
    fun getAccountRelateList(@Path("billId") billId: String): Flowable<ResponseData<RelateListData>>

    /**
     * 获取默认地址
     */
    @POST("app/address/getDefault")
    fun getDefaultAddress(): Flowable<ResponseData<DeliveryAddressItem>>

    /**
     * 获取注册送会员天数
     */
    @POST("app/zmdUser/freeVipLeft")
    fun getFreeVipLeftDay(): Flowable<ResponseData<FreeVipLeftDay>>

    /**
     * 获取会员到期天数
     */
    @POST("app/zmdUser/tipVipExpiry")
    fun getVipExpireTip(): Flowable<ResponseData<FreeVipLeftDay>>

    /**
     * 查询绑定的电话微信
     */
    @GET("app/zmdUserContact/get")
    fun getUserVerifyInfo(): Flowable<ResponseData<VerifyInfo>>

    /**
     * 添加或修改用户联系方式
     */
    @POST("app/zmdUserContact/addOrUpdate")
    fun addOrUpdateVerify(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取品牌地址列表
     */
    @POST("app/address/listBySkuIdsForBrand")
    fun getBrandAddressList(@Body body: RequestBody): Flowable<ResponseData<List<DeliveryAddressItem>>>

    /**
     * 获取系统配置
     */
    @POST("app/sys/config/all")
    fun getConfig(): Flowable<ResponseData<Config>>

    /**
     * 注销账户
     */
    @POST("app/zmdUser/cancelAccount")
    fun logout(): Flowable<ResponseData<Any>>

    /**
     * 开通会员
     */
    @POST("app/authentication/addVip")
    fun requestVerify(@Body data: RequestBody): Flowable<ResponseData<VipRequest>>

    /**
     * 绑定微信
     */
    @POST("app/wechat/user/binding")
    fun bindWeixin(@Body data: RequestBody): Flowable<ResponseData<UserInfo>>

    /**
     * 用户主动取消订单数
     */
    @POST("app/zmdUser/activeCancelOrderCount")
    fun loadCancelCount(): Flowable<ResponseBody>

    /**
     * 上报设备号
     */
    @POST("app/zmdUser/addDeviceNo")
    fun setDeviceNo(@Body data: RequestBody): Flowable<ResponseData<Any>>

    @Multipart
    @POST("app/file/uploadImgs")
    fun uploadImgs(@Part requestBody: List<MultipartBody.Part>): Flowable<ResponseData<List<String>>>
}
