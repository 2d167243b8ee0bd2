/*
 * Checks the messages screen end to end. The test first creates two service messages through the
 * app's services, then opens the screen from the Me tab and follows taps on each list. A service
 * message is marked read on tap and opens a screen only when its kind has a target, while a
 * platform notice opens its web page. publish and me do the setup, and until turns each wait into
 * an assertion with a 5000 ms limit.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;

/** Messages: the service messages (read on tap, routed by kind) and the platform notices (web pages). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void serviceMessagesAreReadOnTapAndOpenTheirOrderAndANoticeOpensItsPage() throws Exception {
        run.logIn("13800000001");
        // asking to be told of a restock leaves a service message; so does the first offer on a purchase request
        run.call(GoodService.INSTANCE.skuReplenish("bs2"));
        String orderId = publish();
        Activity main = me();
        // The unread dot on the Me tab shows only once the new messages are known, so the test
        // waits for it before opening the list.
        until(() -> main.findViewById(R.id.message_dot).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.img_message).performClick();
        Activity messages = run.next(main, 3000);
        ViewPager pager = messages.findViewById(R.id.mVp);
        // The pager's first child is the service page and its second the notice page, which the
        // later setCurrentItem(1) relies on.
        View service = pager.getChildAt(0);
        until(() -> AppRun.texts(service).containsAll(List.of("收到新报价", "补货提醒已登记")));
        RecyclerView list = service.findViewById(R.id.mRv);
        // Row 1 is the restock message and row 0 the offer, and the two taps below depend on that
        // order.
        View restock = list.getChildAt(1);
        assertEquals(View.VISIBLE, restock.findViewById(R.id.no_read).getVisibility());
        restock.performClick();
        run.idle(500);
        // Reading the row by adapter position after the tap checks whatever view now holds that
        // message, not the child captured before.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.no_read).getVisibility());
        // getNextStartedActivity removes each intent it returns, so null here means the restock
        // tap started nothing.
        assertNull(shadowOf(messages).getNextStartedActivity()); // this kind of message opens nothing

        list.getChildAt(0).performClick(); // the offer opens the request waiting for a deal
        Intent deal = shadowOf(messages).getNextStartedActivity();
        assertEquals(WaitDealActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(orderId, deal.getStringExtra("order_id"));
        // Once both messages are read, the unread count the backend reports reaches "0".
        until(() -> "0".equals(run.call(IndexService.INSTANCE.get_user_info()).data.getUnreadCount()));

        pager.setCurrentItem(1);
        RecyclerView notices = pager.getChildAt(1).findViewById(R.id.mRv);
        until(() -> AppRun.texts(notices).contains("平台服务升级公告"));
        notices.getChildAt(0).performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(run.backend.url() + "/h5/notice/pm1", page.getStringExtra("url"));
    }

    /** Publishes a purchase request for delivery to a new address, as the buy screen sends it; answers its order id. */
    private String publish() throws Exception {
        DeliveryAddressItem address = new DeliveryAddressItem();
        address.setName("张三");
        address.setPhone("13800000001");
        address.setMemProvince("44");
        address.setMemCity("4401");
        address.setMemArea("440106");
        address.setAddress("天河路1号");
        OrderGoodItem good = new OrderGoodItem();
        good.setSkuId("s1");
        good.setGoodsNumber(10);
        good.setGoodsPrice(75);
        OrderRequest request = new OrderRequest();
        request.setOrderitems(List.of(good));
        // The address is saved first and its id put on the request, so the order goes to a new
        // address.
        request.setAddressId(run.call(UserService.INSTANCE.addOrUpdateAddress(address)).data.getId());
        String[] body = new String[1];
        OrderService.INSTANCE.createOrder(request).subscribe(b -> body[0] = b.string());
        assertTrue(run.waitFor(5000, () -> body[0] != null));
        // The order id is read from the first element of the data array in the raw response.
        return new JSONObject(body[0]).getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    private Activity me() {
        Activity screen = run.mainScreen();
        screen.findViewById(R.id.ll_me).performClick();
        Activity main = screen;
        // Waits until the profile name appears, so callers get a loaded Me tab rather than its
        // first frame.
        until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户0001")); // the profile has loaded
        return screen;
    }

    /**
     * Wraps waitFor in an assertion, so a condition that never holds fails the test after 5000 ms.
     */
    private void until(BooleanSupplier done) {
        assertTrue(run.waitFor(5000, done));
    }
}
