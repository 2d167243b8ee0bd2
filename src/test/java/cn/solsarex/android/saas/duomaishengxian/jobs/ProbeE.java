package cn.solsarex.android.saas.duomaishengxian.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.*;

@RunWith(RobolectricTestRunner.class)
public class ProbeE {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    private void p(String s) { System.out.println("[probeE] " + s); }
    private String t(Activity a) { return a.getClass().getSimpleName() + AppRun.texts(a.getWindow().getDecorView()); }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    private void set(String orderId, String field, Object value) throws Exception {
        for (Object o : (List<Object>) get(get(run.backend, "state"), "orders")) {
            if (orderId.equals(get(o, "id"))) {
                Field f = o.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.set(o, value);
            }
        }
    }

    private String order(String addressId) throws Exception {
        OrderRequest req = new OrderRequest();
        OrderGoodItem g = new OrderGoodItem();
        g.setSkuId("s1");
        g.setGoodsNumber(10);
        g.setGoodsPrice(70);
        List<OrderGoodItem> items = new ArrayList<>();
        items.add(g);
        req.setOrderitems(items);
        req.setAddressId(addressId);
        String[] body = new String[1];
        OrderService.INSTANCE.createOrder(req).subscribe(b -> body[0] = b.string());
        run.waitFor(5000, () -> body[0] != null);
        return new org.json.JSONObject(body[0]).getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    private void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable e) { p("FAILED " + name + ": " + e); e.printStackTrace(System.out); }
    }

    @Test
    public void explore() throws Exception {
        run.logIn("13800000001");
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("张三");
        a.setPhone("13800000002");
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("天河路1号");
        DeliveryAddressItem saved = run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data;
        String o1 = order(saved.getId());
        set(o1, "status", 4); set(o1, "shopId", "shop1");
        String o2 = order(saved.getId());
        set(o2, "status", 5); set(o2, "shopId", "shop1"); set(o2, "aftermarketStatus", "1"); set(o2, "aftermarketReason", "坏果");
        String o3 = order(saved.getId());
        set(o3, "status", 3); set(o3, "shopId", "shop1");

        step("detail", () -> {
            Intent i = new Intent(run.app, OrderDetailActivity.class);
            i.putExtra("order_id", o1);
            Activity d = run.start(i);
            run.waitFor(2000, () -> false);
            p("detail: " + t(d));
            d.findViewById(R.id.btn_order_after_market).performClick();
            run.waitFor(2000, () -> false);
            Dialog dl = ShadowDialog.getLatestDialog();
            p("refund dialog: " + AppRun.texts(dl.getWindow().getDecorView()));
            dl.dismiss();
            d.findViewById(R.id.btn_order_comment).performClick();
            Activity c = run.next(d, 2000);
            p("comment: " + t(c));
            ((EditText) c.findViewById(R.id.etv_content)).setText("很好");
            c.findViewById(R.id.tv_pub).performClick();
            run.waitFor(2000, c::isFinishing);
            p("comment finishing " + c.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
            run.waitFor(2000, () -> false);
            p("detail after: " + t(d));
            d.findViewById(R.id.view_business).performClick();
            Activity b = run.next(d, 2000);
            run.waitFor(2000, () -> false);
            p("business: " + t(b));
            d.findViewById(R.id.view_record).performClick();
            Activity rec = run.next(d, 2000);
            run.waitFor(2000, () -> false);
            p("record: " + t(rec));
            d.findViewById(R.id.view_good).performClick();
            Activity std = run.next(d, 2000);
            run.waitFor(2000, () -> false);
            p("standard: " + t(std));
        });
        step("refund", () -> {
            Intent i = new Intent(run.app, OrderDetailActivity.class);
            i.putExtra("order_id", o2);
            Activity d = run.start(i);
            run.waitFor(2000, () -> false);
            p("detail2: " + t(d));
            d.findViewById(R.id.btn_order_deal_after_market).performClick();
            Activity r = run.next(d, 2000);
            run.waitFor(2000, () -> false);
            p("refund: " + t(r));
            r.findViewById(R.id.tv_confirm).performClick();
            run.waitFor(2000, () -> false);
            p("refund after: " + ShadowToast.getTextOfLatestToast() + t(r));
        });
        step("follow/confirm", () -> {
            Intent i = new Intent(run.app, OrderSearchActivity.class);
            Activity s = run.start(i);
            EditText e = s.findViewById(R.id.mEtvSearch);
            e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            p("empty search toast " + ShadowToast.getTextOfLatestToast());
            e.setText("红富士");
            e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            run.waitFor(3000, () -> false);
            p("search: " + t(s));
            RecyclerView rv = s.findViewById(R.id.mRvResult);
            p("rows " + rv.getChildCount());
            View row = rv.getChildAt(0);
            p("row0 " + AppRun.texts(row));
            View follow = row.findViewById(R.id.btn_buy_order_follow);
            if (follow != null) { follow.performClick(); Activity rec = run.next(s, 2000); run.waitFor(2000, () -> false); p("record: " + t(rec)); }
            View conf = row.findViewById(R.id.btn_order_confirm);
            conf.performClick();
            run.idle(100);
            Dialog dl = ShadowDialog.getLatestDialog();
            p("confirm dialog " + AppRun.texts(dl.getWindow().getDecorView()));
            ((android.support.v7.app.AlertDialog) dl).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            run.waitFor(3000, () -> false);
            p("after confirm " + ShadowToast.getTextOfLatestToast() + " " + t(s));
        });
        step("address", () -> {
            Activity l = run.start(new Intent(run.app, AddressListActivity.class));
            run.waitFor(2000, () -> false);
            p("addresses: " + t(l));
            l.findViewById(R.id.tv_add).performClick();
            Activity add = run.next(l, 2000);
            p("add: " + t(add));
            add.findViewById(R.id.tv_save).performClick();
            run.idle(100);
            p("toast " + ShadowToast.getTextOfLatestToast());
            add.findViewById(R.id.ll_area).performClick();
            Activity ch = run.next(add, 2000);
            run.waitFor(2000, () -> false);
            p("choose: " + t(ch));
            RecyclerView rv = ch.findViewById(R.id.mRv);
            p("choose rows " + rv.getChildCount());
            for (int k = 0; k < 3; k++) {
                View first = null;
                for (int c = 0; c < rv.getChildCount(); c++) { if (AppRun.texts(rv.getChildAt(c)).size() > 0) { first = rv.getChildAt(c); break; } }
                p("tap " + AppRun.texts(first));
                first.performClick();
                run.waitFor(1500, () -> false);
                p("choose now: " + t(ch) + " finishing " + ch.isFinishing());
            }
            org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(ch);
            org.robolectric.Shadows.shadowOf(add).receiveResult(new Intent(add, AddressChoose2Activity.class), sa.getResultCode(), sa.getResultIntent());
            run.idle(500);
            p("add after area: " + t(add));
            add.findViewById(R.id.view_location).performClick();
            Activity map = run.next(add, 2000);
            run.waitFor(3000, () -> false);
            p("map: " + t(map) + " toast " + ShadowToast.getTextOfLatestToast());
            EditText e = map.findViewById(R.id.mEtvSearch);
            e.setText("天河");
            e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            run.waitFor(2000, () -> false);
            p("map search: " + t(map));
        });
    }
}
