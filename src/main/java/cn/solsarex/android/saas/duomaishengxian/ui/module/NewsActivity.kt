/*
 * Hosts a NewsFragment in container_news and passes need_back as true. The fragment is added only
 * on a fresh start, because after recreation the fragment manager restores the earlier one.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.NewsFragment

class NewsActivity : FullScreenActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_news)
    val fragment = NewsFragment()
    val args = Bundle()
    args.putBoolean("need_back", true)
    fragment.arguments = args
    if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container_news, fragment).commit()
  }
}
