/*
 * Shows the city quotation layout and does nothing else.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R

class CityQuotationActivity : FullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_quotation)
    }
}
