/*
 * Builds one ImageView per URL when the pager asks for a page and removes it when the pager drops
 * it; the view itself is the page key. A tap on any page dismisses the dialog passed in.
 */
package cn.solsarex.android.saas.duomaishengxian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solsarex.android.saas.duomaishengxian.ui.view.FullScreenDialog;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages through photo URLs in a full-screen dialog; tapping a photo closes the dialog.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private List<String> mImgs;
    private Context mContext;
    private FullScreenDialog mDialog;

    public PhotoPagerAdapter(List<String> imgs, Context context, FullScreenDialog dialog) {
        mImgs = imgs;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        return mImgs == null ? 0 : mImgs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the ImageView as the key, so identity is the whole check.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the URL asynchronously into the view, tied to mContext's lifecycle.
        Glide.with(mContext).load(mImgs.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog must be non-null, as every page calls it.
                mDialog.dismiss();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so removing it undoes that add.
        container.removeView((View) object);
    }
}
