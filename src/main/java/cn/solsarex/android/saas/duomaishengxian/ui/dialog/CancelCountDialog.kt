/*
 * Shows a bottom dialog that warns about cancelling an order and calls the listener only when the
 * user confirms. The dialog is shown at once, while a server request runs alongside it. When the
 * request succeeds, its result fills in the cancel-limit tip and today's cancel count, so until
 * then both texts show whatever the layout sets. Closing or cancelling just dismisses the dialog.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * 取消订单次数提醒
 */
class CancelCountDialog {
    companion object {
        fun showCancelOrderDialog(context: Context, listener: ConfirmListener) {
            val dialog = BottomDialog(context, true, true)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order, null)
            dialog.setView(view)
            val imgClose = view.findViewById<ImageView>(R.id.img_close)
            val tvCancel = view.findViewById<View>(R.id.tv_cancel)
            val tvConfirm = view.findViewById<View>(R.id.tv_confirm)
            val tvMaxCount = view.findViewById<TextView>(R.id.tv_max_count)
            val tvTodayCount = view.findViewById<TextView>(R.id.tv_today_cancel_count)
            // Reads data.activeCancelOrderCount and data.activeCancelOrderTip from the JSON body;
            // with a count of 2 the second text reads (今天已取消2次).
            UserService.loadCancelCount().subscribe(object : HttpObserver<ResponseBody>() {
                override fun onSucceed(result: ResponseBody?) {
                    val json = JSONObject(result!!.string())
                    val data = json.getJSONObject("data")
                    val activeCancelOrderCount = data.getInt("activeCancelOrderCount")
                    val maxCount = data.getString("activeCancelOrderTip")
                    tvMaxCount.text = maxCount
                    tvTodayCount.text = "(今天已取消${activeCancelOrderCount}次)"
                }
            })
            imgClose.setOnClickListener {
                dialog.dismiss()
            }
            tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            // Dismisses before notifying, so onConfirm runs after the dialog has been closed.
            tvConfirm.setOnClickListener {
                dialog.dismiss()
                listener.onConfirm()
            }
            dialog.show()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
