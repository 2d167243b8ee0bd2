/*
 * Wraps each account endpoint of LoginApi in a method that turns its arguments into a request and
 * returns a Flowable for the caller to subscribe to. Most methods put their arguments into a
 * JSONObject and send its string as an application/json body. get_validate_code and
 * getBindWxValidateCode pass the mobile straight to LoginApi, and getModifyValicateCode and
 * getOldPhoneCode send no arguments at all. Every method gets its LoginApi from HttpUtils.retrofit
 * with the same base URL and applies RxHelper.ioMainThread() to the result. The object keeps no
 * state of its own between calls.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.LoginApi
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.util.EncryptUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object LoginService {

    /**
     * Sends a password login. The number goes under the key username here, while the other methods
     * send it as zmdMobile, so keys must stay exactly as they are.
     */
    fun pwdLogin(mobile: String, password: String, deviceNo: String): Flowable<ResponseData<UserInfo>> {
        val json = JSONObject()
        json.put("username", mobile)
        json.put("deviceNo", deviceNo)
        // Only this method passes the password through EncryptUtil.md5. regist, set_pwd and
        // modifyPwd put theirs into the body as given, under the key passWord.
        json.put("password", EncryptUtil.md5(password))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        // Nothing reaches the network until the returned Flowable is subscribed to, and each new
        // subscription issues the request again.
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).pwdLogin(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The mobile goes to LoginApi as a plain argument rather than in a JSON body, so how it is
     * encoded on the wire depends on that interface.
     */
    fun get_validate_code(mobile: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).get_validate_code(mobile)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Logs in with a verification code instead of a password, sending it under validateCode beside
     * the number and the device number.
     */
    fun validate_code_login(mobile: String, code: String, deviceNo: String): Flowable<ResponseData<UserInfo>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("deviceNo", deviceNo)
        json.put("validateCode", code)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).validate_code_login(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getRegistCode(mobile: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).getRegistCode(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the same three keys as set_pwd, zmdMobile, validateCode and passWord, and differs from
     * it only in the LoginApi call it reaches.
     */
    fun regist(mobile: String, code: String, pwd: String): Flowable<ResponseData<UserInfo>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", code)
        json.put("passWord", pwd)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).regist(body)
            .compose(RxHelper.ioMainThread())
    }

    fun get_validate_code_forget_password(mobile: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).get_validate_code_forget_password(body)
            .compose(RxHelper.ioMainThread())
    }

    fun set_pwd(mobile: String, password: String, code: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", code)
        json.put("passWord", password)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).set_pwd(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no number and sends no body, so this method does not decide which account the code is
     * for.
     */
    fun getModifyValicateCode(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).getModifyValicateCode()
            .compose(RxHelper.ioMainThread())
    }

    fun modifyPwd(validateCode: String, passWord: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("validateCode", validateCode)
        json.put("passWord", passWord)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).modifyPwd(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getOldPhoneCode(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).getOldPhoneCode()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the new number with a code under validateCode, while modifyPhone sends its code under
     * newValidateCode. Keep the two keys distinct when editing either method.
     */
    fun getNewPhoneCode(phone: String, code: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("newMobile", phone)
        json.put("validateCode", code)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).getNewPhoneCode(body)
            .compose(RxHelper.ioMainThread())
    }

    fun modifyPhone(phone: String, code: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()

        json.put("newMobile", phone)
        json.put("newValidateCode", code)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).modifyPhone(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Exchanges the code passed in for a UserInfo. The body carries only that one key.
     */
    fun weixinLogin(code: String): Flowable<ResponseData<UserInfo>> {
        val json = JSONObject()
        json.put("code", code)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

        return HttpUtils.retrofit("http://203.0.113.1:8008").create(
            LoginApi::class.java).weixinLogin(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the other code requests, this one is typed to return a String payload rather than
     * Any.
     */
    fun getBindWxValidateCode(mobile: String): Flowable<ResponseData<String>> {
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(LoginApi::class.java).getBindWxValidateCode(mobile)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Copies seven values into the body: the code plus six fields of info, with info.mobile sent
     * as zmdMobile. If any of those fields is null, Android's JSONObject.put removes the key
     * instead of writing null, so the server receives the key as absent.
     */
    fun wxBindPhone(validateCode: String, info: UserInfo): Flowable<ResponseData<UserInfo>> {
        val json = JSONObject()
        json.put("validateCode", validateCode)
        json.put("openId", info.openId)
        json.put("unionId", info.unionId)
        json.put("nickname", info.nickname)
        json.put("headImgUrl", info.headImgUrl)
        json.put("sex", info.sex)
        json.put("zmdMobile", info.mobile)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(LoginApi::class.java).wxBindPhone(body)
                .compose(RxHelper.ioMainThread())
    }
}
