/*
 * First-launch guide screen. Its start button stores is_first as false via SpUtils and then opens
 * MainActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.R

import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页（首次启动）
 */
class GuideActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        calculateViewHeight(mStatusView)

        mBtnStart.setOnClickListener {
            SpUtils.put("is_first", false)
            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            // Finishing after the start removes the guide from the back stack, so Back from
            // MainActivity does not return here.
            finish()
        }
    }
}
