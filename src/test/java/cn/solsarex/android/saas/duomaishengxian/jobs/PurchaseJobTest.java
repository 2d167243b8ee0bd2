/*
 * Runs the self-operated purchase end to end under Robolectric: goods are picked and bid on, a
 * request is published, offers are followed, and the settled order is paid or cancelled. Tests
 * that exercise a screen reach it through the UI, while setup that is not under test (the address,
 * a published request, an accepted offer) goes directly through UserService and OrderService. Each
 * UI step is a click plus a short looper run, and loaded data is awaited on screen text. Outcomes
 * are then checked against the order as the backend reports it. Static click state is reset before
 * each test and the backend is stopped after it.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.CartInfoManager;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BuyOrderDetail2Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayModeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayOrderActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SelectCouponActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SelectGood3Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity;
import okhttp3.ResponseBody;
import standin.StandInBackend;

/**
 * The self-operated purchase: placing a request (buy button, goods picker, quantity and bid dialog, confirmation),
 * following it (offers, accept, adjust, stop), paying the settled order (coupons, WeChat Pay, which is not
 * installed here, so the order stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {

    /**
     * The buyer every test logs in as.
     */
    private static final String PHONE = "13800000001";

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh harness and backend.
     */
    private final AppRun run = new AppRun();

    /**
     * ButterKnife's click debounce is static: a test that ended before its re-enabling post ran leaves it off. So is
     * the time of the last quantity dialog, which holds back another one within a second.
     */
    @Before
    public void clicksEnabled() throws Exception {
        // Both values are static and the field is private, so it is opened by reflection and set
        // with a null target.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        CartInfoManager.getInstance().mLastTime = 0;
    }

    @After
    public void stop() {
        // Stopping after each test keeps one test's backend data out of the next.
        run.backend.stop();
    }

    // ---- placing a request ----

    @Test
    public void aRequestFromTheBuyButtonIsPublishedForDeliveryAndWaitsForOffers() {
        // The first two digits of "4401" become the province, so this address lies in an area the
        // picker serves.
        buyerWithAddressIn("4401");
        Activity select = pickerFromMainScreen();
        assertTrue(AppRun.texts(select.getWindow().getDecorView()).contains("红富士 80# 纸箱10kg"));

        // The dialog opens at 5, the goods' minimum; one tap on the add button makes 6.
        Dialog dialog = quantityDialogForFirstGoods(select);
        assertEquals("5", text(dialog, R.id.etv_number));
        tap(dialog.findViewById(R.id.img_number_add));
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("6", text(select, R.id.mTvCartCount));
        // At the suggested price of 75 each, 6 × 75 gives the 450.00 total.
        assertEquals("¥450.00", text(select, R.id.mTvTotalAmount));

        tap(select.findViewById(R.id.mTvCartBuy));
        Activity confirm = run.next(select, 3000);
        run.waitFor(3000, () -> !text(confirm, R.id.tv_ware_name).isEmpty());
        // Switching the mode brings up the freight line; the 12.00 freight does not change the
        // 450.00 goods total.
        tap(confirm.findViewById(R.id.mImgSwitchMode));
        run.waitFor(3000, () -> text(confirm, R.id.tv_fee_total).startsWith("运费总计"));
        assertEquals("张三", text(confirm, R.id.tv_address_name));
        assertEquals("运费总计 12.00", text(confirm, R.id.tv_fee_total));
        assertEquals("450.00", text(confirm, R.id.tv_total_price));

        tap(confirm.findViewById(R.id.tv_publish));
        Activity waiting = run.next(confirm, 5000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(waiting instanceof WaitDealActivity);
        // Publishing closes both the confirmation page and the picker, leaving only the waiting
        // screen on top.
        assertTrue(confirm.isFinishing() && select.isFinishing());

        // The order is read back from the backend by the id the waiting screen was opened with, so
        // the checks cover what was stored.
        OrderItem order = order(waiting.getIntent().getStringExtra("order_id"));
        assertEquals(0, order.getTradeStatus());
        assertEquals(1, order.getType());
        assertEquals("6", order.getGoodsQty());
        assertEquals("75.00", order.getGoodsPrice());
        assertEquals("天河路1号", order.getLogistics().getConsigneeAddress());
    }

    @Test
    public void theQuantityAndBidDialogKeepsToTheGoodsLimits() {
        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        Dialog dialog = quantityDialogForFirstGoods(select);
        View confirm = dialog.findViewById(R.id.tv_confirm);

        // Each row is a quantity, a price and the expected toast: zero quantity, empty price, one
        // below the minimum of 5, one above the maximum of 500. Both fields are retyped every time
        // because the dialog stays open after a refusal.
        String[][] cases = {{"0", "75", "请输入数量"}, {"5", "", "请输入价格"}, {"4", "75", "最低起购量：5件"},
                {"501", "75", "该商品最多购买500件"}};
        for (String[] c : cases) {
            type(dialog, R.id.etv_number, c[0]);
            type(dialog, R.id.etv_price, c[1]);
            tap(confirm);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(dialog, R.id.etv_number, "5");
        // A valid quantity with a low bid of 59 brings up a second dialog on top of the first, and
        // nothing reaches the cart, whose count stays hidden.
        type(dialog, R.id.etv_price, "59");
        tap(confirm);
        Dialog tooLow = ShadowDialog.getLatestDialog();
        assertNotNull(tooLow.findViewById(R.id.tv_see));
        assertTrue(tooLow.isShowing() && dialog.isShowing());
        assertEquals(View.GONE, select.findViewById(R.id.mTvCartCount).getVisibility());
    }

    @Test
    public void theGoodsDetailPageAddsToTheListAndAnEmptySearchIsRefused() {
        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        Activity detail = firstGoodsDetail(select);
        // The first tap only changes the button label; the second adds the goods at the minimum of
        // 5 and closes the page.
        tap(detail.findViewById(R.id.mTvBuy));
        assertEquals("采购", text(detail, R.id.mTvBuy));
        tap(detail.findViewById(R.id.mTvBuy));
        assertTrue(detail.isFinishing());
        assertEquals("5", text(select, R.id.mTvCartCount));

        tap(select.findViewById(R.id.mViewSearch));
        Activity search = run.next(select, 3000);
        ((EditText) search.findViewById(R.id.mEtvSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(100);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBareDotAsTheDetailPagePriceIsAMissingPrice() {
        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        Activity detail = firstGoodsDetail(select);
        tap(detail.findViewById(R.id.mTvBuy));

        ((EditText) detail.findViewById(R.id.mEtvPrice)).setText(".");
        tap(detail.findViewById(R.id.mTvBuy));
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theDetailPageTakesACustomDateRangeFromItsPicker() {
        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        Activity detail = firstGoodsDetail(select);
        tap(detail.findViewById(R.id.mViewCustomer));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = new ArrayList<>();
        // The wheels are collected in layout order, depth first, so index 2 is the third wheel in
        // the picker.
        wheelsIn(picker.getWindow().getDecorView(), wheels);

        run.tapItemAbove(wheels.get(2));
        // The start date is read from the picker after the wheel moves, then must be copied
        // unchanged to the detail page on confirm.
        String start = text(picker, R.id.tv_start_date);
        tap(picker.findViewById(R.id.tv_confirm));
        assertFalse(picker.isShowing());
        assertEquals(start, text(detail, R.id.mTvStartDate));
    }

    /**
     * Recurses through every child group, collecting each WheelView it meets; nothing inside a
     * WheelView is searched.
     */
    private static void wheelsIn(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheelsIn(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Opens the detail page of the picker's first goods and waits for its buy button. */
    private Activity firstGoodsDetail(Activity select) {
        RecyclerView skus = select.findViewById(R.id.mRvSku);
        run.waitFor(3000, () -> skus.getChildCount() > 0);
        tap(skus.getChildAt(0));
        Activity detail = run.next(select, 3000);
        // The button text carries the minimum quantity only once the goods' details have loaded,
        // so it serves as a readiness signal.
        run.waitFor(4000, () -> text(detail, R.id.mTvBuy).equals("5件起购 | 我要采购"));
        return detail;
    }

    @Test
    public void theConfirmationPageAsksForTheTermsAndThePickupContact() {
        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        // Confirming without edits puts the default 5 at the suggested price into the list.
        tap(quantityDialogForFirstGoods(select).findViewById(R.id.tv_confirm));
        tap(select.findViewById(R.id.mTvCartBuy));
        Activity confirm = run.next(select, 3000);
        run.waitFor(3000, () -> !text(confirm, R.id.tv_extra).isEmpty());

        tap(confirm.findViewById(R.id.view_extra));
        Dialog extra = ShadowDialog.getLatestDialog();
        // The name is checked before the phone, so the name is filled in before the empty phone is
        // tried.
        type(extra, R.id.etv_name, "");
        tap(extra.findViewById(R.id.tv_confirm));
        assertEquals("请输入提货人", ShadowToast.getTextOfLatestToast());
        type(extra, R.id.etv_name, "李四");
        type(extra, R.id.etv_phone, "");
        tap(extra.findViewById(R.id.tv_confirm));
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        tap(extra.findViewById(R.id.tv_cancel));

        tap(confirm.findViewById(R.id.mImgSwitchMode));
        run.waitFor(3000, () -> text(confirm, R.id.tv_fee_total).startsWith("运费总计"));
        // The agreement starts ticked, so one tap unticks it and publishing is refused.
        tap(confirm.findViewById(R.id.mImgProtocalSelect));
        tap(confirm.findViewById(R.id.tv_publish));
        // A condition that never holds makes this a plain one-second wait for any navigation to
        // happen.
        run.waitFor(1000, () -> false);
        assertEquals("请勾选同意服务须知", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aWarehouseWithoutBusinessHoursStillShowsItsPickupAddressAndContact() throws Exception {
        // The backend's private data and its root JSON are reached by reflection, so the first
        // warehouse loses its business hours before the app loads it.
        Field data = StandInBackend.class.getDeclaredField("data");
        data.setAccessible(true);
        Object served = data.get(run.backend);
        Field root = served.getClass().getDeclaredField("root");
        root.setAccessible(true);
        JsonObject warehouse = ((JsonObject) root.get(served)).getAsJsonArray("warehouses").get(0).getAsJsonObject();
        warehouse.remove("businessStartTime");
        warehouse.remove("businessEndTime");

        buyerWithAddressIn("4401");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        tap(quantityDialogForFirstGoods(select).findViewById(R.id.tv_confirm));
        tap(select.findViewById(R.id.mTvCartBuy));
        Activity confirm = run.next(select, 3000);
        run.waitFor(3000, () -> !text(confirm, R.id.tv_address_self).isEmpty());

        // With no hours the time line is hidden, while the pickup address, phone and contact still
        // fill in.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_ware_time).getVisibility());
        assertEquals("广东省广州市海珠区江南大道100号", text(confirm, R.id.tv_address_self));
        assertEquals("020-00000000", text(confirm, R.id.tv_mobile));
        assertEquals("张三    13800000002", text(confirm, R.id.tv_extra));
    }

    @Test
    public void aBuyerWhoCancelledThreeRequestsTodayIsToldToComeBackTomorrow() throws Exception {
        buyerWithAddressIn("4401");
        // Three requests are published and cancelled through the service, so the fourth attempt
        // through the UI is refused for the day.
        for (int i = 0; i < 3; i++) {
            run.call(OrderService.INSTANCE.cancelOrder(publishedRequest()));
        }
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        tap(quantityDialogForFirstGoods(select).findViewById(R.id.tv_confirm));
        tap(select.findViewById(R.id.mTvCartBuy));
        Activity confirm = run.next(select, 3000);
        run.waitFor(3000, () -> !text(confirm, R.id.tv_extra).isEmpty());

        tap(confirm.findViewById(R.id.tv_publish));
        run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("您今天已主动取消3次采购，明天再来发布吧", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void anAddressNotOpenForPurchaseStopsThePicker() {
        // "3302" gives an address in an area without purchase service, so the picker shows the
        // no-address view and no goods.
        buyerWithAddressIn("3302");
        Activity select = run.start(new Intent(run.app, SelectGood3Activity.class));
        run.waitFor(3000, () -> select.findViewById(R.id.mViewNoAddress2).getVisibility() == View.VISIBLE);

        assertEquals("当前收货地址暂未开通采购服务\n我们将尽快开通", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        assertFalse(AppRun.texts(select.getWindow().getDecorView()).contains("苹果"));
    }

    // ---- following it ----

    @Test
    public void acceptingAnOfferSettlesTheRequestAndOpensPayment() throws Exception {
        buyerWithAddressIn("4401");
        String id = publishedRequest();
        Activity waiting = waitingScreen(id);
        // Two offers are listed for a request published at 75.
        assertEquals("2", text(waiting, R.id.mTvListTotal));

        RecyclerView offers = waiting.findViewById(R.id.mRv);
        assertEquals("成交", text(offers.getChildAt(0), R.id.tv_deal));
        tap(offers.getChildAt(0).findViewById(R.id.tv_deal));
        Dialog deal = ShadowDialog.getLatestDialog();
        // The order amount is the 5 requested units at the offer's price of 75: 375.00.
        assertEquals("¥375.00", text(deal, R.id.mTvOrderAmount));
        tap(deal.findViewById(R.id.mViewDeal));

        Activity pay = run.next(waiting, 3000);
        assertEquals("订单已成交", ShadowToast.getTextOfLatestToast());
        assertTrue(pay instanceof PayOrderActivity);
        // Accepting moves the order from 0 to status 1 and records the offering shop.
        assertEquals(1, order(id).getTradeStatus());
        assertEquals("南方果业", order(id).getOrderShopName());
    }

    @Test
    public void adjustingTheRequestChecksTheLimitsThenRepublishesIt() throws Exception {
        buyerWithAddressIn("4401");
        String id = publishedRequest();
        Activity waiting = waitingScreen(id);

        tap(waiting.findViewById(R.id.mViewAdjust));
        // Adjusting asks for confirmation first; only after the positive button does the quantity
        // dialog appear, prefilled with the request's 5.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        Dialog adjust = ShadowDialog.getLatestDialog();
        assertEquals("5", text(adjust, R.id.etv_number));
        run.waitFor(2000, () -> false); // the goods' limits load behind the dialog
        View confirm = adjust.findViewById(R.id.tv_confirm);
        // Here a price of 0 stands for the missing price, where the picker test used an empty
        // field; both give the same toast.
        String[][] cases = {{"0", "75", "请输入数量"}, {"5", "0", "请输入价格"}, {"4", "75", "最低起购量：5件"},
                {"501", "75", "该商品最多购买500件"}};
        for (String[] c : cases) {
            type(adjust, R.id.etv_number, c[0]);
            type(adjust, R.id.etv_price, c[1]);
            tap(confirm);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The adjusted request keeps status 0, so it is open again with the new quantity 8 and
        // price 80.00.
        type(adjust, R.id.etv_number, "8");
        type(adjust, R.id.etv_price, "80");
        tap(confirm);
        run.waitFor(3000, () -> !adjust.isShowing());

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        OrderItem order = order(id);
        assertEquals("8", order.getGoodsQty());
        assertEquals("80.00", order.getGoodsPrice());
        assertEquals(0, order.getTradeStatus());
    }

    @Test
    public void aRequestWithoutOffersShowsTheTipWhoseWaitRenewsIt() throws Exception {
        buyerWithAddressIn("4401");
        String id = publishedRequest(70); // below the goods' price tip: no supplier offers
        run.start(new Intent(run.app, WaitDealActivity.class).putExtra("order_id", id));
        assertTrue(run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wait) != null));
        assertEquals("暂无供应商报价", text(ShadowDialog.getLatestDialog(), R.id.tv_title));

        // The wait button on the no-offer dialog extends the request, which the first entry of its
        // record then shows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wait));
        run.waitFor(3000, () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("延长有效期", run.call(OrderService.INSTANCE.loadOrderRecord(id)).data.get(0).getTitle());
    }

    @Test
    public void stoppingTheRequestCancelsIt() throws Exception {
        buyerWithAddressIn("4401");
        String id = publishedRequest();
        Activity waiting = waitingScreen(id);

        tap(waiting.findViewById(R.id.mTvCancel));
        // In this confirmation it is the negative button that carries out the stop.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative));
        run.waitFor(3000, waiting::isFinishing);

        assertTrue(waiting.isFinishing());
        // A stopped request reads back with status -1.
        assertEquals(-1, order(id).getTradeStatus());
    }

    @Test
    public void acceptingAnOfferOnARequestNoLongerOpenShowsTheReasonAndReloads() throws Exception {
        buyerWithAddressIn("4401");
        String id = publishedRequest();
        Activity waiting = waitingScreen(id);
        // The request is cancelled on the backend behind the open screen, which still lists the
        // stale offer.
        run.call(OrderService.INSTANCE.cancelOrder(id));

        tap(((RecyclerView) waiting.findViewById(R.id.mRv)).getChildAt(0).findViewById(R.id.tv_deal));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mViewDeal));
        // The refusal arrives as a dialog, recognised by its tv_see view.
        run.waitFor(3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_see) != null);

        assertEquals("该采购已成交或已取消", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        // After the refusal the screen reloads its offers and finds none, and no payment screen is
        // started.
        run.waitFor(2000, () -> "0".equals(text(waiting, R.id.mTvListTotal)));
        assertEquals("0", text(waiting, R.id.mTvListTotal));
        assertEquals(null, shadowOf(waiting).getNextStartedActivity());
    }

    // ---- paying ----

    @Test
    public void payingWithACouponGoesToWeChatAndTheOrderStaysUnpaid() throws Exception {
        buyerWithAddressIn("4401");
        // The order starts in status 1 with no payment.
        String id = settledOrder();
        Activity pay = run.start(payIntent(id));
        run.waitFor(3000, () -> text(pay, R.id.mTvCouponDesc).endsWith("张可用"));
        assertEquals("¥375.00", text(pay, R.id.mTvOrderTotalPrice));
        assertEquals("1张可用", text(pay, R.id.mTvCouponDesc));

        tap(pay.findViewById(R.id.mViewCoupon));
        // Robolectric records the coupon picker intent without running it, so the test starts that
        // activity itself and feeds its result back to the pay page.
        Intent pick = shadowOf(pay).getNextStartedActivity();
        Activity coupons = run.start(pick);
        assertTrue(coupons instanceof SelectCouponActivity);
        RecyclerView usable = coupons.findViewById(R.id.mRv1);
        tap(usable.getChildAt(0));
        tap(coupons.findViewById(R.id.mTvConfirm));
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // The 10 off coupon brings 375.00 down to 365.00.
        run.waitFor(3000, () -> "¥365.00".equals(text(pay, R.id.mTvOrderTotalPrice)));
        assertEquals("新人满100减10", text(pay, R.id.mTvCouponDesc));
        assertEquals("-¥10.00", text(pay, R.id.mTvCoupon));
        assertEquals("¥365.00", text(pay, R.id.mTvOrderTotalPrice));

        tap(pay.findViewById(R.id.mTvPay));
        Activity mode = run.next(pay, 3000);
        assertTrue(mode instanceof PayModeActivity);
        assertEquals("微信支付 ¥365.00", text(mode, R.id.mTvPay));
        tap(mode.findViewById(R.id.mTvPay));
        run.waitFor(2000, () -> false); // the prepay answer goes to the WeChat SDK, which finds no WeChat

        // With no WeChat the mode page stays open and starts nothing, and the order keeps status 1
        // with no pay time.
        assertFalse(mode.isFinishing());
        assertEquals(null, shadowOf(mode).getNextStartedActivity());
        OrderItem order = order(id);
        assertEquals(1, order.getTradeStatus());
        assertEquals(null, order.getOrderPayTime());
    }

    @Test
    public void cancellingFromThePayPageShowsTodaysCountAndClosesTheOrder() throws Exception {
        buyerWithAddressIn("4401");
        String id = settledOrder();
        Activity pay = run.start(payIntent(id));

        tap(pay.findViewById(R.id.mViewCancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count loads after the dialog opens; it is 0 because this buyer cancelled nothing
        // earlier in this test.
        run.waitFor(3000, () -> !text(dialog, R.id.tv_today_cancel_count).isEmpty());
        assertEquals("(今天已取消0次)", text(dialog, R.id.tv_today_cancel_count));
        tap(dialog.findViewById(R.id.tv_confirm));

        // Cancelling opens the order detail screen, and the backend reports the order as status
        // -1.
        Activity closed = run.next(pay, 3000);
        assertTrue(closed instanceof BuyOrderDetail2Activity);
        assertEquals(-1, order(id).getTradeStatus());
    }

    // ---- helpers ----

    /** Logs in and keeps one delivery address in the city, through the app's address service. */
    private void buyerWithAddressIn(String city) {
        run.logIn(PHONE);
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("张三");
        a.setPhone("13800000002");
        // Only the first two digits of the city code are kept as the province, so "4401" gives
        // "44".
        a.setMemProvince(city.substring(0, 2));
        a.setMemCity(city);
        a.setAddress("天河路1号");
        // Fails the test at once if the backend refused the address.
        assertTrue(run.call(UserService.INSTANCE.addOrUpdateAddress(a)).succeeded);
    }

    /**
     * From the launcher to the main screen, then its buy button, which shows once Home reports an open city: here
     * the city this user chose on an earlier visit, which Home keeps and looks up again.
     */
    private Activity pickerFromMainScreen() {
        // The stored city must be written before the main screen starts, because Home reads it
        // while loading.
        SpUtils.put("city_info", "{\"id\":\"4401\",\"name\":\"广州市\"}");
        Activity screen = run.mainScreen();
        Activity main = screen;
        View buy = main.findViewById(R.id.view_buy);
        // The buy button stays hidden until Home confirms the city is open.
        run.waitFor(5000, () -> buy.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buy.getVisibility());
        tap(buy);
        Activity select = run.next(main, 3000);
        assertTrue(select instanceof SelectGood3Activity);
        run.waitFor(3000, () -> ((RecyclerView) select.findViewById(R.id.mRvSku)).getChildCount() > 0);
        return select;
    }

    /** Taps the first goods' add button and waits until the dialog holds its standards and suggested price. */
    private Dialog quantityDialogForFirstGoods(Activity select) {
        RecyclerView skus = select.findViewById(R.id.mRvSku);
        run.waitFor(3000, () -> skus.getChildCount() > 0);
        // The add button of the first row opens the quantity dialog; the goods name fills in once
        // the dialog's data has loaded.
        tap(skus.getChildAt(0).findViewById(R.id.add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        run.waitFor(3000, () -> !text(dialog, R.id.tv_good_name).isEmpty());
        return dialog;
    }

    /** A self-pickup request for 5 of the first goods at 75, published through the app's order service. */
    private String publishedRequest() throws Exception {
        return publishedRequest(75);
    }

    /**
     * Subscribes directly instead of using run.call because the raw response body is needed. The
     * order id is read from the first element of the response's data array. A failed publish shows
     * up as a waitFor timeout and a failed assertion.
     */
    private String publishedRequest(double price) throws Exception {
        OrderGoodItem item = new OrderGoodItem();
        item.setSkuId("s1");
        item.setStandardId("st1");
        item.setGoodsNumber(5);
        item.setGoodsPrice(price);
        List<ResponseBody> answer = new ArrayList<>();
        OrderService.INSTANCE.createSelfOrder(Collections.singletonList(item), "张三", "13800000002", "w1").subscribe(answer::add);
        assertTrue(run.waitFor(5000, () -> !answer.isEmpty()));
        return new JSONObject(answer.get(0).string()).getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    /** A request whose first offer the buyer accepted through the app's order service: it waits for payment. */
    private String settledOrder() throws Exception {
        String id = publishedRequest();
        // Takes the first offer on the first page of up to 10 and accepts it at its own price.
        DiscussItem offer = run.call(OrderService.INSTANCE.getDiscussList(1, 10, id, -1)).data.getList().get(0);
        assertTrue(run.call(OrderService.INSTANCE.dealDiscuss(offer.getOrderDiscussId(), offer.getGoodsPrice())).succeeded);
        return id;
    }

    /** The waiting screen as BuyRequestActivity opens it after publishing, with its offers loaded. */
    private Activity waitingScreen(String id) {
        // Waiting for the first list row means the offers are loaded before any tap.
        Activity waiting = run.start(new Intent(run.app, WaitDealActivity.class).putExtra("order_id", id));
        run.waitFor(3000, () -> ((RecyclerView) waiting.findViewById(R.id.mRv)).getChildCount() > 0);
        return waiting;
    }

    private Intent payIntent(String id) {
        return new Intent(run.app, PayOrderActivity.class).putExtra("order_id", id);
    }

    /**
     * Reads the order from the backend rather than from any screen.
     */
    private OrderItem order(String id) {
        return run.call(OrderService.INSTANCE.buyOrderDetail(id)).data;
    }

    /** A tap, then the main looper runs what it posted (toasts, ButterKnife's click debounce). */
    private void tap(View v) {
        v.performClick();
        run.idle(100);
    }

    /**
     * Separate overloads are needed because Activity, View and Dialog share no findViewById type;
     * each casts to TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly and leaves it to the caller to run the looper if needed.
     */
    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }
}
