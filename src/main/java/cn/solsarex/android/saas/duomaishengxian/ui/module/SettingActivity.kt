/*
 * Settings screen under a transparent status bar. Back closes it, and two rows open the account
 * security screen and the about screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R

import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        calculateViewHeight(mStatusView)

        mViewBack.setOnClickListener {
            finish()
        }
        // Unlike back, these rows keep this screen on the stack, so returning from either one
        // lands here again.
        mViewAccountSecure.setOnClickListener {
            startActivity(Intent(this@SettingActivity, AccountSecureActivity::class.java))
        }
        mViewAbout.setOnClickListener {
            startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
        }
    }
}
