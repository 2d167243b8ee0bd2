/*
 * Opens the photo viewer through CommonUtil.showPhotoViewPager at the fixed image position, using
 * the adapter's image list and its fragment's context.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil

class PhotoClickListener(private val adapter:GoodDetailFragment.ImgPagerAdapter, private val position: Int): View.OnClickListener{

    override fun onClick(p0: View?) {
        CommonUtil.showPhotoViewPager(adapter.fragment.context,position,adapter.mList)
    }
}
