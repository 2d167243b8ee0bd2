/*
 * Fills each row with the name of the region a MeiTuanBean holds and passes that region to
 * Listener on tap.
 */
package cn.solsarex.android.saas.duomaishengxian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.MeiTuanBean;

import java.util.List;

/**
 * Region list of the area pickers: shows each region's name and hands the tapped region to the listener.
 */
public class MeituanAdapter extends CommonAdapter<MeiTuanBean> {
    private Listener mListener;

    public MeituanAdapter(Context context, int layoutId, List<MeiTuanBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, final MeiTuanBean meiTuanBean, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        // A bean without a region shows an empty name; a tap on it still reports its null region.
        tvName.setText(meiTuanBean.getCity() == null ? "" : meiTuanBean.getCity().getName());
        // Replaces the row click listener CommonAdapter set in onCreateViewHolder, so taps reach
        // Listener and not OnItemClickListener, while long clicks still go to OnItemClickListener.
        // Set on each bind, so it holds the bean now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(meiTuanBean.getCity());
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClick(AddressItem address);
    }
}
