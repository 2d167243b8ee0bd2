/*
 * Decodes an image twice: first only its bounds, to choose a sample size, then the downsampled
 * pixels, which are center-cropped to exactly width by height.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Thumbnails of image files.
 */
public class ImageUtils {

    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Width and height must be positive, since they divide. A 4000 by 3000 image asked at 200
        // by 200 gives min(20, 15) = 15. An image smaller than the target, or an unreadable one,
        // gives 0 or less and falls back to 1.
        int sampleSize = Math.min(options.outWidth / width, options.outHeight / height);
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
