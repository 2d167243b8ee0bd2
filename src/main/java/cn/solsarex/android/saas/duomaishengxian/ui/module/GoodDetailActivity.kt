/*
 * Hosts a GoodDetailFragment that receives the good and sku ids from the intent, and switches
 * behaviour on the "type" extra. Type 2 resets the shared cart state in CartInfoManager. Other
 * types reuse the stored delivery address and pass its id to the fragment. When the fragment
 * confirms, the item is merged into the shared temporary cart list. Types 0 and 1 then broadcast a
 * CartChange and close this page, and every other type opens BuyRequestActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.CartInfoManager
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CartChange
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.GoodDetailFragment
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil

import org.greenrobot.eventbus.EventBus

/**
 * 商品详情页面
 */
class GoodDetailActivity : FullScreenActivity() {

    private var mAddress: DeliveryAddressItem? = null
    private var mType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_good_detail2)

        val skuId = intent.getStringExtra("sku_id")
        val goodId = intent.getStringExtra("good_id")

        // A missing "type" extra defaults to 0.
        mType = intent.getIntExtra("type", 0)
        if (mType == 2) {
            // In type 2, mAddress stays null, so the fragment receives a null delivery address id.
            CartInfoManager.getInstance().mAddress = null
            CartInfoManager.getInstance().mCartTempList.clear()
        } else {
            mAddress = CartInfoManager.getInstance().mAddress
        }


        val tempFragment = GoodDetailFragment()
        val bundle = Bundle()
        bundle.putString("good_id", goodId)
        bundle.putString("sku_id", skuId)
        // The safe call passes null when no address is stored.
        bundle.putString("delivery_address_id", mAddress?.id)
        tempFragment.arguments = bundle
        tempFragment.setListener(object : GoodDetailFragment.Listener {
            override fun onPreClick() {
                finish()
            }

            override fun onNextClick(data: OrderGoodItem) {
                var cartTempList = CartInfoManager.getInstance().mCartTempList
                // addItem returns the list to keep, and it is written back to the shared holder.
                CartInfoManager.getInstance().mCartTempList = CartInfoManager.getInstance().addItem(cartTempList, data)
                if (mType == 0 || mType == 1) {

                    if (mType == 1) {
                        // 关闭商品搜索页面
                        val activityList: List<Activity>? = CommonUtil.getAllActivitys()
                        // Any open activity whose localClassName contains "GoodSearchActivity" is
                        // finished, so this matches by substring rather than by exact class.
                        activityList?.forEach {
                            val className = it.localClassName
                            if (className.contains("GoodSearchActivity")) {
                                it.finish()
                            }
                        }
                    }

                    // The CartChange event is posted before finishing, so listeners hear of the
                    // new item as this page closes.
                    EventBus.getDefault().post(CartChange())
                    finish()
                } else {
                    // In this branch this activity stays open beneath BuyRequestActivity.
                    var intent = Intent(this@GoodDetailActivity, BuyRequestActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, tempFragment)
        transaction.commit()

    }

    private fun showCloseDialog() {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出我要采购")
                .setPositiveButton("退出") { dialog, _ ->
                    finish()
                }
                .setNegativeButton("继续采购") { dialog, _ ->

                }
                .create()
                .show()
    }
}
