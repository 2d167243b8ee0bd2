/*
 * Hosts two message tabs in a ViewPager linked to mTabLayout. initFragment fills mFragmentList and
 * mTitleList side by side, and MyPagerAdapter reads both by position, so page i shows fragment i
 * under title i. Both lists must be filled before the adapter is created, which is why
 * initFragment runs first in onCreate.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.PlatformMessageFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.ServiceMsgFragment
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : FullScreenActivity() {



    private val mTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<BaseFragment>()
    lateinit var mServiceFragment: ServiceMsgFragment
    lateinit var mPlatformFragment: PlatformMessageFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        calculateViewHeight(mStatusView)
        initFragment()
        var adapter = MyPagerAdapter(supportFragmentManager, mFragmentList, mTitleList)
        mVp.setAdapter(adapter)
        mTabLayout.setupWithViewPager(mVp)
        CommonUtil.reflex(mTabLayout, 50)

    }

    private fun initFragment() {
        mServiceFragment = ServiceMsgFragment()
        mFragmentList.add(mServiceFragment)
        mPlatformFragment = PlatformMessageFragment()
        mFragmentList.add(mPlatformFragment)

        // Titles are added in the same order as the fragments above: "服务通知" pairs with
        // mServiceFragment at index 0, and "平台通知" pairs with mPlatformFragment at index 1.
        mTitleList.add("服务通知")
        mTitleList.add("平台通知")
    }

    class MyPagerAdapter(
        fm: FragmentManager,
        private val mFragments: List<BaseFragment>,
        private val mTitles: List<String>
    ) :
        FragmentPagerAdapter(fm) {
        /**
         * Returns the instances built in initFragment rather than creating new ones.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        /**
         * The page count comes from mFragments alone, so a title list shorter than the fragment
         * list would make getPageTitle throw an index-out-of-bounds error.
         */
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
}
