/*
 * Hosts two order lists in a single container: OrderFragment on tab 0 and BrandOrderFragment on
 * tab 1. Switching tabs hides the other fragment and shows or adds the chosen one. The intent
 * picks the starting tab, passes "current_index" to that tab's fragment, and with "type" 1 makes
 * both back actions open MainActivity. On recreation, fragments already restored under their tags
 * are reused instead of being added again. The search button opens the search screen that matches
 * the current tab.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.BrandOrderFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.OrderFragment

import kotlinx.android.synthetic.main.activity_order_list_new.*

/**
 * 订单（自营和品牌商切换）
 */
class OrderListNewActivity : FullScreenActivity() {

    // 0 is the OrderFragment tab and 1 is the BrandOrderFragment tab. It starts from the
    // "tab_index" extra and is then changed by tab clicks.
    private var mCurrentTabIndex = 0
    private var mType = 0//为1时返回主页

    // Replaced in onCreate by the restored instance when there is saved state.
    private var mOrderFragment = OrderFragment()
    private var mBrandOrderFragment = BrandOrderFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list_new)
        calculateViewHeight(mStatusView)
        // After a restore, the FragmentManager has already re-added the fragments under these
        // tags. Without this lookup, fresh instances would be added on top of the restored ones.
        if (savedInstanceState != null) {
            (supportFragmentManager.findFragmentByTag("OrderFragment") as? OrderFragment)?.let { mOrderFragment = it }
            (supportFragmentManager.findFragmentByTag("BrandOrderFragment") as? BrandOrderFragment)?.let { mBrandOrderFragment = it }
        }

        mCurrentTabIndex = intent.getIntExtra("tab_index", 0)
        val index = intent.getIntExtra("current_index", 0)
        mType = intent.getIntExtra("type", 0)

        initFragment(index)
        initEvent()
    }

    // System back follows the same rule as mViewBack: with type 1 it opens MainActivity and closes
    // this screen.
    override fun onBackPressed() {
        if (mType == 1) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun initFragment(currentIndex: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putInt("current_index", currentIndex)
        // Only the starting tab's fragment receives "current_index", and only before it has been
        // added. The other fragment is later added by setFragmentSelected without arguments.
        if (mCurrentTabIndex == 0) {
            if (!mOrderFragment.isAdded) mOrderFragment.arguments = bundle
        } else {
            if (!mBrandOrderFragment.isAdded) mBrandOrderFragment.arguments = bundle
        }
        // Hides any fragment that is already added, such as restored ones, so that only the
        // starting tab's fragment is visible after the commit.
        hideAllFragment(transaction)
        when (mCurrentTabIndex) {
            0 -> {
                if (mOrderFragment.isAdded) {
                    transaction.show(mOrderFragment)
                } else {
                    transaction.add(R.id.fl_container, mOrderFragment, "OrderFragment")
                }
            }
            1 -> {
                if (mBrandOrderFragment.isAdded) {
                    transaction.show(mBrandOrderFragment)
                } else {
                    transaction.add(R.id.fl_container, mBrandOrderFragment, "BrandOrderFragment")
                }
            }
        }
        transaction.commit()
        setTabUi()
    }

    // Only added fragments can be hidden, so fragments that were never added are skipped.
    private fun hideAllFragment(transcation: FragmentTransaction) {
        if (mOrderFragment.isAdded) {
            transcation.hide(mOrderFragment)
        }
        if (mBrandOrderFragment.isAdded) {
            transcation.hide(mBrandOrderFragment)
        }
    }

    // The selected tab gets dark text and a VISIBLE indicator. The other tab gets grey text and an
    // INVISIBLE indicator, which keeps its layout space.
    private fun setTabUi() {
        if (mCurrentTabIndex == 0) {
            mTvTitle1.setTextColor(Color.parseColor("#363636"))
            mViewIndicator1.visibility = View.VISIBLE
            mTvTitle2.setTextColor(Color.parseColor("#aaaaaa"))
            mViewIndicator2.visibility = View.INVISIBLE
        } else {
            mTvTitle2.setTextColor(Color.parseColor("#363636"))
            mViewIndicator2.visibility = View.VISIBLE
            mTvTitle1.setTextColor(Color.parseColor("#aaaaaa"))
            mViewIndicator1.visibility = View.INVISIBLE
        }
    }

    private fun initEvent() {
        mViewBack.setOnClickListener {
            if (mType == 1) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
        mViewTab1.setOnClickListener {
            // A click on the tab that is already selected does nothing, so no transaction is
            // rerun.
            if (mCurrentTabIndex != 0) {
                mCurrentTabIndex = 0
                setTabUi()
                setFragmentSelected(0)
            }
        }
        mViewTab2.setOnClickListener {
            if (mCurrentTabIndex != 1) {
                mCurrentTabIndex = 1
                setTabUi()
                setFragmentSelected(1)
            }
        }
        // The search screen follows the current tab: order search for tab 0 and brand order search
        // for tab 1.
        mViewSearch.setOnClickListener {
            if (mCurrentTabIndex == 0) {
                val intent = Intent(this, OrderSearchActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, BrandOrderSearchActivity::class.java)
                startActivity(intent)
            }
        }
    }

    // Uses the same show-or-add step as initFragment but sets no arguments. A fragment added here
    // for the first time therefore has no "current_index".
    private fun setFragmentSelected(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragment(transaction)
        when (index) {
            0 -> {
                if (mOrderFragment != null) {
                    if (mOrderFragment.isAdded) {
                        transaction.show(mOrderFragment)
                    } else {
                        transaction.add(R.id.fl_container, mOrderFragment, "OrderFragment")
                    }
                }
            }
            1 -> {
                if (mBrandOrderFragment != null) {
                    if (mBrandOrderFragment.isAdded) {
                        transaction.show(mBrandOrderFragment)
                    } else {
                        transaction.add(R.id.fl_container, mBrandOrderFragment, "BrandOrderFragment")
                    }
                }
            }
        }
        transaction.commit()
    }
}
