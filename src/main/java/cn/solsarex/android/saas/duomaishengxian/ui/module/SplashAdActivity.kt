/*
 * Shows the cached splash ad full screen with a countdown, then opens MainActivity. The time it is
 * shown is saved as "show_ad_date", which SplashActivity compares with its 180-second window.
 * initView decodes filesDir/advertise and starts mRunnable ticking once a second. Tapping the skip
 * area goes to MainActivity, tapping the image opens WebActivity with the saved link, and onPause
 * and back remove the pending tick.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import java.io.File

class SplashAdActivity : FullScreenActivity(), View.OnClickListener {


    /**
     * Set to true after the first onResume, so any later resume goes straight to MainActivity.
     */
    var canJump = false

    private var mApplication: SaasSalesApp? = null

    private var mHandler = Handler()
    /**
     * mRunnable decrements before it checks, so the label shows 4 down to 1, and navigation
     * happens on the fifth tick, about 5 s after the first post.
     */
    private var mCountDownSecond = 5//倒计时秒数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash_ad)

        //设置广告页面展示时间
        SpUtils.put("show_ad_date", System.currentTimeMillis())

        mApplication = application as SaasSalesApp

        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()

        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the countdown; the next onResume navigates instead of restarting it.
        mHandler.removeCallbacks(mRunnable)
    }

    private fun next() {
        if (canJump) {
            navigateToMain()
        } else {
            canJump = true
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this@SplashAdActivity, MainActivity::class.java)
        startActivity(intent)
        this@SplashAdActivity.finish()
        this@SplashAdActivity.overridePendingTransition(0,0)
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.mTipTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.mAdImg).setOnClickListener(this)

    }

    private fun initView() {
        // With no saved path, no countdown is posted.
        if (!TextUtils.isEmpty(SpUtils.getString("splash_ad_image"))) {
            findViewById<RelativeLayout>(R.id.mTipTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mAdImg).visibility = View.VISIBLE
            val file = File(filesDir, "advertise")
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)

            if (bitmap != null) {
                findViewById<ImageView>(R.id.mAdImg).setImageBitmap(bitmap)
                mHandler.postDelayed(mRunnable, 1000)
            } else {
                SpUtils.put("splash_ad_image", "")
                navigateToMain()
            }
        }
    }

    override fun onBackPressed() {
        mHandler.removeCallbacks(mRunnable)
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mTipTv->{
                mHandler.removeCallbacks(mRunnable)
                navigateToMain()
            }
            R.id.mAdImg->{
                mHandler.removeCallbacks(mRunnable)
                // The link was saved under this key by SplashActivity's download; it is empty if
                // none was found.
                val url = getSharedPreferences("user_config", Context.MODE_PRIVATE).getString("splash_ad_link_url", "")
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
                this@SplashAdActivity.finish()
                this@SplashAdActivity.overridePendingTransition(0,0)
            }
        }

    }


    internal var mRunnable:Runnable = object:Runnable{
        override fun run() {
            mCountDownSecond--
            if (mCountDownSecond <= 0) {
                navigateToMain()
            } else {
                findViewById<TextView>(R.id.mCountDownTv).text = "跳过${mCountDownSecond}S"
                mHandler.postDelayed(this, 1000)
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back and Home key-downs are reported as handled here instead of being passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
