/*
 * Displays the delivery details passed in the "logistics" extra, with no network request. It
 * copies the expected time, plate number, driver name, driver phone and departure time into the
 * views.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : FullScreenActivity() {

    private var mInfo: OrderItem.Logistics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics)
        calculateViewHeight(mStatusView)

        mInfo = intent.getSerializableExtra("logistics") as OrderItem.Logistics
        mInfo?.let {
            // The expected time is wrapped in the expected-delivery label text.
            mTvDate.text = "预计送达: ${it.expectTime}前"
            mTvPlateNumber.text = it.consignorPlateNumber
            mTvDriverName.text = it.consignorDriverName
            mTvDriveMobile.text = it.consignorDriverMobile
            mTvDepartureTime.text = it.consignorDepartureTime
        }
    }
}
