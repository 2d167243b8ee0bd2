package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.CouponListFragment

import kotlinx.android.synthetic.main.activity_coupon_list.*

/**
 * 我的优惠券
 */
class CouponListActivity : FullScreenActivity() {

    private var mCouponListFragment = CouponListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        calculateViewHeight(mStatusView)

        mViewBack.setOnClickListener {
            finish()
        }

        val bundle = Bundle()
        bundle.putInt("coupon_type", 0)
        mCouponListFragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fl_container, mCouponListFragment).commit()
    }
}
