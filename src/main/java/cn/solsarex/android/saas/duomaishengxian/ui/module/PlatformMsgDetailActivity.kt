/*
 * Loads one platform message by the id passed in the intent. It shows the message title in the
 * title bar and its HTML body in a WebView.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.webkit.WebView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.MessageItem
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.MessageService
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView

class PlatformMsgDetailActivity : FullScreenActivity() {
    lateinit var mId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_platform_msg_detail)
        // The id must be set before loadDetail(), which sends it in the request.
        mId = getIntent().getStringExtra("id")
        calculateViewHeight(findViewById(R.id.mStatusView))
        loadDetail()
    }

    private fun loadDetail() {
        MessageService
            .getPlatformMsgDetail(mId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<MessageItem>() {
                override fun onSucceed(data: MessageItem?) {
                    // A null result leaves the title and the WebView unchanged.
                    if (data != null) {
                        findViewById<TitleView>(R.id.mTitleView).setTitleText(data.title)
                        // Renders the content as HTML with an empty base URL and no history URL.
                        findViewById<WebView>(R.id.mWebView).loadDataWithBaseURL("", data.content, "text/html", "utf-8", null)
                    }
                }
            })
    }
}
