/*
 * Builds Retrofit instances that carry common headers: app version, device Android ID, the stored
 * auth token and a fixed client tag. It also turns string maps into JSON request bodies. The token
 * is read on each call, so only instances built after a login or logout see the new value.
 */
package cn.solsarex.android.saas.duomaishengxian.util

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider

import com.blankj.utilcode.util.DeviceUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Retrofit

object HttpUtils {

    fun retrofit(baseUrl: String): Retrofit {
        val map: MutableMap<String, String> = HashMap();
        map.put("version", Constants.APP_VERSION_NAME)
        map.put("Client-id", DeviceUtils.getAndroidID())
        val authorization = SpUtils.getString(Constants.SP_AUTH)
        map.put("X-Auth-Token", authorization)
        map.put("client", "androidUser")
        return RetrofitProvider.newInstance(baseUrl, map)
    }

    /**
     * Sends the same headers as retrofit and differs only in calling
     * RetrofitProvider.newInstance2.
     */
    fun retrofit2(baseUrl: String): Retrofit {
        val map: MutableMap<String, String> = HashMap();
        map.put("version", Constants.APP_VERSION_NAME)
        map.put("Client-id", DeviceUtils.getAndroidID())
        val authorization = SpUtils.getString(Constants.SP_AUTH)
        map.put("X-Auth-Token", authorization)
        map.put("client", "androidUser")
        return RetrofitProvider.newInstance2(baseUrl, map)
    }

    /**
     * Serializes the map as a flat JSON object with string values, for example mapOf("a" to "1")
     * becomes {"a":"1"}.
     */
    fun map2Requestbody(map: Map<String, String>): RequestBody {

        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(map).toString()
        )
        return body
    }


}
