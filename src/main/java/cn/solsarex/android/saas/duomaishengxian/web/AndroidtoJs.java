/*
 * Lets JavaScript in a WebView page call native screens and actions. Each @JavascriptInterface
 * method turns one page call into one native step: starting an activity with extras, finishing the
 * host, copying text, opening the dialer, posting an event, or passing share data to the host.
 * Every method works through the single Activity stored at construction. The share methods also
 * require that Activity to be a WebActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.News;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.CouponListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayModeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RequestVerifyActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SelectGood3Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.VerifyCenterActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.saas.duomaishengxian.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

public class AndroidtoJs {
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAIL = 2;
    private static final String TAG = AndroidtoJs.class.getSimpleName();
    /**
     * The host activity. It is the launch context for every intent, and it also receives
     * startActivityForResult results and finish calls.
     */
    protected Activity mContext;

    public AndroidtoJs(Context context) {
        // The cast throws ClassCastException if the bridge is built with a non-Activity context
        // such as the application context.
        mContext = (Activity) context;
    }

    //重定向到登录
    @JavascriptInterface
    public void navigateToLogin() {
        Intent intent = new Intent(mContext, LoginCodeActivity.class);
        // The login result comes back to the host's onActivityResult under
        // WebActivity.REQUEST_LOGIN_CODE, so the host can tell this request from others.
        mContext.startActivityForResult(intent, WebActivity.REQUEST_LOGIN_CODE);
    }

    //重定向到优惠券
    @JavascriptInterface
    public void openCouponList() {
        Intent intent = new Intent(mContext, CouponListActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void copyClipboard(String clip) {
        ClipboardUtils.setClipboard(mContext,clip);
        Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
    }

    //退出当前页面
    @JavascriptInterface
    public void finishActivity() {
        // Closes the activity hosting the page, not just the web content.
        mContext.finish();

    }

    //显示Toast
    @JavascriptInterface
    public void showToast(String content) {
        ToastUtils.show(content);
    }

    //拨打电话
    @JavascriptInterface
    public void callPhone(String number) {
        Intent call = new Intent(Intent.ACTION_DIAL);
        // The number is appended to "tel:" as is. ACTION_DIAL only opens the dialer with the
        // number filled in and places no call.
        call.setData(Uri.parse("tel:" + number));
        mContext.startActivity(call);
    }

    //打开新页面
    @JavascriptInterface
    public void openNewActivity(final String url, final boolean need_uid, final String title) {
        // Opens a new WebActivity and passes the page's url, title and need_uid flag under these
        // bundle keys.
        Intent intent = new Intent(mContext, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_uid", need_uid);
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    //打开新页面
    @JavascriptInterface
    public void openNewActivity2(final String url, final boolean need_uid, final String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_uid", need_uid);
        bundle.putString("title", title);
        bundle.putString("url", url);
        // The only difference from openNewActivity is the extra show_close=false entry.
        bundle.putBoolean("show_close", false);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    //分享
    @JavascriptInterface
    public void share(String title,String content, String link, String img) {
        ((WebActivity) mContext).showSharePlatform(link, title, content, img);
    }

    //分享
    @JavascriptInterface
    public void share(String title, String content, String link, String img,int type) {
        ((WebActivity) mContext).share(link, title, content, img,type);
    }



    //重定向到详情
    @JavascriptInterface
    public void navigateToQuotationDetail(int type, String categoryId, String goodId, String skuId, String id, String name) {
        // An AddressItem is built only when id is non-empty. Otherwise null is passed on, and name
        // is ignored.
        AddressItem addressItem = null;
        if (!TextUtils.isEmpty(id)) {
            addressItem = new AddressItem();
            addressItem.setId(id);
            addressItem.setName(name);
        }
        // type picks which id is used and which opener is called: 1 uses categoryId, 2 uses goodId
        // and 3 uses skuId. For example, type 2 with goodId "g1" calls goodOpen with "g1". Any
        // other type does nothing.
        if (type == 1) {
            QuotationDetailActivity.Companion.categoryOpen(mContext, categoryId, addressItem);
        } else if (type == 2) {
            QuotationDetailActivity.Companion.goodOpen(mContext, goodId, addressItem);
        } else if (type == 3) {
            QuotationDetailActivity.Companion.skuOpen(mContext, skuId, addressItem);
        }
    }

    //重定向到购买
    @JavascriptInterface
    public void navigateToBuy(String categoryId) {
        Intent intent = new Intent(mContext,SelectGood3Activity.class);
        intent.putExtra("category_id",categoryId);
        mContext.startActivity(intent);

    }


    //收藏变更
    @JavascriptInterface
    public void collectionChange() {
        // Posts an empty News event on the default EventBus so subscribers learn that favourites
        // changed. The event carries no data.
        EventBus.getDefault().post(new News());
    }

    //购买
    @JavascriptInterface
    public void navigateToPay(final String order_id,final String total_money,final int type,final String title,final String content,String order_sn) {
        // title and content are accepted but not forwarded. order_sn goes before order_id in the
        // call, the reverse of the JavaScript argument order.
        PayModeActivity.Companion.gotoPayModeActivity(mContext, order_sn, order_id, type, total_money);
    }

    //认证中心
    @JavascriptInterface
    public void navigateToVerifyCenter() {
        Intent intent = new Intent(mContext,VerifyCenterActivity.class);
        mContext.startActivity(intent);
    }

    //认证支付
    @JavascriptInterface
    public void navigateToPayVerify() {
        Intent intent = new Intent(mContext,RequestVerifyActivity.class);
        mContext.startActivity(intent);
    }


    //品牌详情
    @JavascriptInterface
    public void navigateToBrandDetail(String skuId) {
        Intent intent = new Intent(mContext,BrandGoodDetailActivity.class);
        intent.putExtra("sku_id",skuId);
        mContext.startActivity(intent);
    }

    //品牌列表
    @JavascriptInterface
    public void navigateToBrandList() {
        Intent intent = new Intent(mContext,BrandActivity.class);
        mContext.startActivity(intent);
    }

}
