/*
 * Shows whether the current user has a WeChat account bound and lets them start binding one. On
 * create it loads the user info and shows either the bound nickname or the unbound state. Tapping
 * the bind row sends a WeChat authorization request. The resulting code arrives through the
 * shared-preference key "weixin_login_code", which onResume reads, clears and posts to the bind
 * endpoint. The bind response updates the same views and mInfo.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class BindInfoActivity : FullScreenActivity() {

    /**
     * Created at the end of onCreate; the click listener reaches it only through null checks.
     */
    private var mWxApi: IWXAPI? = null
    /**
     * Stays null until the first successful user-info load.
     */
    private var mInfo: UserInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_info)
        calculateViewHeight(findViewById(R.id.mStatusView))
        getUserInfo()
        findViewById<LinearLayout>(R.id.mViewBind).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // An empty nickname is treated as unbound. Taps made before the info has loaded,
                // or made once a nickname exists, do nothing.
                if(mInfo!=null && TextUtils.isEmpty(mInfo!!.nickname)) {
                    // If mWxApi is null, the install check is skipped and the safe call below
                    // sends nothing.
                    if (mWxApi != null && !mWxApi!!.isWXAppInstalled()) {
                        ToastUtils.show("您的设备未安装微信客户端")
                        return
                    }
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    mWxApi?.sendReq(req)
                }
            }

        })
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWxApi?.registerApp("YOUR_WECHAT_APP_ID")

    }


    override fun onResume() {
        super.onResume()
        // The stored code is blanked before the request, so each code is posted at most once, even
        // if binding fails.
        val code = SpUtils.getString("weixin_login_code")
        if(!TextUtils.isEmpty(code)){
            SpUtils.put("weixin_login_code","")
            bindWx(code)
        }
    }

    /**
     * A null payload leaves mInfo and the views unchanged.
     */
    fun getUserInfo(){
        IndexService.get_user_info().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override  fun onSucceed(t: UserInfo?) {
                        t?.let {
                            mInfo = t
                            if(TextUtils.isEmpty(it.nickname)){
                                findViewById<ImageView>(R.id.mImgWx).setImageResource(R.mipmap.weixin2)
                                findViewById<TextView>(R.id.mTvBindInfo).text = "未绑定"
                            }else{
                                findViewById<ImageView>(R.id.mImgWx).setImageResource(R.mipmap.weixin1)
                                findViewById<TextView>(R.id.mTvBindInfo).text = it.nickname
                            }
                        }
                    }
                })
    }

    /**
     * The response is handled the same way as in getUserInfo. Once it brings a nickname, later
     * taps on the bind row are ignored.
     */
    fun bindWx(code:String){
        UserService.bindWeixin(code).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override  fun onSucceed(t: UserInfo?) {
                        t?.let {
                            mInfo = t
                            if(TextUtils.isEmpty(it.nickname)){
                                findViewById<ImageView>(R.id.mImgWx).setImageResource(R.mipmap.weixin2)
                                findViewById<TextView>(R.id.mTvBindInfo).text = "未绑定"
                            }else{
                                findViewById<ImageView>(R.id.mImgWx).setImageResource(R.mipmap.weixin1)
                                findViewById<TextView>(R.id.mTvBindInfo).text = it.nickname
                            }
                        }
                    }
                })
    }


}
