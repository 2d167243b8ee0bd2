/*
 * Puts header rows in front of an inner adapter by shifting positions: positions below the header
 * count are headers, and the rest go to the inner adapter at position minus that count. Header
 * view types are 1000000 plus the header index, which tells onCreateViewHolder which layout to
 * inflate.
 */
package cn.solsarex.android.saas.duomaishengxian.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header rows (a layout id and the data bound to it) in front of the rows of a wrapped adapter.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner adapters must not use view types in [1000000, 1000000 + header count), or those rows
     * would be built as headers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;

    private RecyclerView.Adapter mInnerAdapter;
    private List<Integer> mHeaderLayoutIds = new ArrayList<>();
    private List<Object> mHeaderDatas = new ArrayList<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_HEADER && viewType < BASE_ITEM_TYPE_HEADER + getHeaderViewCount()) {
            // Example: with two headers, type 1000001 inflates the second header's layout.
            int layoutId = mHeaderLayoutIds.get(viewType - BASE_ITEM_TYPE_HEADER);
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderViewCount()) {
            // The cast holds because header holders are created as ViewHolder in
            // onCreateViewHolder.
            onBindHeaderHolder((ViewHolder) holder, position, mHeaderLayoutIds.get(position), mHeaderDatas.get(position));
            return;
        }
        // Example: with two headers, position 5 binds inner position 3.
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }

    public int getHeaderViewCount() {
        return mHeaderLayoutIds.size();
    }

    public void addHeaderView(int layoutId, Object data) {
        // Both lists grow together, so index i in each belongs to header i; the adapter is not
        // notified here.
        mHeaderLayoutIds.add(layoutId);
        mHeaderDatas.add(data);
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);
}
