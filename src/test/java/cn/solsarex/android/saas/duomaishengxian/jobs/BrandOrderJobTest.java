/*
 * Drives the brand-order screens under Robolectric against the backend that AppRun holds, and
 * stops that backend after each test. Each test first creates an unpaid order through the app's
 * own services: it logs in, saves an address and orders from one cart line. It then works the UI:
 * the list tab cancels the order, the detail screen buys it again and deletes it, and the search
 * screen finds it by its number. Results are checked on screen and also by calling the order and
 * cart services directly, so each UI action has to reach the backend before those calls run.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.service.BrandService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandOrderDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandOrderSearchActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderListNewActivity;

/** Brand orders: the list tab, cancel, detail, buy again, delete and search. */
@RunWith(RobolectricTestRunner.class)
public class BrandOrderJobTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own AppRun.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /** Logs in and places an unpaid delivery order of 2 boxes of bs1 through the app's services. */
    private String placeOrder() {
        run.logIn("13800002301");
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("赵六");
        a.setPhone("13800002301");
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("花城大道3号");
        // The address id comes back in the saved address, and the order call needs it.
        String addressId = run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data.getId();
        CartItem line = new CartItem();
        line.setId("bs1");
        line.setGoodsQty(2);
        // Orders one line of bs1 with quantity 2. The first brand order in the response gives the
        // number that the tests look for in the list, in the detail and in search.
        return run.call(OrderService.INSTANCE.createBrandOrder1(Collections.singletonList(line), addressId, null, 0, null, null))
                .data.getBrandOrderList().get(0).getBrandOrderNumber();
    }

    private String toast() {
        // Lets queued main-thread work run for a moment, so a toast raised by a click is in place
        // before it is read.
        run.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    private String texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView()).toString();
    }

    private List<BrandOrderItem> orders() {
        // Reads the user's brand orders straight from the service. Each test places only one
        // order, so index 0 is that order.
        return run.call(OrderService.INSTANCE.brandOrderList(1, 20, null, null)).data.getList();
    }

    /** The first shown view with the id (the order tabs hold several pages). */
    private static View shown(View root, int id) {
        // Depth-first search. A matching view counts only while it is shown, so a hidden copy on
        // another tab page is skipped, but its children are still searched.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no shown view has the id; the caller's click would then fail.
        return null;
    }

    private void confirm(int button) {
        // Acts on the most recent dialog, so it has to follow the click that opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void anUnpaidOrderIsCancelledFromTheListThenBoughtAgainAndDeletedInItsDetail() {
        String number = placeOrder();
        Intent intent = new Intent(run.app, OrderListNewActivity.class);
        // These extras pick the list page that shows the new order. The test then expects its
        // number there and an unpaid count of one.
        intent.putExtra("tab_index", 1);
        intent.putExtra("current_index", 1);
        Activity list = run.start(intent);
        run.waitFor(3000, () -> texts(list).contains(number));
        assertTrue(texts(list), texts(list).contains("待付款 1"));

        shown(list.getWindow().getDecorView(), R.id.btn_order_cancel).performClick();
        // The cancel is confirmed with tv_negative. The delete further down confirms with
        // tv_positive.
        confirm(R.id.tv_negative);
        run.waitFor(2000, () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // On screen the cancel shows only as a toast, so the new status is read from the order
        // service.
        assertEquals("已取消", orders().get(0).getTradeStatusText());

        Intent open = new Intent(run.app, BrandOrderDetailActivity.class);
        // The detail screen takes the order id from the service, not the number shown in the list.
        open.putExtra("order_id", orders().get(0).getBrandOrderId());
        Activity detail = run.start(open);
        run.waitFor(2000, () -> texts(detail).contains(number));
        detail.findViewById(R.id.btn_order_again).performClick();
        // Buy again opens the cart screen. The cart service then shows the order's quantity of 2
        // put back.
        Activity cart = run.next(detail, 2000);
        assertEquals("CartListActivity", cart.getClass().getSimpleName());
        assertEquals(2, run.call(BrandService.INSTANCE.getCartList()).data.get(0).getGoodsQty());

        detail.findViewById(R.id.btn_order_delete).performClick();
        confirm(R.id.tv_positive);
        run.waitFor(2000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, the user's order list from the service is empty.
        assertTrue(orders().isEmpty());
    }

    @Test
    public void searchNeedsAWordAndFindsTheOrderByItsNumber() {
        String number = placeOrder();
        Activity search = run.start(new Intent(run.app, BrandOrderSearchActivity.class));
        TextView box = search.findViewById(R.id.mEtvSearch);

        // With nothing typed, a search only raises the toast asking for input.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());

        box.setText(number);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the product name to appear, then checks that the result list holds both the
        // order number and its unpaid status.
        run.waitFor(3000, () -> texts(search).contains("山间红富士 80# 5kg礼盒"));
        String results = AppRun.texts(search.findViewById(R.id.mRvResult)).toString();
        assertTrue(results, results.contains(number) && results.contains("待付款"));
    }
}
