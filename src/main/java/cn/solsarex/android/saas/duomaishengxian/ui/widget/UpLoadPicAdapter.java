/*
 * Shows selected image paths as thumbnails followed by one trailing tile for adding more.
 * getItemCount returns size+1 and getItemViewType returns 1 for the index equal to size, so
 * onCreateViewHolder inflates view_camera for that slot and item_upload_pic for each path. A tap
 * on the tile calls OnLastClickListener. A tap on a thumbnail's delete control removes that path
 * from the shared list, refreshes the whole adapter and then reports the position to
 * OnDeleteClickListener.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.ImageUtils;

import java.util.List;

public class UpLoadPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Shared with the caller by reference, so deletions here shrink the caller's list too.
     */
    private List<String> mDatas;

    private OnLastClickListener mListener;

    private OnDeleteClickListener mDeleteListener;

    public UpLoadPicAdapter(Context context, List<String> datas) {
        super();
        mContext = context;
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the trailing add tile and type 0 is a thumbnail row.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_camera, parent, false);
            return new UploadViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_pic, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 paths, positions 0 to 2 are type 0 and position 3 is type 1; with a null list
        // only position 0 exists, and it is the tile.
        if (mDatas == null || position == mDatas.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is computed again from the position rather than from the holder's class.
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onLastClick();
                    }
                }
            });
        } else {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Builds a thumbnail from the path at a 60dp by 60dp size, converted to pixels for the
            // screen's density.
            Bitmap bitmap = ImageUtils.getImageThumbnail(mDatas.get(position),
                    DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
            viewHolder.mPicImg.setImageBitmap(bitmap);

            viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; the full refresh that follows
                    // rebinds every row, so each delete control captures its new index.
                    mDatas.remove(position);
                    // Runs before the callback, so the listener sees the list already shortened.
                    notifyDataSetChanged();

                    if (mDeleteListener != null) {
                        mDeleteListener.onDeleteClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            // One slot more than the number of paths, for the trailing tile; a null list still
            // shows the tile.
            return mDatas.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Caches the thumbnail and delete views once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPicImg;

        private View mDeleteView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPicImg = (ImageView) itemView.findViewById(R.id.img);
            mDeleteView = itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * The tile needs no child lookups; onBindViewHolder sets its click handler on itemView.
     */
    class UploadViewHolder extends RecyclerView.ViewHolder {
        public UploadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLastClickListener {
        void onLastClick();
    }

    /**
     * Replaces any earlier tile listener; taps are ignored while it is null.
     */
    public void setOnLastClickListener(OnLastClickListener listener) {
        mListener = listener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Receives the index of the removed path after the list has been updated.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteListener = listener;
    }

}
