/*
 * Pages through StandardItem entries, one view per item with its first photo, a summary, a
 * selection tick and a stacked list of its attributes. mSelectIndex marks the ticked page, and
 * setSelectIndex stores it and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, that call makes the pager destroy every live page and rebuild it through
 * instantiateItem, which redraws the tick. Taps on the image, the tick and the summary go to
 * SelectListener with the page position, and the adapter never changes the selection by itself.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem;

import com.bumptech.glide.Glide;

import java.util.List;

public class StandardPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<StandardItem> mDatas;
    /**
     * Starts at 0, so the first page is ticked at first; there is no range check, and a value
     * outside 0 to count-1 leaves no page ticked.
     */
    private int mSelectIndex = 0;
    private SelectListener mListener;
    /**
     * Optional; when it is given it needs an entry for each page index, because getPageTitle reads
     * titles.get(position).
     */
    private List<String> titles;

    public StandardPagerAdapter(Context context,
                                List<StandardItem> datas,
                                List<String> titles) {
        mContext = context;
        mDatas = datas;
        this.titles = titles;
    }

    public void setSelectIndex(int position) {
        mSelectIndex = position;
        // Together with getItemPosition, this forces every live page to be rebuilt.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null data list yields zero pages.
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Null titles give each page an empty title.
        if (titles != null) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with no parent and added to the container at the end of this method.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_standard2, null);
        TextView descText = (TextView) view.findViewById(R.id.tv_desc);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ImageView selectImg = (ImageView) view.findViewById(R.id.img_select);
        final LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.list_container);

        StandardItem item = mDatas.get(position);

        // Only the first photo is loaded; with no photos the image view keeps what the layout
        // gives it.
        if (item.getPhotoList() != null &&
                item.getPhotoList().size() > 0) {
            Glide.with(mContext).load(item.getPhotoList().get(0)).into(imageView);
        }

        // The page whose index equals mSelectIndex shows select_yes and every other page shows
        // select_no.
        if (position == mSelectIndex) {
            selectImg.setImageResource(R.mipmap.select_yes);
        } else {
            selectImg.setImageResource(R.mipmap.select_no);
        }

        // Capturing the position stays correct because pages are rebuilt instead of moved whenever
        // the data changes.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImgClick(position);
                }
            }
        });

        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelect(position);
                }
            }
        });

        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDescClick(position);
                }
            }
        });

        descText.setText(item.getSummary());

        listContainer.removeAllViews();
        // getAttrs() is read on each pass and must not be null; each attribute adds one inflated
        // row with its title in name and its value in desc, at full width and wrapped height.
        for (int i = 0; i < item.getAttrs().size(); i++) {
            StandardItem.Customer customer = item.getAttrs().get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_inner, null);
            TextView nameText = (TextView) itemView.findViewById(R.id.name);
            TextView valuesText = (TextView) itemView.findViewById(R.id.desc);

            nameText.setText(customer.getTitle());
            valuesText.setText(customer.getValue());

            listContainer.addView(itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The pager expects the page to be attached here and the same view to be returned as its
        // key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    public void setSelectListener(SelectListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every notifyDataSetChanged recreates all live pages, which also starts their Glide image
        // loads again.
        return POSITION_NONE;
    }

    /**
     * Page taps reported to the host with the page position.
     */
    public interface SelectListener {
        void onSelect(int position);

        void onImgClick(int position);

        void onDescClick(int position);
    }

}
