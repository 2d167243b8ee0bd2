/*
 * Checks the coupon screens and the follows and favourites screen under Robolectric. The coupon
 * list and the follows list are reached from the main screen's Me tab through me() and open(),
 * which log in a fixed user and wait for the profile before tapping. The coupon picker is opened
 * directly, with the same intent the pay screen would build carrying the usable coupons as JSON,
 * and its choice is read back from the activity result. Follows are created through the index
 * service first, then listed and cancelled on screen, and finally checked empty through the same
 * service. until() turns each wait into an assertion, so any condition not met within 5 seconds
 * fails the test.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SelectCouponActivity;

/** Coupons (my list, picking one while paying) and the follows / favourites list. */
@RunWith(RobolectricTestRunner.class)
public class CouponFollowJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void myCouponsAreListedByState() {
        // The list shown first holds the new-user coupon, its usable state and its 满100可用
        // threshold.
        Activity coupons = open(me(), R.id.me_coupon);
        until(() -> texts(coupons).containsAll(List.of("新人满100减10", "可使用", "满100可用")));
        // The other two state tabs each show the empty-list text, and neither shows the coupon.
        for (int tab : new int[]{R.id.tv_type2, R.id.tv_type3}) {
            coupons.findViewById(tab).performClick();
            until(() -> texts(coupons).contains("没有相关数据"));
            assertFalse(texts(coupons).contains("新人满100减10"));
        }

        // the freight coupons have their own tab with the same three lists
        TabLayout tabs = coupons.findViewById(R.id.mTl);
        // Tab 1 is the freight coupon tab. Its lists sit in the second fragment, which is read by
        // index once the tab is selected.
        assertEquals("运费券", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        View freight = ((FragmentActivity) coupons).getSupportFragmentManager().getFragments().get(1).getView();
        until(() -> AppRun.texts(freight).containsAll(List.of("运费券5元", "可使用")));
        assertFalse(AppRun.texts(freight).contains("新人满100减10"));
        freight.findViewById(R.id.tv_type2).performClick();
        until(() -> AppRun.texts(freight).contains("没有相关数据"));
    }

    @Test
    public void aPickedCouponIsHandedBackAndTappingItAgainDropsIt() {
        run.logIn("13800000004");
        // The coupons this user gets from the service become the picker's usable list; the first
        // of them is the one picked.
        List<CouponItem> usable = run.call(UserService.INSTANCE.getCouponList(0, 1)).data;
        // the pay screen's intent: the usable and unusable coupons as JSON
        Intent intent = new Intent(run.app, SelectCouponActivity.class).putExtra("type", 1)
                .putExtra("canuse_data", new Gson().toJson(usable)).putExtra("cannotuse_data", "[]");

        Activity select = run.start(intent);
        // Because the unusable list is empty, its title is hidden.
        assertEquals(View.GONE, select.findViewById(R.id.mUnUsableTitle).getVisibility());
        ((RecyclerView) select.findViewById(R.id.mRv1)).getChildAt(0).performClick();
        select.findViewById(R.id.mTvConfirm).performClick();
        // The picked coupon comes back as a serializable data extra in the result intent.
        CouponItem picked = (CouponItem) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals(usable.get(0).getId(), picked.getId());

        // The picker is reopened with the picked coupon's id. Tapping that coupon again drops the
        // choice, so the result intent carries no data.
        Activity again = run.start(intent.putExtra("id", picked.getId()));
        ((RecyclerView) again.findViewById(R.id.mRv1)).getChildAt(0).performClick();
        again.findViewById(R.id.mTvConfirm).performClick();
        assertFalse(shadowOf(again).getResultIntent().hasExtra("data"));
    }

    @Test
    public void followsAndFavouritesAreListedAndCancelled() {
        run.logIn("13800000001");
        // what the follow buttons of a quotation and of a brand sku send
        run.call(IndexService.INSTANCE.change_follow_status("s1"));
        // Sets up one quotation follow (s1) and one brand sku favourite (bs1) through the service.
        run.call(IndexService.INSTANCE.changeBrandCollectionState("bs1"));
        Activity follows = open(me(), R.id.ll_follow);
        RecyclerView followed = follows.findViewById(R.id.mFollowRv);
        until(() -> AppRun.texts(followed).contains("红富士(80# 纸箱10kg)"));
        // Cancel on the first row empties the follow list.
        followed.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        until(() -> AppRun.texts(followed).contains("没有相关数据"));

        // mTvTitle2 switches the screen to the brand favourites list.
        follows.findViewById(R.id.mTvTitle2).performClick();
        RecyclerView brands = follows.findViewById(R.id.mBrandRv);
        until(() -> AppRun.texts(brands).contains("山间红富士 80# 5kg礼盒"));
        // mTvMode enters edit mode and its label reads 完成. Cancelling with no row selected only
        // shows a toast.
        follows.findViewById(R.id.mTvMode).performClick();
        assertEquals("完成", ((TextView) follows.findViewById(R.id.mTvMode)).getText().toString());
        follows.findViewById(R.id.mTvCancel).performClick();
        run.idle(50);
        assertEquals("请选择要取消收藏的商品", ShadowToast.getTextOfLatestToast());
        // With the row selected, cancel removes it.
        brands.getChildAt(0).performClick();
        follows.findViewById(R.id.mTvCancel).performClick();
        until(() -> AppRun.texts(brands).contains("没有相关数据"));
        // Both the favourites and the follows are now empty on the server too.
        assertTrue(run.call(IndexService.INSTANCE.getBrandCollectionList()).data.isEmpty());
        assertTrue(run.call(IndexService.INSTANCE.get_follow_list()).data.isEmpty());
    }

    private Activity me() {
        run.logIn("13800000001");
        Activity screen = run.mainScreen();
        screen.findViewById(R.id.ll_me).performClick();
        Activity main = screen;
        until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户0001")); // the profile has loaded
        return screen;
    }

    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity next = run.next(from, 3000);
        // The condition never holds, so this pauses a full second after the new screen starts
        // before returning it.
        run.waitFor(1000, () -> false);
        return next;
    }

    private static List<String> texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    private void until(BooleanSupplier done) {
        // Fails the test when the condition is still false after 5000 ms.
        assertTrue(run.waitFor(5000, done));
    }
}
