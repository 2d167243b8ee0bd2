/*
 * Covers the order screens: the status list, search, the detail and its actions, after-sales and
 * commenting. A @Before login saves a delivery address whose id publish puts on every order.
 * Orders are then created through OrderService and moved into the needed state by setOrder, which
 * writes fields on the backend's order objects by reflection. Screens open either from the Me tab
 * or directly by intent, each step waits for loaded text before asserting, and positive accepts
 * the confirmation dialogs that confirm and delete show.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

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

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderSearchActivity;

/**
 * Self-operated orders (list, search, detail, actions), after-sales information and the comment on a finished order.
 * Orders are published through the app's OrderService as PurchaseJobTest does; the states a payment or the platform
 * would bring (paid, shipped, an after-sales record) are set on the stand-in by this test's code alone.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    private final AppRun run = new AppRun();
    /**
     * Id of the address saved in logIn; every order that publish creates is sent to it.
     */
    private String addressId;

    @Before
    public void logIn() {
        run.logIn("13800000001");
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("张三");
        a.setPhone("13800000002");
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("天河路1号");
        addressId = run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data.getId();
    }

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void statusEntryFromMeThenConfirmReceiptInTheDetail() throws Exception {
        // The order is published, then moved to status 3, the state this test expects under the
        // to-receive entry, and given shop1.
        String id = publish("s1", 10, 70);
        setOrder(id, "status", 3);
        setOrder(id, "shopId", "shop1");

        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_me).performClick();
        run.waitFor(2000, () -> false);
        // the "to receive" entry opens the list on its status page
        main.findViewById(R.id.order3).performClick();
        Activity list = run.next(main, 3000);
        RecyclerView rv = page(list);
        // The wait asks for text in the first row, not just for a row, so the assertions read a
        // filled row.
        run.waitFor(3000, () -> rv.getChildCount() > 0 && !AppRun.texts(rv.getChildAt(0)).isEmpty());
        List<String> row = AppRun.texts(rv.getChildAt(0));
        assertTrue(row.toString(), row.contains("待收货") && row.contains("确认收货") && row.contains("查看物流"));
        TabLayout tabs = list.findViewById(R.id.tl);
        // The selected tab's title carries the status and its count, one order here, as "待收货 1".
        assertEquals("待收货 1", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // the arrow lists all statuses; picking one turns the pages to it
        list.findViewById(R.id.view_tab).performClick();
        run.idle(100);
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        RecyclerView all = popup.getContentView().findViewById(R.id.rv);
        // The popup lists seven statuses; picking the first must close it, move the pager to page
        // 0 and hide the mask.
        assertEquals(7, all.getAdapter().getItemCount());
        all.getChildAt(0).performClick();
        run.idle(500);
        assertFalse(popup.isShowing());
        assertEquals(0, ((ViewPager) list.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(View.GONE, list.findViewById(R.id.view_mask).getVisibility());

        // rv is the list captured on the to-receive page, so the tap goes to the order row found
        // there.
        rv.getChildAt(0).performClick();
        Activity detail = run.next(list, 3000);
        run.waitFor(3000, () -> detail.findViewById(R.id.btn_order_confirm) != null);
        List<String> shown = AppRun.texts(detail.getWindow().getDecorView());
        // The detail must show the address name, the amount ¥720.00 and the supplier number linked
        // to shop1.
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("¥720.00") && shown.contains("供应商编号: S1001"));

        detail.findViewById(R.id.btn_order_confirm).performClick();
        // Confirming receipt asks first, so positive accepts the dialog before the request goes
        // out.
        positive();
        run.waitFor(3000, () -> detail.findViewById(R.id.btn_order_comment) != null);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待评价", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        // The backend's trade status moves from 3 to 4, which the screen shows as awaiting a
        // comment.
        assertEquals(4, run.call(OrderService.INSTANCE.orderDetail(id)).data.getTradeStatus());
    }

    @Test
    public void selfPickupDetailShowsTheWarehouseAndThePickupCode() throws Exception {
        OrderGoodItem g = new OrderGoodItem();
        g.setSkuId("s1");
        g.setGoodsNumber(10);
        g.setGoodsPrice(70);
        String[] body = new String[1];
        // The pickup order names its pickup person, phone and warehouse w1 in place of an address
        // id; its id is read from the first element of the data array.
        OrderService.INSTANCE.createSelfOrder(Collections.singletonList(g), "赵六", "13700000004", "w1").subscribe(b -> body[0] = b.string());
        run.waitFor(5000, () -> body[0] != null);
        String id = new JSONObject(body[0]).getJSONArray("data").getJSONObject(0).getString("orderId");
        setOrder(id, "status", 2);
        setOrder(id, "shopId", "shop1");

        Activity detail = detail(id);
        // A pickup order shows the warehouse block in place of the delivery block.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_self).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.view_delivery).getVisibility());
        assertEquals("广州江南仓", text(detail, R.id.tv_ware_name));
        assertEquals("营业时间:06:00-18:00", text(detail, R.id.tv_ware_time));
        // The pickup line joins name and phone with three spaces.
        assertEquals("赵六   13700000004", text(detail, R.id.tv_extra));

        detail.findViewById(R.id.btn_order_write_off).performClick();
        run.waitFor(3000, () -> "提货码".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("提货码", text(code, R.id.tv_title));
        assertNotNull(((ImageView) code.findViewById(R.id.img_qrcode)).getDrawable());
    }

    @Test
    public void searchRemindAndDelete() throws Exception {
        // Three orders: one set to status 2, one cancelled through the service, and one of another
        // sku at another price; the search term matches two of them.
        String paid = publish("s1", 10, 70);
        setOrder(paid, "status", 2);
        String cancelled = publish("s1", 20, 70);
        run.call(OrderService.INSTANCE.cancelOrder(cancelled));
        publish("s4", 10, 40);

        Activity search = run.start(new Intent(run.app, OrderSearchActivity.class));
        EditText box = search.findViewById(R.id.mEtvSearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(100);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("红富士");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.mRvResult);
        // rows counts the adapter's data, so the count includes rows not laid out on screen.
        run.waitFor(3000, () -> rows(rv) == 2);
        assertEquals(2, rows(rv));
        assertTrue(AppRun.texts(search.findViewById(R.id.mHistoryView)).contains("红富士"));

        // The paid order's status, set to 2 above, must read 3 after the reminder.
        button(rv, "提醒发货").performClick();
        run.waitFor(3000, () -> "您的提醒商家已收到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您的提醒商家已收到", ShadowToast.getTextOfLatestToast());
        // the simulated seller ships a reminded order
        assertEquals(3, run.call(OrderService.INSTANCE.orderDetail(paid)).data.getTradeStatus());

        // Deleting asks first; after acceptance the list drops to one row.
        button(rv, "删除订单").performClick();
        positive();
        run.waitFor(3000, () -> rows(rv) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(rv));
        // The deleted order is the cancelled one, whose detail lookup now answers with code 60001.
        assertEquals("60001", run.call(OrderService.INSTANCE.orderDetail(cancelled)).code);
    }

    @Test
    public void afterSalesServiceDialogThenConfirmTheResult() throws Exception {
        String id = publish("s1", 10, 70);
        setOrder(id, "status", 4);
        Activity detail = detail(id);
        // On a status-4 order the after-sales entry opens a dialog with the service phone and a
        // note, not a new screen; the test dismisses it before setting the record.
        AppRun.withText(detail.findViewById(R.id.view_container), "申请售后").performClick();
        run.waitFor(3000, () -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-000-0000"));
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请联系客服处理售后问题"));
        ShadowDialog.getLatestDialog().dismiss();

        // the platform opens the record after the call; the list's after-sales tab and the detail show it
        setOrder(id, "aftermarketStatus", "1");
        setOrder(id, "aftermarketReason", "坏果");
        // With the after-sales fields set, the order list queried with status "5" holds exactly
        // this order.
        assertEquals(1, run.call(OrderService.INSTANCE.orderList(1, 10, "5")).data.getList().size());
        // A new detail screen is opened so it loads the order with its after-sales fields.
        Activity detail2 = detail(id);
        detail2.findViewById(R.id.btn_order_deal_after_market).performClick();
        Activity refund = run.next(detail2, 3000);
        run.waitFor(3000, () -> AppRun.texts(refund.getWindow().getDecorView()).contains("坏果"));
        assertEquals("待确认", ((TextView) refund.findViewById(R.id.tv_status)).getText().toString());
        // The refund amount is the goods total, 10 units at 70, shown as ¥700.00.
        assertEquals("¥700.00", ((TextView) refund.findViewById(R.id.tv_refund_money)).getText().toString());

        refund.findViewById(R.id.tv_confirm).performClick();
        // Confirming hides the bottom bar, and the wait ends on that before the toast and status
        // are read.
        run.waitFor(3000, () -> refund.findViewById(R.id.view_bottom).getVisibility() == View.GONE);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("售后完成", ((TextView) refund.findViewById(R.id.tv_status)).getText().toString());
        // The backend's refund record now has status "2".
        assertEquals("2", run.call(OrderService.INSTANCE.getRefundDetail(id)).data.getStatus());
        // the detail, told by OrderChange, now offers to view the record only
        run.waitFor(3000, () -> detail2.findViewById(R.id.btn_order_view_after_market) != null);
        assertNotNull(detail2.findViewById(R.id.btn_order_view_after_market));
    }

    @Test
    public void commentOnAReceivedOrderShowsOnTheSupplierPage() throws Exception {
        String id = publish("s1", 10, 70);
        setOrder(id, "status", 4);
        setOrder(id, "shopId", "shop1");
        Activity detail = detail(id);
        detail.findViewById(R.id.btn_order_comment).performClick();
        Activity comment = run.next(detail, 3000);
        ((EditText) comment.findViewById(R.id.etv_content)).setText("果子新鲜");
        comment.findViewById(R.id.tv_pub).performClick();
        // Publishing the comment closes the comment screen; the detail then shows the commented
        // button and its action area no longer offers a comment.
        run.waitFor(3000, comment::isFinishing);
        assertTrue(comment.isFinishing());
        run.waitFor(3000, () -> detail.findViewById(R.id.btn_order_commented) != null);
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertFalse(AppRun.texts(detail.findViewById(R.id.view_container)).contains("评价"));

        detail.findViewById(R.id.view_business).performClick();
        Activity shop = run.next(detail, 3000);
        run.waitFor(3000, () -> AppRun.texts(shop.getWindow().getDecorView()).contains("果子新鲜"));
        List<String> shown = AppRun.texts(shop.getWindow().getDecorView());
        // The supplier page shows the comment, the supplier number and a comment count of one,
        // "(1)".
        assertTrue(shown.toString(), shown.contains("果子新鲜") && shown.contains("S1001") && shown.contains("(1)"));
    }

    @Test
    public void anUnpaidOrderPastItsExpiryShowsNoNegativeCountdown() throws Exception {
        String id = publish("s1", 10, 70);
        setOrder(id, "status", 1);
        // An expiry already in the past must leave the remaining time at zero rather than below
        // it.
        setOrder(id, "expiration", "2020-01-01 00:00:00");

        Activity detail = detail(id);
        assertEquals("剩0小时0分自动关闭", text(detail, R.id.tv_desc));
    }

    // ---- helpers ----

    private Activity detail(String id) {
        // Opens the detail screen for the id through the order_id extra and waits up to 3000 ms
        // for its action area to fill; the wait is not asserted, so a screen that never fills is
        // still returned and the caller's checks fail instead.
        Intent i = new Intent(run.app, OrderDetailActivity.class);
        i.putExtra("order_id", id);
        Activity d = run.start(i);
        run.waitFor(3000, () -> ((ViewGroup) d.findViewById(R.id.view_container)).getChildCount() > 0);
        return d;
    }

    /** Publishes a purchase request through the app's service, as the request screen does; returns its order id. */
    private String publish(String skuId, int qty, double price) throws Exception {
        OrderGoodItem g = new OrderGoodItem();
        g.setSkuId(skuId);
        g.setGoodsNumber(qty);
        g.setGoodsPrice(price);
        OrderRequest req = new OrderRequest();
        // The single item is copied into an ArrayList, so the request holds a list that can be
        // changed.
        req.setOrderitems(new ArrayList<>(Collections.singletonList(g)));
        req.setAddressId(addressId);
        String[] body = new String[1];
        OrderService.INSTANCE.createOrder(req).subscribe(b -> body[0] = b.string());
        run.waitFor(5000, () -> body[0] != null);
        // The order id is read from the first element of the data array in the raw response.
        return new JSONObject(body[0]).getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    /** Sets a field of an order kept by the stand-in (states only a payment or the platform would bring). */
    @SuppressWarnings("unchecked")
    private void setOrder(String id, String field, Object value) throws Exception {
        // Walks the orders list held in the backend's state field and sets the named field on each
        // order whose id matches. An id with no match changes nothing, an unknown field name
        // throws NoSuchFieldException, and the value must match the field's declared type or
        // Field.set throws.
        for (Object o : (List<Object>) get(get(run.backend, "state"), "orders")) {
            if (id.equals(get(o, "id"))) {
                Field f = o.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.set(o, value);
            }
        }
    }

    /**
     * Reads a field declared on the object's own class by reflection, whatever its access;
     * getDeclaredField does not find a field inherited from a superclass.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Idles so the dialog shows, then clicks the positive button of the latest dialog, which must
     * be a support AlertDialog or the cast fails.
     */
    private void positive() {
        run.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list of the order screen's current status page. */
    private RecyclerView page(Activity list) {
        // Waits for the pager's adapter, then takes the fragment for the current page from the
        // FragmentPagerAdapter and its rv list; the fragment's view must already exist.
        ViewPager vp = list.findViewById(R.id.vp);
        run.waitFor(3000, () -> vp.getAdapter() != null);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.rv);
    }

    /**
     * Counts the adapter's data rather than child views, so rows scrolled out of sight count too.
     */
    private static int rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** The button of that text in the list's rows, scrolled into view. */
    private View button(RecyclerView rv, String text) {
        // Scrolls each row into view and idles so its view holder exists, then answers the first
        // view with that text; if no row has it, the test fails.
        for (int i = 0; i < rows(rv); i++) {
            rv.scrollToPosition(i);
            run.idle(100);
            View v = AppRun.withText(rv.findViewHolderForAdapterPosition(i).itemView, text);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no row button " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
