/*
 * Wraps the MessageApi endpoints for platform and service messages in methods that build the
 * request and return a Flowable. Each method gets MessageApi from HttpUtils.retrofit with one
 * fixed base URL and applies RxHelper.ioMainThread(). The paged calls and setReaded send a JSON
 * body, while the detail call passes its id straight through.
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.MessageApi
import cn.solsarex.android.saas.duomaishengxian.entity.MessageItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object MessageService {
    /**
     * pageNo and pageSize go into the body unchecked, so zero or negative values reach the server
     * as they are. The response is typed as a plain list with no wrapper.
     */
    fun getPlatformMsg(pageNo: Int, pageSize: Int): Flowable<ResponseData<List<MessageItem>>> {
        val json = JSONObject()
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(MessageApi::class.java).getPlatformMsg(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getPlatformMsgDetail(id: String): Flowable<ResponseData<MessageItem>> {
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(MessageApi::class.java).getPlatformMsgDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same paging body as getPlatformMsg, but its payload is wrapped in ListData, so
     * callers unwrap it differently.
     */
    fun getServiceMsg(pageNo: Int, pageSize: Int): Flowable<ResponseData<ListData<ServiceMsgItem>>> {
        val json = JSONObject()
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(MessageApi::class.java).getServiceMsg(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends only the message id, as {"id": id}. Nothing here limits it to service messages or to
     * platform messages.
     */
    fun setReaded(id: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("id", id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.1:8008").create(MessageApi::class.java).setReaded(body)
                .compose(RxHelper.ioMainThread())
    }
}
