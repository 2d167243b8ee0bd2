/*
 * Binds each element of mData to a row inflated from mLayoutId and leaves filling the views to
 * bindViewHolder. Clicks report only the adapter position, read when the tap happens, so the
 * listener must find the item itself.
 */
package cn.solsarex.android.saas.duomaishengxian.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list that inflates one item layout per row and reports row clicks by position.
 */
public abstract class HeadAndFooterAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private List<T> mData;
    private int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public HeadAndFooterAdapter(List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext comes from the parent, so it is null until the first row is created;
        // bindViewHolder always runs after that and can use it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or is not laid out yet, so the click
                // is dropped.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindViewHolder(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads it.
        return mData == null ? 0 : mData.size();
    }

    protected abstract void bindViewHolder(BaseViewHolder holder, T data, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
