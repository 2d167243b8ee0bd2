package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import java.util.function.BooleanSupplier;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AccountListActivity;

/**
 * J28 Bills. Bills come from paid orders and nothing is ever paid here, so every list is empty: the
 * tests cover the empty list, the date range rule and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class BillJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void emptyBillListFilteredByAMonthAfterAWrongDayRangeIsRefused() {
        Activity bills = open(me(), R.id.me_account);
        until(() -> AppRun.texts(bills.getWindow().getDecorView()).contains("没有相关数据"));

        Activity dates = open(bills, R.id.ll_date);
        dates.findViewById(R.id.mViewTab2).performClick();
        String today = LocalDate.now().toString();
        assertEquals(today, text(dates, R.id.tv_start_date));
        // the end date moved a year back, before the start
        dates.findViewById(R.id.tv_end_date).performClick();
        tapItemAbove(dates.findViewById(R.id.wv_year));
        assertTrue(text(dates, R.id.tv_end_date).compareTo(today) < 0);
        dates.findViewById(R.id.mTvConfirm).performClick();
        run.idle(50);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(dates.isFinishing());

        dates.findViewById(R.id.mViewTab1).performClick();
        dates.findViewById(R.id.mTvConfirm).performClick();
        assertTrue(dates.isFinishing());
        shadowOf(bills).receiveResult(dates.getIntent(), Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        run.waitFor(1000, () -> false);
        assertEquals(today.substring(0, 8) + "01至" + today, text(bills, R.id.tv_date));
        assertTrue(AppRun.texts(bills.getWindow().getDecorView()).contains("没有相关数据"));
    }

    @Test
    public void searchNeedsAWordAndKeepsItInTheHistory() {
        run.logIn("13800000003");
        Activity search = open(run.start(new Intent(run.app, AccountListActivity.class)), R.id.view_search);
        EditText box = search.findViewById(R.id.mEtvSearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(50);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("红富士");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> AppRun.texts(search.findViewById(R.id.mRvResult)).contains("没有相关数据"));
        assertEquals("红富士", SpUtils.getString("account_search_history", ""));
        assertTrue(AppRun.texts(search.findViewById(R.id.mHistoryView)).contains("红富士"));

        search.findViewById(R.id.mImgDelete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.mHistoryView).getVisibility());
        assertEquals("", SpUtils.getString("account_search_history", "x"));
    }

    /** Taps the wheel one item above its middle, as a user picks the previous value. */
    private void tapItemAbove(View wheel) {
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f - item;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run.idle(500);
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
        run.waitFor(1000, () -> false);
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void until(BooleanSupplier done) {
        assertTrue(run.waitFor(5000, done));
    }
}
