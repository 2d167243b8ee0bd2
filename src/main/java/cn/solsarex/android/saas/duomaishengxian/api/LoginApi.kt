package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登录接口
 */
interface LoginApi {

    /**
     * 发送登录验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToLogin/1")
    fun get_validate_code(@Query("mobile") mobile: String): Flowable<ResponseData<Any>>

    /**
     * 密码登录
     */
    @POST("app/LoginByMobile/loginByPwd/1")
    fun pwdLogin(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>

    /**
     * 验证码登录
     */
    @POST("app/LoginByMobile/loginByMobile/1")
    fun validate_code_login(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>

    /**
     * 发送注册验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToRegister/1")
    fun getRegistCode(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 注册
     */
    @POST("app/LoginByMobile/insertPwdByMobie/1")
    fun regist(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>

    /**
     * 忘记密码请求验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToChangPwd/1")
    fun get_validate_code_forget_password(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 忘记密码设置新密码
     */
    @POST("app/LoginByMobile/forgetPassword/1")
    fun set_pwd(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取已经登陆获取修改密码验证码
     */
    @POST("app/LoginByMobile/getValidateCodeToChangPwd")
    fun getModifyValicateCode(): Flowable<ResponseData<Any>>

    /**
     *修改密码
     */
    @POST("app/LoginByMobile/changePwdByValidateCode")
    fun modifyPwd(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     *发送修改电话的老验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToChangeMobile")
    fun getOldPhoneCode(): Flowable<ResponseData<Any>>

    /**
     *验证老电话验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToNewobile")
    fun getNewPhoneCode(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>


    /**
     * 绑定新电话
     *
     */
    @POST("app/LoginByMobile/changeNewMObile")
    fun modifyPhone(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>


    /**
     * 微信登录
     */
    @POST("app/LoginByMobile/loginWechat/1")
    fun weixinLogin(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>


    /**
     * 获取微信用户绑定手机验证码
     */
    @POST("app/LoginByMobile/sendValidateCodeToBinding/1")
    fun getBindWxValidateCode(@Query("mobile") mobile: String): Flowable<ResponseData<String>>

    /**
     * 微信用户绑定手机
     */
    @POST("app/LoginByMobile/newWechatBinding/1")
    fun wxBindPhone(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>

}
