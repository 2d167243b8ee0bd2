/*
 * Drives the app through its start sequence under Robolectric and checks what each screen ends up
 * showing. Each test builds its own AppRun and reads its expected data straight from IndexService
 * through run.call. It then launches the app, follows the screens with run.next, taps views by id
 * and polls conditions with run.waitFor. firstStartToMain is the shared path from the splash
 * through the guide to the main screen, and both update tests continue from it to the version
 * dialog. The is_first preference set through SpUtils before launch decides whether the splash
 * leads to the guide or to the splash ad.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AppVersion;
import cn.solsarex.android.saas.duomaishengxian.entity.News;
import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.GuideActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SplashAdActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import standin.StandInBackend;

/** Starting the app (splash, guide, splash ad, main screen) and the app update offered on start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppRun and its
     * own backend, which stop() shuts down.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // @After runs even when a test fails, so the backend never outlives its test. The extra
        // backend in the forced-update test is stopped separately in that test's finally block.
        run.backend.stop();
    }

    /**
     * Collects the texts found under the window's decor view. The lambdas below call this again on
     * each poll, so each poll sees the screen as it is at that moment.
     */
    private List<String> texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /**
     * With is_first unset, the launch lands on the splash, then the guide, then main. Each step
     * asserts the screen type, so a wrong route fails at the step where it goes wrong.
     */
    private Activity firstStartToMain() {
        Activity splash = run.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity guide = run.next(splash, 5000);
        assertTrue(guide instanceof GuideActivity);
        // Here the guide is left only through its start button.
        guide.findViewById(R.id.mBtnStart).performClick();
        Activity main = run.next(guide, 5000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    @Test
    public void theLauncherRunsSplashGuideAndMainWithHomeData() {
        // The expected title comes from the same backend the app will call, so the assertion
        // follows whatever data that backend serves.
        News top = run.call(IndexService.INSTANCE.getTopNews()).data;

        Activity main = firstStartToMain();

        // Home data arrives asynchronously, so the check is polled. waitFor returns a boolean, and
        // it has to be asserted to fail the test.
        assertTrue("home shows the pinned news", run.waitFor(5000, () -> texts(main).contains(top.getTitle())));
        ViewPager banner = main.findViewById(R.id.vp_ad);
        // Worked number: two banners plus one copy at each end gives 2 + 2 = 4 adapter pages.
        assertEquals("two banners, padded at both ends for the loop", 4, banner.getAdapter().getCount());
        assertTrue("home shows the located city", run.waitFor(3000, () -> texts(main).contains("广州市")));
        // The getter's default is true, so reading false proves that the app wrote the flag during
        // this first start.
        assertFalse("the guide shows once", SpUtils.getBoolean("is_first", true));
        assertFalse("the system config is kept", SpUtils.getString("system_config").isEmpty());
    }

    @Test
    public void aLaterStartShowsTheSplashAdOnceThenGoesStraightToMain() {
        // With the guide marked as seen, the splash leads to the splash ad instead.
        SpUtils.put("is_first", false);

        Activity ad = run.next(run.launch(), 8000);
        assertTrue(ad instanceof SplashAdActivity);
        ad.findViewById(R.id.mTipTv).performClick();
        // Tapping mTipTv leaves the ad for the main screen within 1000 ms.
        assertTrue(run.next(ad, 1000) instanceof MainActivity);

        // A second launch in the same test, right after the ad was shown.
        Activity again = run.next(run.launch(), 8000);
        assertTrue("within 180 s of the ad the splash skips it", again instanceof MainActivity);
    }

    @Test
    public void tappingTheSplashAdOpensItsLink() {
        SpUtils.put("is_first", false);
        // Takes the link of the first entry of the backend's splash ad list. get(0) throws if that
        // list is empty.
        String link = run.call(IndexService.INSTANCE.getSplashAd()).data.get(0).getUrl();

        Activity ad = run.next(run.launch(), 8000);
        ad.findViewById(R.id.mAdImg).performClick();

        Activity web = run.next(ad, 1000);
        assertTrue(web instanceof WebActivity);
        assertEquals(link, web.getIntent().getStringExtra("url"));
    }

    @Test
    public void anOtherVersionIsOfferedAndADownloadThatIsNoSignedApkIsRefused() {
        // Setting the installed versionName through the shadow package manager makes it differ
        // from the backend's version, so the app offers an update.
        shadowOf(run.app.getPackageManager()).getInternalMutablePackageInfo(run.app.getPackageName()).versionName = "0.9.0";
        AppVersion latest = run.call(IndexService.INSTANCE.getLastVersion()).data;

        firstStartToMain();
        // This wait is not asserted. If no dialog appears, the getLatestDialog call below returns
        // null and the test fails there.
        run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = AppRun.texts(dialog.getWindow().getDecorView());
        // The dialog shows the version number with a "V" prefix.
        assertTrue(shown.contains("V" + latest.getVersionNumber()));
        assertTrue(shown.contains(latest.getUpdateNotes()));

        // The OK button starts the download. The test only checks that the expected failure toast
        // appears within 8000 ms.
        dialog.findViewById(R.id.view_version_ok).performClick();
        assertTrue(run.waitFor(8000, () -> "下载失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFailedDownloadOfAForcedUpdateClosesTheMainScreen() throws Exception {
        // Loads the backend's data file as JSON. It then sets appVersion to versionNumber 2.0.0
        // and isForce "1", which turns the offer into a forced update.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StandInBackend.DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("appVersion").addProperty("versionNumber", "2.0.0");
        data.getAsJsonObject("appVersion").addProperty("isForce", "1");
        // The changed data goes to a temp file, so the shared data file that other tests read is
        // left as it is.
        Path file = Files.createTempFile("forced-update", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        StandInBackend forced = StandInBackend.start(file);
        // The API_HOST property has to point RetrofitProvider at the second backend before
        // firstStartToMain launches the app.
        System.setProperty(RetrofitProvider.API_HOST, forced.url());
        try {
            Activity main = firstStartToMain();
            run.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.view_version_ok).performClick();

            // With a forced update, a failed download finishes the main screen. isFinishing is
            // polled for up to 8000 ms.
            assertTrue(run.waitFor(8000, main::isFinishing));
            assertEquals("下载失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block stops the second backend even when an assertion above fails.
            forced.stop();
        }
    }
}
