/*
 * Runs the delivery-address screens end to end against the test backend, each test logged in as
 * the same user. The tests drive the real activities by clicking views. Where one screen returns a
 * result to another, returnResult passes it back by hand. Each test then checks both what the
 * screens show and what the backend kept, through UserService. The cases are adding an address
 * through the Me tab, the form's checks and map picker, and editing, setting the default and
 * deleting from the list.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddAddressActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressListActivity;

/** The delivery addresses from the Me tab: add (region picker, map point), the form's checks, edit, default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    private final AppRun run = new AppRun();

    @Before
    public void logIn() {
        // Runs before each test, so every screen and service call below acts as this user.
        run.logIn("13800000001");
    }

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void addAnAddressFromMeWithTheRegionPicker() {
        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_me).performClick();
        // A condition that is never true makes this wait serve only as a pause, giving the Me tab
        // time to load before its address entry is tapped.
        run.waitFor(2000, () -> false);
        main.findViewById(R.id.me_address).performClick();
        Activity list = run.next(main, 3000);
        list.findViewById(R.id.tv_add).performClick();
        // The form is opened from the list's add button, so the list is the screen that later
        // receives the form's result.
        Activity add = run.next(list, 3000);
        ((EditText) add.findViewById(R.id.etv_name)).setText("李四");
        ((EditText) add.findViewById(R.id.etv_phone)).setText("13900000003");
        ((EditText) add.findViewById(R.id.etv_address)).setText("体育西路5号");

        add.findViewById(R.id.ll_area).performClick();
        Activity regions = run.next(add, 3000);
        // The picker shows one level at a time. Each name is waited for, because the next level
        // appears only after the previous tap, and then its whole row is clicked rather than the
        // text view inside it.
        for (String name : new String[]{"广东省", "广州市", "天河区"}) {
            run.waitFor(3000, () -> AppRun.withText(regions.getWindow().getDecorView(), name) != null);
            row(AppRun.withText(regions.getWindow().getDecorView(), name)).performClick();
        }
        // Picking the third level closes the picker; its result still has to be handed back to the
        // form below.
        run.waitFor(3000, regions::isFinishing);
        returnResult(regions, add);
        // The three picked names are joined without separators.
        assertEquals("广东省广州市天河区", text(add, R.id.tv_area));

        add.findViewById(R.id.tv_save).performClick();
        run.waitFor(3000, add::isFinishing);
        // The toast is read straight after the form closes, before a later toast can replace it.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        returnResult(add, list);
        // The list reloads only after the form's result reaches it, so the test waits for the new
        // name to appear rather than reading the list early.
        run.waitFor(3000, () -> AppRun.texts(list.findViewById(R.id.swipe_list)).contains("李四"));
        List<String> shown = AppRun.texts(list.findViewById(R.id.swipe_list));
        // The first address saved is shown with area plus street as one line and carries the
        // default tag.
        assertTrue(shown.toString(), shown.contains("广东省广州市天河区体育西路5号") && shown.contains("默认"));

        // Checks the stored record, not just the screen: the picked city is kept as code 4401.
        DeliveryAddressItem kept = run.call(UserService.INSTANCE.getAddressList()).data.get(0);
        assertEquals("4401", kept.getMemCity());
        assertEquals("1", kept.getCanBuy());
    }

    @Test
    public void formChecksInOrderThenAPointFromTheMap() {
        // Opened directly rather than from the list, so no screen is waiting on this form's
        // result.
        Activity add = run.start(new Intent(run.app, AddAddressActivity.class));
        // Each save reports only the first empty field, in the order name, phone, area, and last
        // the detail address.
        assertEquals("收货人不能为空", save(add));
        ((EditText) add.findViewById(R.id.etv_name)).setText("李四");
        assertEquals("手机号不能为空", save(add));
        ((EditText) add.findViewById(R.id.etv_phone)).setText("13900000003");
        assertEquals("地区不能为空", save(add));

        // The location button opens the map; a point chosen there also fills the area.
        add.findViewById(R.id.view_location).performClick();
        Activity map = run.next(add, 3000);
        // the map's first fix fills the nearby list (and resets its search mode) before the user types
        run.waitFor(3000, () -> ((ViewGroup) map.findViewById(R.id.mRv)).getChildCount() > 0);
        EditText box = map.findViewById(R.id.mEtvSearch);
        // An empty search box is refused with a toast instead of a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(100);
        assertTrue(ShadowToast.showedToast("请输入搜索内容"));
        box.setText("天河");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.waitFor(3000, () -> AppRun.withText(map.findViewById(R.id.mRvSearch), "天河城") != null);
        row(AppRun.withText(map.findViewById(R.id.mRvSearch), "天河城")).performClick();
        run.waitFor(3000, map::isFinishing);
        // With the area now filled from the chosen point, the next refusal moves on to the detail
        // address.
        returnResult(map, add);
        assertEquals("广东省广州市天河区", text(add, R.id.tv_area));
        assertEquals("详细地址不能为空", save(add));

        // leaving asks first; "放弃" leaves without saving
        add.onBackPressed();
        // The idle lets the leave-confirmation dialog appear before the latest dialog is read.
        run.idle(100);
        AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃").performClick();
        assertTrue(add.isFinishing());
        // Nothing was saved on the way out, so the backend's list is still empty.
        assertTrue(run.call(UserService.INSTANCE.getAddressList()).data.isEmpty());
    }

    @Test
    public void editMakesDefaultAndDeleteAsksFirst() {
        // Both addresses are created through the service rather than the form, so the list opens
        // with two rows in the order they were saved.
        saveAddress("张三");
        String second = saveAddress("王五");
        Activity list = run.start(new Intent(run.app, AddressListActivity.class));
        ViewGroup rows = list.findViewById(R.id.swipe_list);
        run.waitFor(3000, () -> rows.getChildCount() == 2);

        // Edits the second row, the one saved as 王五.
        rows.getChildAt(1).findViewById(R.id.edit).performClick();
        Activity edit = run.next(list, 3000);
        // The same form opens in edit mode, titled 修改地址 and prefilled from the row.
        assertTrue(AppRun.texts(edit.getWindow().getDecorView()).contains("修改地址"));
        assertEquals("王五", text(edit, R.id.etv_name));
        ((EditText) edit.findViewById(R.id.etv_name)).setText("王六");
        edit.findViewById(R.id.default_address).performClick();
        run.idle(100);
        edit.findViewById(R.id.tv_save).performClick();
        run.waitFor(3000, edit::isFinishing);
        returnResult(edit, list);
        run.waitFor(3000, () -> AppRun.texts(rows).contains("王六"));
        List<DeliveryAddressItem> kept = run.call(UserService.INSTANCE.getAddressList()).data;
        // Same id as before, so saving an edit updates the record in place. The edited address
        // becomes default ("1") and the first one drops to "2".
        assertEquals("王六", kept.get(1).getName());
        assertEquals(second, kept.get(1).getId());
        assertEquals("1", kept.get(1).getIsdefault());
        assertEquals("2", kept.get(0).getIsdefault());

        // Deletes the first row (张三), which asks for confirmation before anything is removed.
        AppRun.withText(rows.getChildAt(0), "删除").performClick();
        run.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("确认删除收货地址？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.waitFor(3000, () -> rows.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the edited address remains.
        assertEquals(second, run.call(UserService.INSTANCE.getAddressList()).data.get(0).getId());
    }

    // ---- helpers ----

    private String saveAddress(String name) {
        // Creates an address for the logged-in user with fixed region codes and returns the id the
        // backend assigned to it.
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName(name);
        a.setPhone("13800000002");
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("天河路1号");
        return run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data.getId();
    }

    /**
     * Returns the latest toast after a save tap, which is the form's refusal when a field is
     * missing; if the tap shows no new toast, an earlier one is returned.
     */
    private String save(Activity add) {
        add.findViewById(R.id.tv_save).performClick();
        run.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the finished screen's result to the screen that started it for one. */
    private void returnResult(Activity finished, Activity caller) {
        // receiveResult needs the intent the caller started with so it can match the request code.
        // When none was recorded, an intent naming the finished screen's class is used instead.
        ShadowActivity done = shadowOf(finished);
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked == null ? new Intent(caller, finished.getClass()) : asked.intent,
                done.getResultCode(), done.getResultIntent());
        // Gives the caller's result handling, such as a list reload, time to run.
        run.idle(300);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row (the recycler view's child) that holds the view. */
    private static View row(View v) {
        // Walks up parent views until the parent is the RecyclerView; the given view must sit
        // inside one of its rows.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
