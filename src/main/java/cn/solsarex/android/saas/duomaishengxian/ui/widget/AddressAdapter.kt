/*
 * Feeds an AdapterView with delivery addresses through the platform BaseAdapter. Each row shows
 * the name, the phone, a space-joined address and a default tag. Its edit button reports the row
 * position to the Listener registered with setListener.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem

import com.blankj.utilcode.util.LogUtils

class AddressAdapter(datas: List<DeliveryAddressItem>, context: Context) : BaseAdapter() {
    private val mDatas = datas
    private val mContext = context
    private var mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * Stays null until setListener is called, so the safe call ignores edit taps made before then.
     */
    private var mListener: Listener? = null

    override fun getItem(position: Int): Any {
        return mDatas[position]
    }

    override fun getItemId(position: Int): Long {
        // The row position doubles as the id, so ids shift when entries are added or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new item_address row with no parent.
        val view = mLayoutInflater.inflate(R.layout.item_address, null)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
        val tvAddress = view.findViewById<TextView>(R.id.tv_address)
        val edit = view.findViewById<View>(R.id.edit)
        val tvDefault = view.findViewById<TextView>(R.id.tv_default)
        val mDeliveryAddressItem = mDatas[position]
        LogUtils.d("position:" + position + ",id:" + mDeliveryAddressItem.id)
        tvName.text = mDeliveryAddressItem.name
        tvPhone.text = mDeliveryAddressItem.phone
        // Joins the three region texts and the street address with single spaces. For example,
        // "Zhejiang", "Hangzhou", "Xihu" and "1 Main St" become "Zhejiang Hangzhou Xihu 1 Main
        // St".
        tvAddress.text = mDeliveryAddressItem.memProvinceText + " " + mDeliveryAddressItem.memCityText + " " + mDeliveryAddressItem.memAreaText + " " + mDeliveryAddressItem.address

        // Only isdefault "1" shows the default tag; any other value hides it.
        if (mDeliveryAddressItem.isdefault == "1") {
            tvDefault.visibility = View.VISIBLE
        } else {
            tvDefault.visibility = View.GONE
        }
        edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtils.d("edit_id:" + mDatas[position].id)
                // Only the captured position is passed, so the receiver must map it back to an
                // entry itself.
                mListener?.onEditClick(position)
            }

        })
        return view
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onEditClick(position: Int)
    }
}
