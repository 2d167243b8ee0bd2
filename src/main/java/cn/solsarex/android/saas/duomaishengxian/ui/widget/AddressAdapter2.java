/*
 * Renders delivery addresses as list rows built from item_address, showing name, phone, the full
 * address, a default badge and an edit control. getView reuses a recycled row when one is offered,
 * looks its child views up again on every call and fills them from the item at that position. Taps
 * on the edit control go to the registered Listener with the row's position, and taps before
 * setListener is called are ignored.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;

import java.util.List;

public class AddressAdapter2 extends BaseAdapter {

    /**
     * Created once in the constructor from the given context and used for every new row.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Stored by reference and read on every call, so changes the caller makes show up on the next
     * redraw; a null list yields zero rows.
     */
    private List<DeliveryAddressItem> mDatas;
    private Context mContext;
    /**
     * Stays null until setListener is called.
     */
    private Listener mListener;

    public AddressAdapter2(List<DeliveryAddressItem> mDatas, Context context) {
        super();
        this.mDatas = mDatas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView or getItem for a
        // position.
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row still shows its old
            // item until every field below is overwritten.
            convertView = mLayoutInflater.inflate(R.layout.item_address, null);
        }
        TextView mNameText = (TextView) convertView.findViewById(R.id.tv_name);
        TextView mPhoneText = (TextView) convertView.findViewById(R.id.tv_phone);
        TextView mAddressText = (TextView) convertView.findViewById(R.id.tv_address);
        TextView mDefaultText = (TextView) convertView.findViewById(R.id.tv_default);
        View editView = convertView.findViewById(R.id.edit);

        DeliveryAddressItem addressItem = mDatas.get(position);

        mNameText.setText(addressItem.getName());
        mPhoneText.setText(addressItem.getPhone());
        // The parts are joined with no separator, so "A" + "B" + "C" + "12 Road" displays as
        // "ABC12 Road".
        mAddressText.setText(addressItem.getMemProvinceText() +
                addressItem.getMemCityText() +
                addressItem.getMemAreaText() +
                addressItem.getAddress());

        // Only the exact string "1" marks the default address; GONE hides the badge and frees its
        // space.
        if (addressItem.getIsdefault().equals("1")) {
            mDefaultText.setVisibility(View.VISIBLE);
        } else {
            mDefaultText.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the one from the row's earlier
        // position, so a recycled row reports its current position.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEditClick(position);
                }
            }
        });

        return convertView;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callback for edit taps; the position is the adapter index of the tapped row.
     */
    public interface Listener {
        void onEditClick(int position);
    }

}
