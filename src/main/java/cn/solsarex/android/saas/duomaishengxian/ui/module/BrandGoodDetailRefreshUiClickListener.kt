/*
 * Makes the photo at the given index the selected one and has the activity redraw the photo
 * selection. Tapping the photo that is already selected does nothing.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuDetail

class BrandGoodDetailRefreshUiClickListener(private val index: Int, private val detail: BrandSkuDetail, private val activity: BrandGoodDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.mCurrentPhotoIndex == index)
            return
        activity.mCurrentPhotoIndex = index
        activity.setPhotoSelect(activity.mInfo?.photoList)
    }
}
