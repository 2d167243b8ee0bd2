/*
 * Shows the user's coupons in two swipeable tabs under a transparent status bar. The pager adapter
 * builds one CouponListFragment per page and passes that page's position to it as the
 * "coupon_type" argument. The tab layout takes its titles from the same mTitles array.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.CouponListFragment

import kotlinx.android.synthetic.main.activity_coupon_list.*

/**
 * 我的优惠券: goods coupons (coupon_type 0) and freight coupons (coupon_type 1), one tab each.
 */
class CouponListActivity : FullScreenActivity() {

    private val mTitles = arrayOf("商品券", "运费券")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        calculateViewHeight(mStatusView)

        mViewBack.setOnClickListener {
            finish()
        }

        mVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment = CouponListFragment()
                val bundle = Bundle()
                // The position is passed straight through as the type, so reordering mTitles would
                // pair each title with the other list.
                bundle.putInt("coupon_type", position)
                fragment.arguments = bundle
                return fragment
            }

            override fun getCount() = mTitles.size

            override fun getPageTitle(position: Int) = mTitles[position]
        }
        mTl.setupWithViewPager(mVp)
    }
}
