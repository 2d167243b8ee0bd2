package cn.solsarex.android.saas.duomaishengxian.base;

import android.view.View;

/**
 * Row holder of CommonAdapter; caches the child views it has looked up, as BaseViewHolder does.
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
