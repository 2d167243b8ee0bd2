/*
 * Drives the app's push handling end to end by sending the broadcast its receiver is declared for,
 * carrying a kind (arrived or opened) and a JSON extras string. push() sends that broadcast.
 * open() sends the opened kind and returns the activity intent the receiver started. coldStart()
 * feeds that intent to a fresh splash launch, follows it to the main screen and returns the next
 * screen main starts. The badge test instead reads the newest badge-count broadcast, and each test
 * gets its own AppRun whose backend is stopped afterwards.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jpush.android.service.JPushMessageReceiver;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.jiguang.MyReceiver;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;

/**
 * Push notifications, delivered as the broadcast the app's receiver is declared for (the badge, and opening
 * a notification while the app is not running).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
        // mCount is static, so without this reset a count left by one test could carry into the
        // next one.
        MyReceiver.mCount = 0;
    }

    /** A push as it reaches the device: a broadcast to the receiver the manifest declares. */
    private void push(String kind, String extras) {
        // Title and content are fixed. Only the kind and the extras JSON vary between tests, and
        // the extras decide which screen the receiver targets.
        run.app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).addCategory(run.app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, kind).putExtra(JPushMessageReceiver.EXTRA_TITLE, "订单消息")
                .putExtra(JPushMessageReceiver.EXTRA_CONTENT, "您有一条新消息").putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras));
        run.idle(100);
    }

    /** Opens the notification; returns the intent the receiver starts. */
    private Intent open(String extras) {
        push(JPushMessageReceiver.KIND_OPENED, extras);
        // This is null if the receiver started nothing, and callers would then fail on
        // getComponent().
        return shadowOf(run.app).getNextStartedActivity();
    }

    /** Starts the app with the receiver's launch intent (splash, main); returns the screen main opens for it. */
    private Intent coldStart(Intent launch) {
        // Marks the first-run guide as done so the splash goes on to main. The badge test leaves
        // this unset and lands on the guide screen instead.
        SpUtils.put("is_first", false);
        Activity main = run.next(run.start(launch), 8000);
        assertTrue(main instanceof MainActivity);
        // A one-slot array lets the lambda store the intent it found, since a plain local cannot
        // be assigned inside a lambda.
        Intent[] opened = new Intent[1];
        // Main forwards the notification only after it has started, so this polls for up to 2000
        // ms rather than reading the next started activity once.
        run.waitFor(2000, () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void aMessageNotificationStartsTheAppThroughTheSplashAndOpensTheMessages() {
        Intent launch = open("{\"type\":\"0\"}");

        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("0", launch.getBundleExtra("notify_bundle").getString("type"));
        // While logged out, main sends the user to code login. The same launch intent reaches
        // MessageActivity once logIn has run.
        assertEquals(LoginCodeActivity.class.getName(), coldStart(launch).getComponent().getClassName());
        run.logIn("13800003401");
        assertEquals(MessageActivity.class.getName(), coldStart(launch).getComponent().getClassName());
    }

    @Test
    public void bothWebNotificationFormsOpenTheirPage() {
        String url = run.backend.url() + "/h5/page/promo";
        run.logIn("13800003401");

        // Type 8 carries the url inside targetId as a nested, escaped JSON string, while type 61
        // carries it as a plain url field. Both must open WebActivity with the same url extra.
        Intent byTarget = coldStart(open("{\"type\":\"8\",\"targetId\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}"));
        Intent byUrl = coldStart(open("{\"type\":\"61\",\"url\":\"" + url + "\"}"));

        for (Intent web : new Intent[]{byTarget, byUrl}) {
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(url, web.getStringExtra("url"));
        }
    }

    @Test
    public void arrivingNotificationsCountOnTheBadgeAndTheMainScreenClearsIt() {
        push(JPushMessageReceiver.KIND_ARRIVED, "{\"type\":\"0\"}");
        push(JPushMessageReceiver.KIND_ARRIVED, "{\"type\":\"5\"}");
        // Two arrivals give a badge of 2, taken from the latest badge broadcast.
        assertEquals(2, lastBadge());

        // With the first-run flag unset, launch leads to the guide. Its start button opens main,
        // which must zero both the receiver's count and the badge.
        Activity guide = run.next(run.launch(), 5000);
        guide.findViewById(R.id.mBtnStart).performClick();
        assertTrue(run.next(guide, 5000) instanceof MainActivity);

        assertEquals(0, MyReceiver.mCount);
        assertEquals(0, lastBadge());
    }

    /**
     * Scans broadcasts newest first so that the current badge wins over earlier updates. It
     * returns -1 when no badge broadcast was sent.
     */
    private int lastBadge() {
        List<Intent> sent = shadowOf(run.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
