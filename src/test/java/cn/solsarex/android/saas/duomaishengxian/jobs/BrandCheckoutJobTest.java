/*
 * Tests the brand checkout screen and the pay page for one user. Checkout is reached either
 * through the sku detail's buy-now dialog or by starting BrandCheckOrderActivity with the same
 * extras. mSwitch chooses self-pickup when checked and delivery when not. The checks are the
 * refusals shown by toast, the amount on the pay page, and the orders the backend lists, which
 * stay unpaid after a tap on pay.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandCheckOrderActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;

/** Brand checkout (delivery or self-pickup) and the pay page; WeChat is absent, so orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BrandCheckoutJobTest {

    /**
     * Used both to log in and as the address phone.
     */
    private static final String PHONE = "13800002201";

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /**
     * Saved as default so that checkout prefills it.
     */
    private void addAddress() {
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("李四");
        a.setPhone(PHONE);
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("体育西路2号");
        a.setIsdefault("1");
        run.call(UserService.INSTANCE.addOrUpdateAddress(a));
    }

    private String toast() {
        run.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    private String texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView()).toString();
    }

    private List<BrandOrderItem> orders() {
        // The first page of 20 brand orders, with no filters.
        return run.call(OrderService.INSTANCE.brandOrderList(1, 20, null, null)).data.getList();
    }

    /** The checkout as the sku detail's "buy now" opens it: 2 boxes of bs1. */
    private Activity checkout() {
        Intent intent = new Intent(run.app, BrandCheckOrderActivity.class);
        intent.putExtra("is_from_cart", false);
        // The extras match what buy-now passes: not from the cart, one JSON line of 2 × bs1 at
        // 98.0.
        intent.putExtra("good_list", "[{\"id\":\"bs1\",\"goodsQty\":2,\"goodsPrice\":98.0}]");
        Activity check = run.start(intent);
        run.waitFor(2000, () -> false);
        return check;
    }

    @Test
    public void buyNowForDeliveryOpensThePayPageAndTheOrderStaysUnpaid() {
        run.logIn(PHONE);
        addAddress();
        Intent open = new Intent(run.app, BrandGoodDetailActivity.class);
        open.putExtra("sku_id", "bs1");
        Activity detail = run.start(open);
        run.waitFor(2000, () -> false);
        detail.findViewById(R.id.mTvBuy).performClick();
        run.idle(200);
        // Confirms the buy-now quantity dialog, which opens checkout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Activity check = run.next(detail, 2000);
        run.waitFor(2000, () -> texts(check).contains("体育西路2号"));

        ((CompoundButton) check.findViewById(R.id.mSwitch)).setChecked(false);
        // The first tap clears the service-terms tick, which starts set, so confirming is refused;
        // the second tap sets it again.
        check.findViewById(R.id.mImgProtocalSelect).performClick();
        check.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请勾选同意服务须知", toast());

        check.findViewById(R.id.mImgProtocalSelect).performClick();
        check.findViewById(R.id.mTvConfirm).performClick();
        Activity pay = run.next(check, 3000);
        assertTrue(texts(pay), texts(pay).contains("微信支付 ¥200.00"));

        // Tapping pay leaves the order unpaid, with status text 待付款.
        pay.findViewById(R.id.mTvPay).performClick();
        run.waitFor(2000, () -> false);
        List<BrandOrderItem> orders = orders();
        assertEquals(1, orders.size());
        assertEquals(1, orders.get(0).getType());
        assertEquals("待付款", orders.get(0).getTradeStatusText());

        // Leaving the pay page opens the order's detail, which shows its number and unpaid status.
        pay.onBackPressed();
        Activity order = run.next(pay, 2000);
        run.waitFor(2000, () -> texts(order).contains(orders.get(0).getBrandOrderNumber()));
        assertTrue(texts(order), texts(order).contains("待付款"));
    }

    @Test
    public void withoutAnAddressDeliveryIsRefusedAndSelfPickupNeedsAContact() {
        run.logIn(PHONE);
        Activity check = checkout();
        ((CompoundButton) check.findViewById(R.id.mSwitch)).setChecked(false);
        // Delivery without an address is refused.
        check.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请先选择收货地址", toast());

        ((CompoundButton) check.findViewById(R.id.mSwitch)).setChecked(true);
        // Self-pickup needs the reserved pickup details for each warehouse row.
        check.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请填写预留信息", toast());

        RecyclerView warehouses = check.findViewById(R.id.mRv);
        // The first warehouse's details dialog checks the name first and then the phone.
        warehouses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view__extra).performClick();
        Dialog extra = ShadowDialog.getLatestDialog();
        extra.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入提货人", toast());
        ((EditText) extra.findViewById(R.id.etv_name)).setText("王五");
        extra.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入联系电话", toast());
        ((EditText) extra.findViewById(R.id.etv_phone)).setText("13900000000");
        extra.findViewById(R.id.tv_confirm).performClick();

        check.findViewById(R.id.mTvConfirm).performClick();
        // With a contact filled, confirming goes on to the pay page, and the order is saved with
        // type 0, self-pickup.
        run.next(check, 3000);
        List<BrandOrderItem> orders = orders();
        assertEquals(1, orders.size());
        assertEquals("self-pickup", 0, orders.get(0).getType());
    }
}
