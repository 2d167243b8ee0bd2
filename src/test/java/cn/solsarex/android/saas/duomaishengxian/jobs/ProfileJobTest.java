/*
 * Drives the profile screens of a logged-in user through the real activities under Robolectric and
 * checks each change against what the backend then reports. Each test logs in through the shared
 * AppRun harness, walks the UI with clicks followed by short looper runs, and waits on screen text
 * before asserting, because data loads asynchronously. Server state is read back through
 * IndexService, so a passing assertion means the edit actually reached the backend. The backend is
 * stopped after every test so the next one starts from its own data.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.CommentInfoActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UserInfoActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UserInfoNewActivity;

/** The profile from the Me tab's avatar, editing the nickname and the avatar, and the ratings the user received. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Every test logs in with this number; the expected default nickname ends in the same four
     * digits.
     */
    private static final String PHONE = "13800000271";

    /**
     * JUnit builds a new instance for each test method, so each test gets its own harness and
     * backend.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // Stopping here means a failed test cannot leave its backend running for the next one.
        run.backend.stop();
    }

    /**
     * The idle lets the main looper run what the click posted, such as toasts, dialogs and new
     * activities, before the caller asserts.
     */
    private void tap(View v) {
        v.performClick();
        run.idle(100);
    }

    /**
     * Casts to TextView, so the id must name a text view in this hierarchy or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view so any view in the activity's window is found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Goes through the app's service and not the screen, so assertions see what the backend
     * stored.
     */
    private UserInfo onServer() {
        return run.call(IndexService.INSTANCE.get_user_info()).data;
    }

    /**
     * Skips the Me tab and profile and opens the editor directly; waiting for the nickname makes
     * sure later taps act on a loaded screen.
     */
    private Activity profileEditor() {
        run.logIn(PHONE);
        Activity edit = run.start(new Intent(run.app, UserInfoActivity.class));
        run.waitFor(5000, () -> !text(edit, R.id.tv_nickname).isEmpty());
        return edit;
    }

    @Test
    public void theProfileShowsTheNicknameWhichTheUserChangesAndTheRatings() {
        // The returned user supplies the member number the edit screen must show.
        UserInfo user = run.logIn(PHONE);
        Activity main = run.mainScreen();
        tap(main.findViewById(R.id.ll_me));
        tap(main.findViewById(R.id.img_avatar));
        Activity profile = run.next(main, 1000);
        assertTrue(profile instanceof UserInfoNewActivity);
        // waitFor can time out without failing, so the assertion that follows is what reports a
        // missing nickname.
        run.waitFor(5000, () -> "用户0271".equals(text(profile, R.id.tv_nickname)));
        assertEquals("用户0271", text(profile, R.id.tv_nickname));

        tap(profile.findViewById(R.id.view_edit));
        Activity edit = run.next(profile, 1000);
        assertTrue(edit instanceof UserInfoActivity);
        run.waitFor(5000, () -> !text(edit, R.id.tv_no).isEmpty());
        assertEquals(user.getZmdUserNo(), text(edit, R.id.tv_no));

        tap(edit.findViewById(R.id.ll_nickname));
        // The nickname row opens a dialog, and the latest dialog is the one to fill in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户0271", text(dialog.getWindow().getDecorView(), R.id.mtv_nickname));
        ((EditText) dialog.findViewById(R.id.mtv_nickname)).setText("鲜果铺");
        tap(dialog.findViewById(R.id.tv_edit_confirm));
        // Waits for both the dialog closing and the separate profile screen updating, since the
        // save and the reload are asynchronous.
        run.waitFor(5000, () -> !dialog.isShowing() && "鲜果铺".equals(text(profile, R.id.tv_nickname)));

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("鲜果铺", text(edit, R.id.tv_nickname));
        assertEquals("the profile screen reloads on the event", "鲜果铺", text(profile, R.id.tv_nickname));
        assertEquals("鲜果铺", onServer().getZmdName());

        // A user with no completed trades: a 5.0 star rating, zero counts and the empty-list view.
        tap(profile.findViewById(R.id.view_comment));
        Activity ratings = run.next(profile, 1000);
        assertTrue(ratings instanceof CommentInfoActivity);
        run.waitFor(5000, () -> !text(ratings, R.id.tv_star).isEmpty() && !text(ratings, R.id.tv_comment_total).isEmpty());
        assertEquals("鲜果铺", text(ratings, R.id.tv_nickname));
        assertEquals("5.0", text(ratings, R.id.tv_star));
        assertEquals("0", text(ratings, R.id.tv_taking_count));
        assertEquals("(0)", text(ratings, R.id.tv_comment_total));
        assertEquals("no ratings yet", View.VISIBLE, ratings.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        Activity edit = profileEditor();
        tap(edit.findViewById(R.id.ll_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mtv_nickname)).setText("");
        tap(dialog.findViewById(R.id.tv_edit_confirm));
        // Nothing should change here, so a fixed wait replaces a condition; it leaves time for a
        // request that should not be sent.
        run.idle(500);

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("用户0271", onServer().getZmdName());
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndBecomesTheAvatar() throws Exception {
        Activity edit = profileEditor();
        // Kept to prove the upload replaced the avatar rather than leaving it as it was.
        String before = onServer().getAvatarUrl();

        chooseFromAlbum(edit);
        IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // A successful result whose intent carries no data URI is what the app reports as a failed
        // pick.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
        run.idle(300);
        assertEquals("an empty pick is reported", "获取图片失败", ShadowToast.getTextOfLatestToast());

        chooseFromAlbum(edit);
        album = shadowOf(edit).getNextStartedActivityForResult();
        // The picked picture sits in the app's cache dir and is handed back as a file URI, as a
        // gallery would return it.
        File picked = picture(new File(edit.getCacheDir(), "picked.png"));
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the album result must start the crop activity next, under UCrop's request
        // code.
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        // the crop screen writes the square picture where it was asked to
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes a real image at the output path so the app finds a file to upload.
        picture(new File(out.getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        run.waitFor(5000, () -> {
            // The avatar may be null before the upload finishes, so the check guards against that.
            String now = onServer().getAvatarUrl();
            return now != null && !now.equals(before);
        });

        String after = onServer().getAvatarUrl();
        assertNotEquals(before, after);
        // The new URL must point into the backend's upload path, showing the cropped file was
        // uploaded.
        assertTrue(after, after.startsWith(run.backend.url() + "/img/upload-"));
    }

    private void chooseFromAlbum(Activity edit) {
        // The avatar opens a list dialog; item position 1 is the album choice, as the following
        // ACTION_GET_CONTENT check confirms.
        tap(edit.findViewById(R.id.img_avatar));
        AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
        items.getListView().performItemClick(null, 1, 1);
        run.idle(100);
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 40 by 40 solid green PNG is enough for the crop and upload path; the parent folder is
        // created first so the stream can open.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
