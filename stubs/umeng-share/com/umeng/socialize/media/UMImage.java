/* Stand-in for the Umeng share SDK's UMImage (not served): keeps the image address. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }
}
