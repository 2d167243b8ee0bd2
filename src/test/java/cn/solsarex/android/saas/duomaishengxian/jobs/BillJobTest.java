/*
 * Tests the bill list and its detail, date and type filters, and search. A new user has no bills,
 * so those tests run on an empty list. One test creates a purchase order through OrderService and
 * then edits the backend's private order state by reflection. It sets a paid status and a paid
 * time so the order appears as a bill. The helpers open screens by click plus run.next, and until
 * fails the test when its condition is not met within five seconds.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AccountListActivity;

/**
 * Bills. Bills come from paid orders and refunds; nothing is paid here, so a new user's list is empty (the
 * date range rule and the search run on it), and a test marks an order paid as the payment callback would.
 */
@RunWith(RobolectricTestRunner.class)
public class BillJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void emptyBillListFilteredByAMonthAfterAWrongDayRangeIsRefused() {
        // me() logs in and opens the Me tab; the bills screen opens from its account entry and
        // shows the empty-data text for a new user.
        Activity bills = open(me(), R.id.me_account);
        until(() -> AppRun.texts(bills.getWindow().getDecorView()).contains("没有相关数据"));

        Activity dates = open(bills, R.id.ll_date);
        // The second tab is the day range; its start date defaults to today.
        dates.findViewById(R.id.mViewTab2).performClick();
        String today = LocalDate.now().toString();
        assertEquals(today, text(dates, R.id.tv_start_date));
        // the end date moved a year back, before the start
        dates.findViewById(R.id.tv_end_date).performClick();
        // Rolling the year wheel one item up moves the end date a year back. Plain string
        // comparison orders these dates because the text is year-first, in the same form as today.
        run.tapItemAbove(dates.findViewById(R.id.wv_year));
        assertTrue(text(dates, R.id.tv_end_date).compareTo(today) < 0);
        dates.findViewById(R.id.mTvConfirm).performClick();
        run.idle(50);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // A refused range keeps the picker open.
        assertFalse(dates.isFinishing());

        // The first tab, a month range, passes the check and closes the picker.
        dates.findViewById(R.id.mViewTab1).performClick();
        dates.findViewById(R.id.mTvConfirm).performClick();
        assertTrue(dates.isFinishing());
        // The picker's result is delivered to the bill list using the picker's own starting
        // intent.
        shadowOf(bills).receiveResult(dates.getIntent(), Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        run.waitFor(1000, () -> false);
        // substring(0, 8) keeps the year, the month and the trailing dash, so the month range runs
        // from the 1st of this month to today.
        assertEquals(today.substring(0, 8) + "01至" + today, text(bills, R.id.tv_date));
        assertTrue(AppRun.texts(bills.getWindow().getDecorView()).contains("没有相关数据"));
    }

    @Test
    public void searchNeedsAWordAndKeepsItInTheHistory() {
        run.logIn("13800000003");
        // A different user from the date test, with the search screen opened from the bill list.
        Activity search = open(run.start(new Intent(run.app, AccountListActivity.class)), R.id.view_search);
        EditText box = search.findViewById(R.id.mEtvSearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(50);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("红富士");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> AppRun.texts(search.findViewById(R.id.mRvResult)).contains("没有相关数据"));
        // The searched word is stored in preferences under this key and shown in the history view.
        assertEquals("红富士", SpUtils.getString("account_search_history", ""));
        assertTrue(AppRun.texts(search.findViewById(R.id.mHistoryView)).contains("红富士"));

        search.findViewById(R.id.mImgDelete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.mHistoryView).getVisibility());
        // The default "x" tells an emptied value from a missing key: after deletion the key holds
        // an empty string.
        assertEquals("", SpUtils.getString("account_search_history", "x"));
    }

    @Test
    public void aPaidOrderIsABillTheTypeFilterHidesAndTheDetailShows() throws Exception {
        run.logIn("13800000004");
        String number = paidOrder();
        Activity bills = run.start(new Intent(run.app, AccountListActivity.class));
        RecyclerView rows = bills.findViewById(R.id.rv);
        until(() -> AppRun.texts(rows).contains("-720.00"));
        // Rows start with a month header, then the bill's amount, its time taken from the order's
        // paidAt, and its type.
        assertEquals(List.of(LocalDate.now().getMonthValue() + "月", "-720.00", LocalDate.now() + " 09:30", "采购付款"), AppRun.texts(rows).subList(0, 4));

        // Child 1 is the bill itself, because child 0 is the month header.
        rows.getChildAt(1).performClick();
        Activity detail = run.next(bills, 3000);
        until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains(number));
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("红富士 80# 纸箱10kg"));

        // only money in (入账): the payment goes
        bills.findViewById(R.id.ll_type).performClick();
        // The type filter opens as a dialog.
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.tv_rcz).performClick();
        types.findViewById(R.id.tv_confirm).performClick();
        // The only bill is a payment, so filtering to money in leaves the list empty.
        until(() -> AppRun.texts(rows).contains("没有相关数据"));
    }

    /** A purchase order published through the app's service, then marked paid on the stand-in as the payment callback would. */
    private String paidOrder() throws Exception {
        // An address is saved first because the order request needs its id.
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("张三");
        a.setPhone("13800000002");
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("天河路1号");
        OrderGoodItem g = new OrderGoodItem();
        g.setSkuId("s1");
        g.setGoodsNumber(10);
        g.setGoodsPrice(70);
        OrderRequest req = new OrderRequest();
        // One line: 10 of sku s1 at price 70.
        req.setOrderitems(new ArrayList<>(Collections.singletonList(g)));
        req.setAddressId(run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data.getId());
        // A one-element array lets the subscriber lambda record completion.
        boolean[] done = new boolean[1];
        OrderService.INSTANCE.createOrder(req).subscribe(b -> done[0] = true);
        run.waitFor(5000, () -> done[0]);
        // Reaches into the backend's private fields by name; renaming "state", "orders", "status",
        // "paidAt" or "number" there breaks this at run time.
        Object state = field(run.backend, "state").get(run.backend);
        Object order = ((List<?>) field(state, "orders").get(state)).get(0);
        // Status 2 with a paid time is what makes the order show up as a bill, with 09:30 as its
        // listed time.
        field(order, "status").set(order, 2);
        field(order, "paidAt").set(order, LocalDate.now() + " 09:30:00");
        return (String) field(order, "number").get(order);
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Activity me() {
        run.logIn("13800000001");
        Activity screen = run.mainScreen();
        screen.findViewById(R.id.ll_me).performClick();
        Activity main = screen;
        // Waits for the profile text so that later taps reach a loaded tab.
        until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户0001")); // the profile has loaded
        return screen;
    }

    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity next = run.next(from, 3000);
        // A short pause after the new screen is found, for its first load.
        run.waitFor(1000, () -> false);
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void until(BooleanSupplier done) {
        // Unlike a bare waitFor, this fails the test when the condition is not met in time.
        assertTrue(run.waitFor(5000, done));
    }
}
