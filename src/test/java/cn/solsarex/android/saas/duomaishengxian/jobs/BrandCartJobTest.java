/*
 * Tests the brand cart screen. Each test first fills the cart for one user through BrandService,
 * then opens CartListActivity directly. The screen has two modes toggled by mTvMode: in normal
 * mode mTvConfirm settles the selection, and in edit mode it deletes it. Outcomes are checked
 * through toasts, the next started intent, the screen's text, and the cart as the backend returns
 * it.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem;
import cn.solsarex.android.saas.duomaishengxian.service.BrandService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandCheckOrderActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.CartListActivity;

/** The brand cart: select, settle, steppers, edit mode and delete. */
@RunWith(RobolectricTestRunner.class)
public class BrandCartJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    /** Logs in, fills the cart through the app's service and opens the cart as Home's cart button does. */
    private Activity cartWith(String... skuAndQty) {
        // Every test uses the same user; the test's own backend keeps them apart.
        run.logIn("13800002101");
        // Arguments come in sku, quantity pairs, so an odd count runs past the end of the array.
        for (int i = 0; i < skuAndQty.length; i += 2) {
            run.call(BrandService.INSTANCE.addToCart(skuAndQty[i], skuAndQty[i + 1]));
        }
        Activity cart = run.start(new Intent(run.app, CartListActivity.class));
        // Pause for the cart list to load.
        run.waitFor(2000, () -> false);
        return cart;
    }

    private String toast() {
        run.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    private String texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView()).toString();
    }

    private View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.mRv);
        // The idle lets the rows be laid out; a holder is only found for a position that has been
        // laid out.
        run.idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<CartItem> serverCart() {
        return run.call(BrandService.INSTANCE.getCartList()).data;
    }

    @Test
    public void settlingSendsOnlyTheSelectedLinesThatCanBeBought() {
        Activity cart = cartWith("bs1", "2", "bs3", "1");
        assertTrue("below the batch minimum", texts(cart).contains("起批量:3"));

        cart.findViewById(R.id.mViewAllSelect).performClick();
        // ¥196.00 is bs1's two units. bs3's single unit is below its batch minimum of 3, so
        // select-all leaves it out and only one kind is counted.
        run.waitFor(2000, () -> texts(cart).contains("¥196.00"));
        assertTrue(texts(cart), texts(cart).contains("已选1种"));

        cart.findViewById(R.id.mTvConfirm).performClick();
        // getNextStartedActivity reads the intent the settle button started; good_list carries the
        // chosen lines as JSON.
        Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
        assertEquals(BrandCheckOrderActivity.class.getName(), next.getComponent().getClassName());
        String goods = next.getStringExtra("good_list");
        assertTrue(goods, goods.contains("\"bs1\""));
        assertFalse(goods, goods.contains("\"bs3\""));
    }

    @Test
    public void theStepperJumpsToTheBatchMinimumAndBelowItRemovesTheLine() {
        Activity cart = cartWith("bs3", "1");

        // From 1, the add button jumps straight to the batch minimum of 3.
        row(cart, 0).findViewById(R.id.img_add).performClick();
        run.waitFor(1000, () -> false);
        assertEquals(3, serverCart().get(0).getGoodsQty());

        // One below the minimum removes the line from the server cart.
        row(cart, 0).findViewById(R.id.img_minus).performClick();
        run.waitFor(1000, () -> false);
        assertTrue(serverCart().isEmpty());
    }

    @Test
    public void aDeleteInEditModeKeepsTheBatchMinimumTipOfTheLinesLeft() {
        Activity cart = cartWith("bs1", "2", "bs3", "1");
        // In edit mode, a row tap selects it for deletion; row 0 is bs1.
        cart.findViewById(R.id.mTvMode).performClick();
        row(cart, 0).performClick();
        cart.findViewById(R.id.mTvConfirm).performClick();
        run.waitFor(2000, () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        run.waitFor(1000, () -> false);

        // Back in normal mode, the remaining bs3 line still shows its batch-minimum tip.
        cart.findViewById(R.id.mTvMode).performClick();
        run.waitFor(1000, () -> texts(cart).contains("起批量:3"));
        assertTrue(texts(cart), texts(cart).contains("起批量:3"));
        // bs3 still cannot be settled, so settling is refused.
        row(cart, 0).performClick();
        cart.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请至少选中一件商品", toast());
    }

    @Test
    public void settleAndDeleteNeedASelection() {
        Activity cart = cartWith("bs1", "2");
        // Each mode has its own refusal when nothing is selected.
        cart.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请至少选中一件商品", toast());

        cart.findViewById(R.id.mTvMode).performClick();
        cart.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请选择要删除的商品", toast());

        row(cart, 0).performClick();
        cart.findViewById(R.id.mTvConfirm).performClick();
        run.waitFor(2000, () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("操作成功", toast());
        assertTrue(serverCart().isEmpty());
        // With the last line deleted, the empty view is shown.
        run.waitFor(1000, () -> cart.findViewById(R.id.mViewEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.mViewEmpty).getVisibility());
    }
}
