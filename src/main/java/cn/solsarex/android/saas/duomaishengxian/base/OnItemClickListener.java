package cn.solsarex.android.saas.duomaishengxian.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click and long-click callbacks of a CommonAdapter row, with the row's item.
 */
public abstract class OnItemClickListener<T> {

    public abstract void onItemClick(ViewGroup parent, View view, T t, int position);

    public abstract boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
