/*
 * Renders delivery addresses as list rows built from item_address2, showing the name as a label,
 * the full address, a default badge and a marker for addresses that cannot be used. It reuses
 * recycled rows and looks up child views again on each bind, in the same way as AddressAdapter2.
 * Edit taps are reported through AddressAdapter2.Listener, so one implementation can serve both
 * adapters.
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

public class AddressAdapter4 extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<DeliveryAddressItem> mDatas;
    private Context mContext;
    /**
     * Typed as AddressAdapter2.Listener because setListener takes that type; it stays null until
     * setListener is called.
     */
    private AddressAdapter2.Listener mListener;

    public AddressAdapter4(List<DeliveryAddressItem> mDatas, Context context) {
        super();
        // Kept by reference, so later changes the caller makes to the list appear on the next
        // redraw.
        this.mDatas = mDatas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; every field below is rewritten because
            // a reused row still holds its previous item.
            convertView = mLayoutInflater.inflate(R.layout.item_address2, null);
        }

        TextView labelText = (TextView) convertView.findViewById(R.id.tv_label);
        TextView mDefaultText = (TextView) convertView.findViewById(R.id.tv_default);
        TextView cannotUseText = (TextView) convertView.findViewById(R.id.tv_cannot_use);
        TextView mAddressText = (TextView) convertView.findViewById(R.id.tv_address);
        View editView = convertView.findViewById(R.id.edit);

        DeliveryAddressItem addressItem = mDatas.get(position);

        // The label shows the address name; this layout has no phone field.
        labelText.setText(addressItem.getName());
        // The four parts are joined with no separator, as in AddressAdapter2.
        mAddressText.setText(addressItem.getMemProvinceText() +
                addressItem.getMemCityText() +
                addressItem.getMemAreaText() +
                addressItem.getAddress());

        // Only the exact string "1" shows the default badge.
        if (addressItem.getIsdefault().equals("1")) {
            mDefaultText.setVisibility(View.VISIBLE);
        } else {
            mDefaultText.setVisibility(View.GONE);
        }

        // The constant comes first, so a null canBuy, like any value other than "1", shows the
        // cannot-use marker.
        if ("1".equals(addressItem.getCanBuy())) {
            cannotUseText.setVisibility(View.GONE);
        } else {
            cannotUseText.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so a recycled row reports its current position.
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

    public void setListener(AddressAdapter2.Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onEditClick(int position);
    }

}
