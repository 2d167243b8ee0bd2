/*
 * Exercises the brand shopping screens under Robolectric: the sku list, the brand filter, sku
 * detail, follow, restock notice, share, search and add to cart. Each test logs in a fixed phone
 * with a default address through the user service, opens a screen by intent or from the main
 * screen, and then drives taps, dialogs and search input. Results that a test cannot read from the
 * screen, such as a follow or the cart contents, are read back through the index and brand
 * services. Several waits pass a condition that never holds, which makes them fixed pauses for
 * loads to finish. Toasts and dialogs are read as the latest ones Robolectric recorded, so each
 * check has to come right after the action that raised it.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.service.BrandService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandSkuSearchActivity;

/** Brand (direct-sale) shopping: brand sku list, search, sku detail, follow, restock notice, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class BrandShoppingJobTest {

    /**
     * The same phone is used for the login and for the saved address.
     */
    private static final String PHONE = "13800002001";

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /**
     * Returns the saved address so the search test can pass it in its intent.
     */
    private DeliveryAddressItem logInWithAddress() {
        run.logIn(PHONE);
        DeliveryAddressItem a = new DeliveryAddressItem();
        a.setName("张三");
        a.setPhone(PHONE);
        a.setMemProvince("44");
        a.setMemCity("4401");
        a.setMemArea("440106");
        a.setAddress("天河路1号");
        // Saved as the default address. The first test expects it to appear on the brand screen as
        // 广州市天河区天河路1号.
        a.setIsdefault("1");
        return run.call(UserService.INSTANCE.addOrUpdateAddress(a)).data;
    }

    private Activity detail(String skuId) {
        Intent intent = new Intent(run.app, BrandGoodDetailActivity.class);
        intent.putExtra("sku_id", skuId);
        Activity detail = run.start(intent);
        // The condition never holds, so this waits the full 2000 ms for the sku detail to load.
        run.waitFor(2000, () -> false);
        return detail;
    }

    private String toast() {
        run.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    private String texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView()).toString();
    }

    private View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Lets layout run first. findViewHolderForAdapterPosition returns null for a row that has
        // not been laid out yet.
        run.idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fromHomeAUserOpensASkuFollowsItAndAddsItToTheCart() {
        logInWithAddress();
        Activity screen = run.mainScreen();
        run.waitFor(2000, () -> false);
        // The view_brand tile on the home screen opens the brand sku list.
        screen.findViewById(R.id.view_brand).performClick();
        Activity brand = run.next(screen, 3000);
        run.waitFor(3000, () -> texts(brand).contains("山间红富士"));
        assertTrue(texts(brand), texts(brand).contains("广州市天河区天河路1号"));

        // The row at position 1 opens the 山间红富士 80# 5kg礼盒 detail that the next checks expect.
        row(brand, R.id.mRvSku, 1).performClick();
        Activity detail = run.next(brand, 3000);
        run.waitFor(3000, () -> texts(detail).contains("2箱起批"));
        assertTrue(texts(detail), texts(detail).contains("山间红富士 80# 5kg礼盒"));
        // This user is not a member, so the detail shows that notice in place of the market data.
        assertTrue("members only", texts(detail).contains("非会员用户，无法查看行情数据"));

        detail.findViewById(R.id.mViewFollow).performClick();
        run.waitFor(1000, () -> false);
        // The follow is checked through the service: the collection state of bs1 reads "1".
        assertEquals("1", run.call(IndexService.INSTANCE.getBrandCollectionState("bs1")).data.is_collect());

        detail.findViewById(R.id.mTvAddToCart).performClick();
        run.idle(200);
        Dialog add = ShadowDialog.getLatestDialog();
        // The quantity box opens at 2, the same minimum batch that the detail shows as 2箱起批.
        assertEquals("2", ((EditText) add.findViewById(R.id.etv_number)).getText().toString());
        add.findViewById(R.id.tv_confirm).performClick();
        // Confirming closes the dialog. The cart service then holds exactly one line: bs1 with
        // quantity 2.
        run.waitFor(2000, () -> !add.isShowing());
        List<CartItem> cart = run.call(BrandService.INSTANCE.getCartList()).data;
        assertEquals(1, cart.size());
        assertEquals("bs1", cart.get(0).getId());
        assertEquals(2, cart.get(0).getGoodsQty());
    }

    @Test
    public void theBrandFilterNarrowsTheListAndATapOnTheSameBrandClearsIt() {
        logInWithAddress();
        Activity brand = run.start(new Intent(run.app, BrandActivity.class));
        View skus = brand.findViewById(R.id.mRvSku);
        run.waitFor(3000, () -> AppRun.texts(skus).toString().contains("山间红富士"));

        // Both passes pick the brand in row 1 of the brand dialog. On the first pass the list
        // narrows to show 海岸砂糖橘 without 山间红富士. On the second pass the same pick clears the filter,
        // and 山间红富士 comes back.
        for (int i = 0; i < 2; i++) {
            brand.findViewById(R.id.mViewBrand).performClick();
            run.idle(200);
            RecyclerView brands = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
            run.idle(100);
            brands.findViewHolderForAdapterPosition(1).itemView.performClick();
            run.waitFor(2000, () -> false);
            String shown = AppRun.texts(skus).toString();
            // When i is 0 the text must not contain 山间红富士; when i is 1 it must.
            assertEquals(shown, i == 1, shown.contains("山间红富士"));
            assertTrue(shown, i == 1 || shown.contains("海岸砂糖橘"));
        }
    }

    @Test
    public void theAddDialogHoldsTheQuantityBetweenTheBatchMinimumAndTheStock() {
        logInWithAddress();
        Activity detail = detail("bs1");
        detail.findViewById(R.id.mTvAddToCart).performClick();
        run.idle(200);
        Dialog add = ShadowDialog.getLatestDialog();
        EditText number = add.findViewById(R.id.etv_number);

        // 201 is more than the stock of 200. A toast reports the stock, and the box falls back to
        // 2.
        number.setText("201");
        assertEquals("剩余库存200", toast());
        assertEquals("2", number.getText().toString());

        number.setText("1");
        // 1 is below the batch minimum of 2. Confirming raises a warning toast at once. After the
        // pause a second toast gives the minimum, the box is back at 2, and nothing has gone into
        // the cart.
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("购买量不能低于起批量", toast());
        run.waitFor(2500, () -> false);
        assertEquals("最低起购量2", toast());
        assertEquals("2", number.getText().toString());
        assertTrue(run.call(BrandService.INSTANCE.getCartList()).data.isEmpty());
    }

    @Test
    public void aSoldOutSkuOffersOnlyTheRestockNotice() {
        logInWithAddress();
        Activity detail = detail("bs2");
        // bs2 is sold out: the add-to-cart button is gone and the sold-out view shows in its
        // place.
        assertEquals(View.GONE, detail.findViewById(R.id.mTvAddToCart).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mTvSaleOut).getVisibility());

        // Keeps the current dialog so the wait below can tell when a new one has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.mTvRemind).performClick();
        run.waitFor(2000, () -> ShadowDialog.getLatestDialog() != before);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != before && notice.isShowing());
        assertTrue(AppRun.texts(notice.getWindow().getDecorView()).contains("到货提醒设置成功"));
        // After 2100 ms of idle time the notice is expected to have closed on its own.
        run.idle(2100);
        assertFalse("the notice closes by itself", notice.isShowing());
    }

    @Test
    public void sharingNeedsALoginThenSendsTheSkusShareCard() {
        // Not logged in yet, so the share tap opens the code login screen instead.
        Activity loggedOut = detail("bs1");
        loggedOut.findViewById(R.id.mViewShare).performClick();
        assertEquals("LoginCodeActivity", run.next(loggedOut, 1000).getClass().getSimpleName());

        logInWithAddress();
        // Read-storage permission is granted before the logged-in share is tried.
        Shadows.shadowOf(run.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity detail = detail("bs1");
        detail.findViewById(R.id.mViewShare).performClick();
        run.idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        boolean shared = false;
        // The share is checked in the log lines under the ShareAction tag. The test looks for one
        // that names both WEIXIN and the sku.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            shared |= item.msg.contains("WEIXIN") && item.msg.contains("山间红富士");
        }
        assertTrue("the sku's share card goes to WeChat", shared);
    }

    @Test
    public void searchNeedsAWordAndFindsTheBrandSku() {
        DeliveryAddressItem address = logInWithAddress();
        Intent intent = new Intent(run.app, BrandSkuSearchActivity.class);
        intent.putExtra("address", address);
        // The intent gives the search the saved address and an empty brand id.
        intent.putExtra("brand_id", "");
        Activity search = run.start(intent);
        TextView box = search.findViewById(R.id.mEtvSearch);

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());

        box.setText("砂糖橘");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.mRvResult);
        run.waitFor(3000, () -> AppRun.texts(results).contains("海岸砂糖橘 中果 5kg"));
        assertTrue(AppRun.texts(results).toString(), AppRun.texts(results).contains("海岸砂糖橘 中果 5kg"));
        // Only matching skus are listed, so the apple gift box is not among the results.
        assertFalse(AppRun.texts(results).contains("山间红富士 80# 5kg礼盒"));
    }
}
