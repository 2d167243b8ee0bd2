/*
 * Exercises the news tab, opened by the ll_order button on the main screen, through its list, its
 * search screen and the article collection. Each test finds the tab's view through news, because
 * the main screen's tabs reuse view ids, then waits for rows from the backend and reads their text
 * with AppRun.texts. The collection test also acts as the article page would: it calls the collect
 * address itself with the web screen's cookie, then fires the JS bridge that the page's script
 * would call.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.NewsFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.module.NewsCollectionActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.saas.duomaishengxian.web.AndroidtoJs;

/** The news tab, an article, news search, and the article collection. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void newsTabListsArticlesAndOpensOneInTheWebScreen() {
        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_order).performClick();
        run.idle(300);
        // Looks up the list inside the news fragment, because a plain findViewById on the main
        // screen could reach a view with the same id in another tab.
        RecyclerView list = news(main).findViewById(R.id.mRv);
        run.waitFor(3000, () -> AppRun.texts(list).contains("冷链物流新规解读"));
        // The list text is the failure message, so a missing title shows what was loaded instead.
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("本周苹果行情平稳"));

        list.getChildAt(1).performClick();
        Activity web = run.next(main, 3000);
        assertTrue(web instanceof WebActivity);
        // The web screen loads the page of the tapped article, which for row 1 is n1.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/h5/news/n1"));
    }

    @Test
    public void searchNewsNeedsATermFindsArticlesAndKeepsHistory() {
        Activity main = run.mainScreen();
        main.findViewById(R.id.ll_order).performClick();
        run.idle(300);
        news(main).findViewById(R.id.mLlSearch).performClick();
        Activity search = run.next(main, 3000);
        EditText box = search.findViewById(R.id.mEtvSearch);
        // A search with an empty box must be refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.idle(100);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("葡萄");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.mRvResult);
        run.waitFor(3000, () -> results.getChildCount() > 0);
        // The exact list pins the result rows: a title, a line of comment and view counts, and the
        // footer saying no more results follow.
        assertEquals("[巨峰葡萄产区天气预警, 5评论  210浏览, 没有更多了]", AppRun.texts(results).toString());
        // The term just searched is now the only history entry.
        assertEquals("[葡萄]", AppRun.texts(search.findViewById(R.id.mFgHistorySearch)).toString());

        results.getChildAt(0).performClick();
        // A result opens the web screen with the article's address in the url extra.
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("/h5/news/n4"));

        // each later search shows its own results
        box.setText("产区");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.waitFor(3000, () -> AppRun.texts(results).contains("砂糖橘上市，产区价格小幅上涨"));
        // Both articles containing the term appear in the results.
        assertTrue(AppRun.texts(results).containsAll(List.of("砂糖橘上市，产区价格小幅上涨", "巨峰葡萄产区天气预警")));
        box.setText("冷链");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.waitFor(3000, () -> AppRun.texts(results).contains("冷链物流新规解读"));
        // A single result here shows that the previous search's rows were replaced, not added to.
        assertEquals("[冷链物流新规解读, 0评论  40浏览, 没有更多了]", AppRun.texts(results).toString());
    }

    @Test
    public void articleCollectedInItsPageShowsInTheCollectionUntilDeleted() throws Exception {
        run.logIn("13800000001");
        // The article opens in the web screen first, so its cookie is set before collectButton
        // reads it.
        Activity web = run.start(new Intent(run.app, WebActivity.class).putExtra("url", run.backend.url() + "/h5/news/n2"));
        Activity collection = run.start(new Intent(run.app, NewsCollectionActivity.class));
        RecyclerView list = collection.findViewById(R.id.mNewsRv);
        run.waitFor(2000, () -> false);
        // With an empty collection the edit toggle stays hidden.
        assertEquals(View.GONE, collection.findViewById(R.id.mTvMode).getVisibility());

        // what the article page does on its collect button: its own request, with the cookie the
        // web screen set, then the app's JS bridge
        String page = collectButton(run.backend.url() + "/h5/news/n2");
        assertTrue(page, page.contains("已收藏"));
        // The bridge is the object the web screen registered under androidProxy; calling
        // collectionChange on it does what the page's script would and makes the collection
        // reload.
        AndroidtoJs bridge = (AndroidtoJs) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("androidProxy");
        bridge.collectionChange();
        run.waitFor(3000, () -> AppRun.texts(list).contains("砂糖橘上市，产区价格小幅上涨"));

        collection.findViewById(R.id.mTvMode).performClick();
        // Pressing delete in edit mode with nothing selected only shows a toast.
        collection.findViewById(R.id.mTvCancel).performClick();
        run.idle(100);
        assertEquals("请选择要删除的文章", ShadowToast.getTextOfLatestToast());

        // Selecting the single row and deleting removes it from the screen and from the server, as
        // the final list request confirms.
        list.getChildAt(0).performClick();
        collection.findViewById(R.id.mTvCancel).performClick();
        run.waitFor(3000, () -> AppRun.texts(list).isEmpty());
        assertEquals(0, run.call(IndexService.INSTANCE.getCollectionNewsList(1, 20)).data.getList().size());
    }

    /**
     * Sends a GET to the article's collect address with the cookie CookieManager holds for that
     * article and answers the body decoded as UTF-8; getInputStream throws on an error status, so
     * a refused request fails the test, and try-with-resources closes the stream.
     */
    private static String collectButton(String articleUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(articleUrl + "/collect").openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(articleUrl));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }


    /** The news tab's view (the main screen's other tabs use the same view ids). */
    private static View news(Activity activity) {
        // Answers the first NewsFragment whose view exists and skips any without a view; finding
        // none fails with the activity named.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no news tab in " + activity);
    }
}
