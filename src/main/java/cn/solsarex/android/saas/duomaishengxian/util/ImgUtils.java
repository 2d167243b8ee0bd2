/*
 * Writes the bitmap as a full-quality JPEG named by the current time in milliseconds, then asks
 * the media scanner to index the file so the gallery lists it.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap into the app folder and adds it to the gallery.
 */
public class ImgUtils {

    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File file = new File(AppSpUtils.getAppExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            boolean isSuccess;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            // The stream is closed before scanning so the scanner reads the complete file. The
            // scan runs even when compress reported failure, and the method returns that report.
            // An IOException, such as one from a missing folder, returns false without scanning.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
