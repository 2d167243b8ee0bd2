/*
 * Walks through membership purchase, the price chart's non-member dialog and the verification
 * upload screens under Robolectric, each with a user logged in through run.logIn. Screens are
 * reached by tapping ids through open, which returns the next activity. until wraps run.waitFor
 * with a 5000 ms limit and fails the test if the condition never holds. Picked and captured photos
 * are real PNG files written by png and handed to the screens with receiveResult. FdImageDecoder
 * is registered in @Config so that image views showing those files can decode them. Each test owns
 * an AppRun whose backend is stopped after it.
 */
package cn.solsarex.android.saas.duomaishengxian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.solsarex.android.saas.duomaishengxian.AppRun;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RequestVerifyActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UploadVerifyActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.VerifyInfoActivity;

/** VIP membership (buy, history) and verification (upload the documents). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VipVerifyJobTest.FdImageDecoder.class)
public class VipVerifyJobTest {

    /**
     * ImageView.setImageURI decodes a picked file through a file descriptor, which Robolectric's legacy
     * ImageDecoder does not read on SDK 34+ (it answers null): read the bytes and decode those instead.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
                throws IOException {
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return nCreate(bytes, 0, bytes.length, preferAnimation, src);
        }
    }

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.backend.stop();
    }

    @Test
    public void buyingMembershipGoesToWeChatPayButNobodyBecomesAMember() {
        // me() logs in and opens the profile tab. view_verify then opens the membership centre,
        // which is ready once the repay button shows its non-member text.
        Activity main = me();
        Activity center = open(main, R.id.view_verify);
        until(() -> "开通会员".equals(text(center, R.id.mTvRepay)));

        Activity request = open(center, R.id.mTvRepay);
        until(() -> texts(request).containsAll(List.of("开通会员", "月度会员", "30.00", "年度会员", "298.00")));
        RecyclerView fees = request.findViewById(R.id.mRv);
        // Child index 1 is the second fee row. The assertions below tie it to type 1 and the
        // 298.00 price on the pay screen.
        fees.getChildAt(1).performClick();

        Activity pay = open(request, R.id.mTvConfirm);
        assertEquals(1, pay.getIntent().getIntExtra("type", -1));
        assertEquals("微信支付 ¥298.00", text(pay, R.id.mTvPay));
        pay.findViewById(R.id.mTvPay).performClick();
        // The condition never holds, so this just lets the app run for 1500 ms. The false result
        // is ignored.
        run.waitFor(1500, () -> false);

        // no payment reaches the server: the user is still no member and has no membership record
        Activity again = open(main, R.id.view_verify);
        // The centre is opened again from main, which is still alive, so the membership state is
        // read fresh.
        until(() -> "开通会员".equals(text(again, R.id.mTvRepay)));
        Activity records = open(again, R.id.mViewRecord);
        until(() -> texts(records).contains("没有相关数据"));
    }

    @Test
    public void theNotAMemberDialogOfAPriceChartLeadsToMembership() {
        // With this user, the detail screen opened with type 2 and sku_id s1 shows the non-member
        // dialog.
        run.logIn("13800000001");
        Activity detail = run.start(new Intent(run.app, QuotationDetailActivity.class).putExtra("type", 2).putExtra("sku_id", "s1"));
        assertTrue(run.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite).performClick();
        // The invite button starts a page whose url begins with the backend's invite path. The
        // dialog is still the latest one afterwards, so tv_open is looked up on it next.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("url").startsWith(run.backend.url() + "/h5/page/invite/"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        assertTrue(run.next(detail, 3000) instanceof RequestVerifyActivity);
    }

    @Test
    public void idCardPhotosPickedFromTheAlbumAreUploadedAndShown() throws Exception {
        // The identification entry opens the status screen. With no verification on record, that
        // screen hands over to the upload form.
        Activity info = open(me(), R.id.me_identification);
        // no verification yet (70001): the upload form replaces the status page
        Activity form = run.next(info, 3000);
        // Asserting that the status screen is finishing shows that the form replaced it rather
        // than being stacked above it.
        assertTrue(info.isFinishing());

        form.findViewById(R.id.mViewSelectType).performClick();
        // Item 0 of the type list leads to the ID card screen.
        chooseItem(0); // 身份证
        Activity idCard = run.next(form, 3000);
        // Tapping upload with no photos shows the front-photo message first. Once the front photo
        // is set, the back-photo message shows, so the checks run in that order.
        assertEquals("你还未上传正面照", toastOf(idCard, R.id.mTvUpload));
        pickFromAlbum(idCard, R.id.mViewUploadFront, "front.png");
        assertEquals("你还未上传背面照", toastOf(idCard, R.id.mTvUpload));
        pickFromAlbum(idCard, R.id.mViewUploadBack, "back.png");
        idCard.findViewById(R.id.mTvUpload).performClick();
        // A successful upload finishes the ID card screen.
        assertTrue(run.waitFor(5000, idCard::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The result intent carries one URL per side, each under the backend's upload path.
        Intent photos = shadowOf(idCard).getResultIntent();
        for (String side : new String[]{"front", "back"}) {
            assertTrue(photos.getStringExtra(side).startsWith(run.backend.url() + "/img/upload-"));
        }
        // receiveResult hands the ID card result to the form, as onActivityResult would, using the
        // intent that started that screen.
        shadowOf(form).receiveResult(idCard.getIntent(), Activity.RESULT_OK, photos);
        // After ID card photos, the identification block is visible and the licence image is
        // hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.mViewIdentification).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.mImgLicense).getVisibility());
    }

    @Test
    public void formChecksEachFieldAndTheLicencePhotoComesFromTheCamera() throws Exception {
        // Mounted external storage makes getExternalFilesDir, used below for the camera file,
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run.logIn("13800000002");
        Activity form = run.start(new Intent(run.app, UploadVerifyActivity.class));
        // These are parallel arrays. Each round taps upload with field i still empty and expects
        // messages[i], then fills that field. Round 0, for example, runs with all four fields
        // empty and expects the name message, so the form checks name, shop name, contact and
        // phone in that order.
        String[] messages = {"请输入真实姓名", "请输入店铺名称", "请输入联系人", "请输入联系电话"};
        int[] fields = {R.id.mEtvName, R.id.mEtvShopName, R.id.mEtvContactName, R.id.mEtvPhone};
        String[] values = {"张三", "鲜果店", "李四", "13900000000"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(messages[i], toastOf(form, R.id.mTvUpload));
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }

        form.findViewById(R.id.mViewSelectType).performClick();
        chooseItem(1); // 营业执照: the camera
        // Choosing item 1 starts an image-capture intent instead of the album picker.
        Intent capture = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // With all four text fields filled, the licence photo is the only missing item.
        assertEquals("请上传营业执照", toastOf(form, R.id.mTvUpload));

        // the camera writes the picture where the app asked it to
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written in the external pictures directory under the last path segment of
        // EXTRA_OUTPUT. This assumes the app's output URI points into that directory.
        png(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        // The result carries no data intent, because the app reads the picture from the file it
        // asked the camera to write.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(run.waitFor(5000, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // A short idle after the toast lets the view visibilities update before they are checked.
        run.idle(100);
        assertEquals(View.VISIBLE, form.findViewById(R.id.mImgLicense).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.mViewIdentification).getVisibility());

        // the complete form is sent and the status page then shows it
        form.findViewById(R.id.mTvUpload).performClick();
        // Sending the complete form finishes it. A freshly started status screen then has to show
        // the name and phone just entered.
        until(form::isFinishing);
        Activity info = run.start(new Intent(run.app, VerifyInfoActivity.class));
        until(() -> texts(info).containsAll(List.of("张三", "13900000000")));
    }

    /**
     * Logs in, opens the main screen and switches to the me tab. It returns once the profile text
     * has loaded, which is the starting point of the membership and identification tests.
     */
    private Activity me() {
        run.logIn("13800000001");
        Activity screen = run.mainScreen();
        screen.findViewById(R.id.ll_me).performClick();
        Activity main = screen;
        until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户0001")); // the profile has loaded
        return screen;
    }

    /**
     * Taps the view and takes the activity that follows within 3000 ms. It then lets the app run
     * for another 1000 ms, ignoring the false result, before returning it.
     */
    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity next = run.next(from, 3000);
        run.waitFor(1000, () -> false);
        return next;
    }

    /**
     * Taps the view, idles 50 ms and returns the latest toast overall. A tap that shows no toast
     * therefore yields the earlier one.
     */
    private String toastOf(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Precondition: the latest dialog is a support AlertDialog with a list. Position and id are
     * both which.
     */
    private static void chooseItem(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Taps the photo slot, picks "从相册选择" and answers the system picker with a small image. */
    private void pickFromAlbum(Activity screen, int slot, String name) throws Exception {
        // The slot tap opens the photo source list, and item 1 is the album option.
        screen.findViewById(slot).performClick();
        chooseItem(1);
        // The album choice must start an ACTION_GET_CONTENT picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = png(new File(screen.getCacheDir(), name));
        // The answer carries a file URI to the PNG in the cache directory, as a picker's data
        // would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * Creates the parent directories, then writes an 8 by 8 RGB image through ImageIO and returns
     * the same file.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        // a real PNG (the Robolectric Bitmap writes no image bytes)
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /**
     * Fails the test if done is still false after 5000 ms.
     */
    private void until(BooleanSupplier done) {
        assertTrue(run.waitFor(5000, done));
    }
}
