/*
 * Glide bitmap transformation that center-crops the source to the requested output size and then
 * rounds its corners by radius, using TransformationUtils and Glide's bitmap pool for both steps.
 */
package cn.solsarex.android.saas.duomaishengxian.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornerCenterCrop(val radius: Int = 0) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val centerCropBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, centerCropBitmap, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius is part of the cache key, so cached results for different radii stay apart; a
        // radius of 8 gives a key ending in ":8".
        messageDigest.update("cn.solsarex.android.saas.duomaishengxian.transform.RoundedCornerCenterCrop:$radius".toByteArray(Charsets.UTF_8))
    }

}
