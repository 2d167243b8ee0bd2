/*
 * Exercises the quotation screens against the test backend. This covers the quotation tab on the
 * main screen, the list opened with type 2 and its spec, sort and area popups, and the detail
 * screen with its membership gate, follow, news and share. It also covers search and the hot-buy
 * ranking. The static helpers look up views inside the QuotationFragment, because the main
 * screen's other tabs reuse the same ids. tapRow and tapText find targets by their visible text
 * and wait for asynchronous loads before clicking. The assertions compare shown texts with the
 * data the backend serves, so changing that data changes the expected strings here.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.QuotationFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressChooseActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationListActivity;

/** Quotation lists, quotation detail, market search, hot-buy ranking. */
@RunWith(RobolectricTestRunner.class)
public class QuotationJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void quotationTabListsPricesByLevelAndSendsLoggedOutUserToLogin() {
        Activity main = run.mainScreen();
        // ll_category switches main to the quotation tab. The list loads asynchronously, so the
        // test waits for a city name before reading rows.
        main.findViewById(R.id.ll_category).performClick();
        run.idle(300);
        run.waitFor(3000, () -> AppRun.texts(rows(main)).contains("杭州市"));
        List<String> skuRows = AppRun.texts(rows(main));
        // The default tab lists SKU rows. The first row's name, plus a city and a price among the
        // texts, show that SKU-level data was loaded.
        assertEquals(skuRows.toString(), "红富士(80# 纸箱10kg)", skuRows.get(0));
        assertTrue(skuRows.toString(), skuRows.contains("广州市") && skuRows.contains("78.0"));

        TabLayout tabs = quotation(main).findViewById(R.id.mTabLayout);
        // Tab 0 switches to the category level, so the rows become category names and the header
        // shows the category-list title.
        tabs.getTabAt(0).select();
        run.waitFor(3000, () -> AppRun.texts(rows(main)).contains("苹果"));
        assertEquals(AppRun.texts(rows(main)).toString(), "苹果", AppRun.texts(rows(main)).get(0));
        assertEquals("品类列表", ((TextView) quotation(main).findViewById(R.id.mTvName)).getText().toString());

        rows(main).getChildAt(0).performClick();
        // Opening a row while logged out starts the code login screen instead of the detail.
        assertEquals(LoginCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skuFilterRefusesASpecCombinationWithoutQuotationAndAppliesAnExistingOne() {
        // Type 2 is the SKU level, the same value the detail and hot-buy tests pass alongside
        // sku_id.
        Activity list = run.start(new Intent(run.app, QuotationListActivity.class).putExtra("type", 2));
        run.waitFor(3000, () -> rows(list).getChildCount() > 0);
        quotation(list).findViewById(R.id.mViewSelect).performClick();
        // The spec filter is a PopupWindow, so its views are found through the latest popup rather
        // than the activity.
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        View content = popup.getContentView();
        // The lists go category, then goods, then specs. Each list loads after the choice above
        // it, which is why tapRow waits for each label.
        tapRow(content.findViewById(R.id.rv_category), "柑橘");
        tapRow(content.findViewById(R.id.rv_good), "冰糖橙");
        RecyclerView specs = content.findViewById(R.id.rv_spec);
        run.waitFor(3000, () -> AppRun.texts(specs).contains("纸箱10kg"));

        // 60# with 纸箱10kg has no quotation, so confirm is refused. The popup stays open, and the
        // chip's text colour is checked against white.
        tapText(specs, "60#");
        tapText(specs, "纸箱10kg");
        content.findViewById(R.id.tv_confirm).performClick();
        run.idle(100);
        assertNotEquals(Color.WHITE, ((TextView) AppRun.withText(specs, "纸箱10kg")).getCurrentTextColor());
        assertTrue(popup.isShowing());

        // These taps leave 60# with 纸箱5kg chosen, a combination that has a quotation. Confirm then
        // narrows the list to that SKU and drops the red Fuji row.
        tapText(specs, "纸箱10kg");
        tapText(specs, "纸箱5kg");
        content.findViewById(R.id.tv_confirm).performClick();
        run.waitFor(3000, () -> AppRun.texts(rows(list)).contains("冰糖橙(60# 纸箱5kg)"));
        List<String> shown = AppRun.texts(rows(list));
        assertTrue(shown.toString(), shown.contains("冰糖橙(60# 纸箱5kg)") && !shown.contains("红富士(80# 纸箱10kg)"));
    }

    @Test
    public void sortAndAreaPopupsReorderAndNarrowTheList() {
        Activity list = run.start(new Intent(run.app, QuotationListActivity.class).putExtra("type", 2));
        run.waitFor(3000, () -> rows(list).getChildCount() > 0);
        // Sorting by average price from high to low puts the 85# SKU first. The fifth text in the
        // list (index 4) is its price, 88.0, so the order of texts in a row matters here.
        quotation(list).findViewById(R.id.mViewSort).performClick();
        tapRow(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.rv), "均价高到低");
        run.waitFor(3000, () -> AppRun.texts(rows(list)).get(0).equals("红富士(85# 纸箱10kg)"));
        assertEquals("88.0", AppRun.texts(rows(list)).get(4));

        // The area popup takes a province on the left and a city on the right. After confirm the
        // list drops other cities, and the count shows one chosen area.
        quotation(list).findViewById(R.id.mViewCity).performClick();
        View areas = shadowOf(run.app).getLatestPopupWindow().getContentView();
        tapRow(areas.findViewById(R.id.rv_left), "浙江省");
        tapRow(areas.findViewById(R.id.rv_right), "杭州市");
        areas.findViewById(R.id.tv_confirm).performClick();
        run.waitFor(3000, () -> !AppRun.texts(rows(list)).contains("广州市"));
        List<String> shown = AppRun.texts(rows(list));
        assertTrue(shown.toString(), shown.contains("杭州市") && !shown.contains("广州市"));
        assertEquals("1", ((TextView) quotation(list).findViewById(R.id.mTvAreaCount)).getText().toString());
    }

    @Test
    public void detailShowsPricesNonMemberChartFollowNewsAndShare() {
        // This account is logged in but is not a member, so prices are hidden and a membership
        // dialog appears.
        run.logIn("13800000001");
        Activity list = run.start(new Intent(run.app, QuotationListActivity.class).putExtra("type", 2));
        run.waitFor(3000, () -> rows(list).getChildCount() > 0);
        rows(list).getChildAt(0).performClick();
        Activity detail = run.next(list, 3000);
        assertTrue(detail instanceof QuotationDetailActivity);
        // mTvEmpty is filled only after the detail loads, so non-empty text marks that the load
        // has finished.
        run.waitFor(5000, () -> text(detail, R.id.mTvEmpty).length() > 0);

        assertEquals("红富士(80# 纸箱10kg)", text(detail, R.id.mTvName));
        assertEquals("广州市", text(detail, R.id.mTvCity));
        assertEquals("非会员用户，无法查看行情数据", text(detail, R.id.mTvEmpty));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertTrue(AppRun.texts(vip.getWindow().getDecorView()).contains("非会员用户无法查看\n请开通会员或邀请好友赚取权限"));
        vip.dismiss();

        // The 30-day range counts today as one of its 30 days, so it starts 29 days back. For
        // example, on day 30 of a month the range starts on day 1. Changing the range shows the
        // membership dialog again as a new instance, which is compared by identity with the first.
        detail.findViewById(R.id.mTvDay30).performClick();
        assertEquals(LocalDate.now().minusDays(29).toString(), text(detail, R.id.mTvStartDate));
        run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != vip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Following is checked twice: by the button label, and through a direct service call that
        // reads the backend's is_collect for s1.
        detail.findViewById(R.id.mTvFollow).performClick();
        run.waitFor(3000, () -> "已关注".equals(text(detail, R.id.mTvFollow)));
        assertEquals("1", run.call(IndexService.INSTANCE.getFollowState("s1")).data.is_collect());

        // The second tab lists news. The test waits for its rows, then looks for a known headline.
        detail.findViewById(R.id.mViewTab2).performClick();
        run.waitFor(3000, () -> AppRun.texts(detail.findViewById(R.id.mRv2)).size() > 0);
        assertTrue(AppRun.texts(detail.findViewById(R.id.mRv2)).contains("本周苹果行情平稳"));

        // Storage permission is granted up front so that share proceeds. The chosen platform is
        // then read back from the log under the ShareAction tag.
        shadowOf(run.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.mImgShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        run.idle(500);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("WEIXIN"));
    }

    @Test
    public void detailTitlePopupSwitchesFromSkuToItsCategory() {
        run.logIn("13800000001");
        // Opens the detail directly at SKU s4. Choosing 全部 in the title popup switches to the
        // SKU's category, whose detail hides the follow button.
        Activity detail = run.start(new Intent(run.app, QuotationDetailActivity.class).putExtra("type", 2).putExtra("sku_id", "s4"));
        run.waitFor(3000, () -> text(detail, R.id.mTvName).length() > 0);
        assertEquals("砂糖橘(小果)", text(detail, R.id.mTvName));

        detail.findViewById(R.id.mViewTitle).performClick();
        View content = shadowOf(run.app).getLatestPopupWindow().getContentView();
        tapRow(content.findViewById(R.id.rv_good), "全部");
        run.waitFor(3000, () -> "柑橘".equals(text(detail, R.id.mTvName)));
        assertEquals("柑橘", text(detail, R.id.mTvName));
        assertEquals(View.GONE, detail.findViewById(R.id.mTvFollow).getVisibility());
    }

    @Test
    public void searchFindsGoodsKeepsHistoryAndOpensTheirQuotation() {
        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_category).performClick();
        run.idle(500);
        quotation(main).findViewById(R.id.mViewSearch).performClick();
        Activity search = run.next(main, 3000);
        run.waitFor(3000, () -> AppRun.texts(search.findViewById(R.id.fg_hot_search)).size() > 0);
        // The hot searches are listed in the backend's order.
        assertEquals("[红富士, 砂糖橘, 巨峰]", AppRun.texts(search.findViewById(R.id.fg_hot_search)).toString());

        EditText box = search.findViewById(R.id.etv_search);
        // An empty search is refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(100);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // A term with no match shows the no-result view but is still kept in history, as the later
        // history check shows.
        box.setText("榴莲");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.waitFor(3000, () -> search.findViewById(R.id.view_no_result).getVisibility() == View.VISIBLE);

        box.setText("砂糖");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_result);
        run.waitFor(3000, () -> results.getChildCount() > 0);
        assertTrue(AppRun.texts(results).toString(), AppRun.texts(results).contains("砂糖橘"));
        // History is newest first: the last search leads, followed by the unmatched one.
        assertEquals("[砂糖, 榴莲]", AppRun.texts(search.findViewById(R.id.fg_history_search)).toString());

        // A goods result opens the detail at level 1, passing good_id rather than sku_id.
        results.getChildAt(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(QuotationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));
        assertEquals("g3", opened.getStringExtra("good_id"));
    }

    @Test
    public void hotBuyRanksSkusAndOpensTheirGoodsDetail() {
        Activity main = run.mainScreen();
        // The test waits for main's located city, because the hot-buy screen must show that same
        // city.
        run.waitFor(3000, () -> text(main, R.id.tv_city).equals("广州市"));
        main.findViewById(R.id.view_hot).performClick();
        Activity hot = run.next(main, 3000);
        RecyclerView ranking = hot.findViewById(R.id.mRv);
        run.waitFor(3000, () -> ranking.getChildCount() > 0);
        assertEquals("the city Home located", "广州市", text(hot, R.id.mTvCity));
        assertTrue(AppRun.texts(ranking).toString(), AppRun.texts(ranking).contains("红富士 80# 纸箱10kg"));

        ranking.getChildAt(0).performClick();
        Intent opened = shadowOf(hot).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("type", -1));
        assertEquals("s1", opened.getStringExtra("sku_id"));

        // The city is chosen through AddressChooseActivity's result. Feeding back 北京市 re-ranks the
        // list, so the first row changes.
        hot.findViewById(R.id.mViewCity).performClick();
        Intent chooser = shadowOf(hot).getNextStartedActivity();
        assertEquals(AddressChooseActivity.class.getName(), chooser.getComponent().getClassName());
        AddressItem beijing = new AddressItem();
        beijing.setId("1101");
        beijing.setName("北京市");
        shadowOf(hot).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("address", beijing));
        run.waitFor(3000, () -> AppRun.texts(ranking).get(0).equals("砂糖橘 中果"));
        assertEquals("北京市", text(hot, R.id.mTvCity));
        assertEquals(AppRun.texts(ranking).toString(), "砂糖橘 中果", AppRun.texts(ranking).get(0));
    }


    private static RecyclerView rows(Activity activity) {
        // This is the quotation list inside the quotation fragment, not a same-id list from
        // another tab.
        return quotation(activity).findViewById(R.id.mRv);
    }

    /** The quotation screen's view (the main screen's other tabs use the same view ids). */
    private static View quotation(Activity activity) {
        // Takes the first QuotationFragment that has a view. The test fails if there is none, for
        // example before the quotation tab has been opened.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof QuotationFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no quotation screen in " + activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of a popup list that shows the text, once the list has it. */
    private void tapRow(RecyclerView list, String label) {
        // Rows render asynchronously, so this waits up to 3000 ms. It then clicks the first row
        // whose texts include the label exactly.
        run.waitFor(3000, () -> AppRun.texts(list).contains(label));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                run.idle(300);
                return;
            }
        }
        throw new AssertionError(label + " not in " + AppRun.texts(list));
    }

    /**
     * Searches depth-first for a TextView whose text equals the label and stops at the first
     * match. It clicks the nearest ancestor that has a click listener, or the topmost view reached
     * if none has one. It returns false when nothing matches.
     */
    private boolean tapText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            run.idle(300);
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapText(g.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
