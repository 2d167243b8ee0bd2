/*
 * Shrinks an image in three steps. It reads only the image's dimensions, picks a power-of-two
 * sample size, then decodes the smaller bitmap. It re-encodes the bitmap as JPEG, lowering the
 * quality until the result is at most 200 KB, and writes it to a new file in the app's external
 * storage directory. The new path is returned; if decoding or writing fails, the original path is
 * returned.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file for upload and writes the result as a new JPEG file.
 */
public class BitmapUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    private static final int MAX_SIZE_KB = 200;

    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills outWidth and outHeight without
        // loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            // A file that cannot be decoded is passed back unchanged.
            return filePath;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 10 from 90, never below 10. Sizes are compared in whole KB; for
        // example, 260 KB at 90 and then 190 KB at 80 stops at 80.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        // The timestamped name gives a new file on every call. Nothing here deletes earlier
        // results.
        File outFile = new File(AppSpUtils.getAppExternalStorageDirectory(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        }
        return outFile.getPath();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // The sample size doubles only while halving again still keeps both sides at or above the
        // limits. For 3000×4000 it becomes 2 (1500×2000), then 4 (750×1000), and stops because
        // 3000/8 = 375 is below 480; the result is 4. If the bounds could not be read, it stays 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
