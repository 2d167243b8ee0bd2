/*
 * Tests the Home tab: reaching it from a fresh launch, choosing the mall city, and what Home shows
 * in four cases. Those cases are an open city, a city not yet open, a buyer with a pending
 * request, and a location fix in a different city. chooseCity goes through the address chooser
 * screen and then hands the chooser's result code and intent to Home with receiveResult. Expected
 * counts are read from the goods and index services before the UI is checked. Teardown also clears
 * the stub.location system property, which one test sets to supply a location fix.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressChooseActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;

/** The Home tab and choosing the mall city there. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
        // System properties last for the whole JVM, so the fix set by one test is cleared here
        // before the next test runs.
        System.clearProperty("stub.location");
    }

    private Activity main() {
        // Marks the app as not on its first start before launching it.
        SpUtils.put("is_first", false);
        Activity main = run.next(run.launch(), 8000);
        // If launch has not reached MainActivity yet, tapping mTipTv moves on to it.
        if (!(main instanceof MainActivity)) {
            main.findViewById(R.id.mTipTv).performClick();
            main = run.next(main, 1000);
        }
        run.idle(500);
        return main;
    }

    /** Taps the list row that shows text, once the list shows it. */
    private void tapRow(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        // Fails with the text in the message if no view shows that text within 5 s.
        assertTrue(text + " is listed", run.waitFor(5000, () -> AppRun.withText(root, text) != null));
        View row = AppRun.withText(root, text);
        // The view holding the text may not be clickable itself, so the loop climbs through
        // parents to the first one with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        run.idle(300);
    }

    /** ll_city, then province and city in the chooser; the choice comes back to Home as the chooser's result. */
    private void chooseCity(Activity main, String province, String city) {
        main.findViewById(R.id.ll_city).performClick();
        // Keeps the intent Home started, so the chooser's result can be matched to this request.
        Intent request = shadowOf(main).peekNextStartedActivity();
        Activity chooser = run.next(main, 1000);
        assertTrue(chooser instanceof AddressChooseActivity);
        tapRow(chooser, province);
        tapRow(chooser, city);
        // Tapping a city finishes the chooser.
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result code and intent to Home as if Home were coming back from
        // the chooser.
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        run.waitFor(3000, () -> false);
    }

    @Test
    public void anOpenCityShowsItsRecommendedGoodsAndTheBuyButton() {
        Activity main = main();
        // Counts for city code 4401, the code that city_info is expected to hold after 广州市 is
        // chosen.
        int recommended = run.call(GoodService.INSTANCE.getPlatRecommendList("4401")).data.getList().size();
        int guesses = run.call(IndexService.INSTANCE.getRecommendSkus("4401")).data.size();

        chooseCity(main, "广东省", "广州市");

        assertEquals("广州市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        RecyclerView goods = main.findViewById(R.id.rv2);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertTrue(recommended > 0);
        assertEquals(recommended, goods.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_buy).getVisibility());
        assertTrue(guesses > 0);
        // One card per guess-you-like sku that the index service returns.
        assertEquals("guess-you-like cards", guesses, ((ViewGroup) main.findViewById(R.id.container_like)).getChildCount());
        // The chosen city is stored under city_info.
        assertTrue(SpUtils.getString("city_info").contains("4401"));
    }

    @Test
    public void aCityNotOpenShowsTheNewsListAndLoggedOutTilesAskForLogin() {
        Activity main = main();

        chooseCity(main, "浙江省", "宁波市");

        assertEquals("宁波市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // For a city that is not open, the goods list is hidden, the news list fills in its place,
        // and the buy tile is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rv2).getVisibility());
        RecyclerView news = main.findViewById(R.id.rv);
        assertTrue(run.waitFor(3000, () -> news.getAdapter().getItemCount() > 0));
        assertEquals(View.GONE, main.findViewById(R.id.view_buy).getVisibility());

        // A logged-out tap on the cart tile opens the code login screen.
        main.findViewById(R.id.view_cart).performClick();
        assertTrue(run.next(main, 1000) instanceof LoginCodeActivity);
    }

    @Test
    public void aLoggedInBuyerWithAPendingRequestSeesItsBanner() {
        run.logIn("13800000001");
        OrderGoodItem item = new OrderGoodItem();
        item.setSkuId("s1");
        item.setGoodsNumber(5);
        item.setGoodsPrice(75);
        List<Object> answer = new ArrayList<>();
        // Places a self order for s1 directly through the service. Each emission goes into answer,
        // so the test can wait until the order call has answered.
        OrderService.INSTANCE.createSelfOrder(Collections.singletonList(item), "张三", "13800000002", "w1").subscribe(answer::add);
        assertTrue(run.waitFor(5000, () -> !answer.isEmpty()));

        View banner = main().findViewById(R.id.taking_view);
        assertTrue(run.waitFor(3000, () -> banner.getVisibility() == View.VISIBLE));
        // The banner counts exactly one request order.
        assertEquals("共1个需求订单", ((TextView) banner.findViewById(R.id.tv_taking_count)).getText().toString());
    }

    @Test
    public void aLocationFixInAnotherCityOffersToSwitchToIt() {
        // Sets a fix for the app to read, and a saved city of 4403 (深圳市) so that the two differ.
        // The switch dialog is expected to name 杭州市.
        System.setProperty("stub.location", "30.2741,120.1551");
        SpUtils.put("city_info", "{\"id\":\"4403\",\"name\":\"深圳市\",\"isOpen\":1}");
        Activity main = main();

        assertTrue(run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("杭州市", ((TextView) dialog.findViewById(R.id.tv_city)).getText().toString());
        // Accepting the switch changes Home's city label straight away.
        dialog.findViewById(R.id.tv_change).performClick();
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }
}
