/*
 * Declares the Retrofit endpoints for platform notices and private messages. Every call is a POST
 * returning a cold Flowable, so no request goes out until a caller subscribes.
 */
package cn.solsarex.android.saas.duomaishengxian.api

import cn.solsarex.android.saas.duomaishengxian.entity.MessageItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The private-message list is wrapped in ListData, but the platform list comes back as a plain
 * List, so callers unpack the two results differently.
 */
interface MessageApi {

    //platform msg
    @POST("app/noticePlatform/list")
    fun getPlatformMsg(@Body data: RequestBody): Flowable<ResponseData<List<MessageItem>>> // 平台消息列表

    /**
     * Retrofit URL-encodes the id before putting it into the path.
     */
    @POST("app/noticePlatform/detail/{id}")
    fun getPlatformMsgDetail(@Path("id") id: String): Flowable<ResponseData<MessageItem>> //平台消息详情

    //service msg
    @POST("app/noticePrivate/read")
    fun setReaded(@Body data: RequestBody): Flowable<ResponseData<Any>>  //设置 私信 已读

    @POST("app/noticePrivate/list")
    fun getServiceMsg(@Body data: RequestBody): Flowable<ResponseData<ListData<ServiceMsgItem>>>  //获取 私信 列表
}
