/*
 * Exercises the in-app web screen, the JavaScript bridge it registers as androidProxy, and the
 * entry activity that receives WeChat requests. bannerPage logs in, goes through launch, guide and
 * main, and taps the banner in view to reach a WebActivity. bridge then takes the registered
 * AndroidtoJs object from the WebView shadow, so the tests call its methods directly as a page
 * script would. Started activities are read back with getNextStartedActivity in the order the
 * calls made them. openCardInWeChat builds a WXEntryActivity, feeds it a show-message request and
 * returns the intent it starts.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayModeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.saas.duomaishengxian.web.AndroidtoJs;
import cn.solsarex.android.saas.duomaishengxian.wxapi.WXEntryActivity;

/** Web pages and their H5 actions (the androidProxy bridge), sharing from a page and opening the app from WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /** A logged-in user taps the first Home banner, which links to a web page. */
    private WebActivity bannerPage() {
        // No is_first value is set here, so the screen after launch is the guide, whose start
        // button leads to main.
        run.logIn("13800000035");
        Activity guide = run.next(run.launch(), 5000);
        guide.findViewById(R.id.mBtnStart).performClick();
        Activity main = run.next(guide, 5000);
        ViewPager banner = main.findViewById(R.id.vp_ad);
        // Waits until the adapter holds more than one page. The result is not asserted, and the
        // idle that follows lets the pager lay out.
        run.waitFor(3000, () -> banner.getAdapter().getCount() > 1);
        run.idle(500);
        // The page in view is the child whose left edge equals the pager's scroll offset. If
        // scrollX is one page width, the child laid out at that width is the one tapped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        // The cast throws if the banner opened anything other than a WebActivity.
        return (WebActivity) run.next(main, 1000);
    }

    /**
     * Returns null if no interface is registered under androidProxy, which the first test asserts
     * against.
     */
    private static AndroidtoJs bridge(WebActivity web) {
        WebView view = web.findViewById(R.id.web_view);
        return (AndroidtoJs) shadowOf(view).getJavascriptInterface("androidProxy");
    }

    /**
     * Returns the class name of the next started activity, taking that intent off the shadow's
     * queue.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aBannerOpensItsPageWithTheSessionAndThePageActsThroughTheBridge() {
        WebActivity web = bannerPage();
        // The expected page is the backend's promo path, the link that the tapped banner leads to.
        String url = run.backend.url() + "/h5/page/promo";
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The cookie set for the page URL must carry the saved SP_AUTH value as its token, so the
        // page sees the session.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + SpUtils.getString(Constants.SP_AUTH)));
        AndroidtoJs page = bridge(web);
        assertNotNull(page);

        // Bridge methods are called directly on the object here, not through JavaScript.
        page.copyClipboard("ZMD-2024");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZMD-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.callPhone("4008001234");
        // callPhone opens the dialer with a tel: URI; it does not place the call.
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        page.navigateToBrandDetail("bs1");
        assertEquals(BrandGoodDetailActivity.class.getName(), started(web));

        // Positions map to extras: argument one goes to order_id, argument two to amount and the
        // last to order_number. The other arguments are not checked.
        page.navigateToPay("o1", "88.00", 0, "title", "content", "SN001");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("88.00", pay.getStringExtra("amount"));
        assertEquals("SN001", pay.getStringExtra("order_number"));
        assertEquals("o1", pay.getStringExtra("order_id"));

        page.finishActivity();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageSharesItsLinkWithItsTitleToThePlatformChosen() {
        WebActivity web = bannerPage();
        // Granting storage read access lets the share go on to the platform step.
        shadowOf(run.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Without a platform argument, share opens the platform dialog, and share_wx_friend picks
        // from it. The overload with a trailing int shares without the dialog.
        bridge(web).share("今日行情", "苹果价格平稳", "http://127.0.0.1/h5/page/share", "http://127.0.0.1/img/logo.png");
        Dialog platforms = ShadowDialog.getLatestDialog();
        platforms.findViewById(R.id.share_wx_friend).performClick();
        bridge(web).share("今日行情", "苹果价格平稳", "http://127.0.0.1/h5/page/share", "http://127.0.0.1/img/logo.png", 3);

        // The logs of both tags are joined into one string, so either message can be found in it
        // and the whole text is printed if an assertion fails.
        String logged = ShadowLog.getLogsForTag("ShareAction").toString() + ShadowLog.getLogsForTag("Tencent");
        assertTrue(logged, logged.contains("share to WEIXIN_CIRCLE not done: the app is not installed (今日行情)"));
        assertTrue(logged, logged.contains("share to QQ not done: QQ is not installed (今日行情)"));
    }

    /** What WeChat hands WXEntryActivity when the user opens a card the app shared. */
    private Intent openCardInWeChat(String messageExt) {
        // setup() takes the activity through create, start and resume. onReq is then called
        // directly, as the WeChat SDK would call it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // messageExt carries the JSON that the app parses to decide where to go.
        req.message.messageExt = messageExt;
        entry.onReq(req);
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void aCardOpenedInWeChatStartsTheAppOnItsPage() {
        SpUtils.put("is_first", false);
        String url = run.backend.url() + "/h5/page/promo";
        run.logIn("13800003401");

        // The card is JSON with type "61" and a url. The main screen reached from it must start a
        // WebActivity with that same url.
        Intent launch = openCardInWeChat("{\"type\":\"61\",\"url\":\"" + url + "\"}");
        // With is_first false, the path from the launched intent skips the guide and reaches main
        // within 8000 ms.
        Activity main = run.next(run.start(launch), 8000);

        assertTrue(main instanceof MainActivity);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void anUnreadableCardJustStartsTheApp() {
        // Text that is not JSON falls back to the package's launch intent, without a notify_bundle
        // extra.
        Intent launch = openCardInWeChat("not json");

        assertEquals(run.app.getPackageManager().getLaunchIntentForPackage(run.app.getPackageName()).getComponent(),
                launch.getComponent());
        assertNull(launch.getBundleExtra("notify_bundle"));
    }
}
