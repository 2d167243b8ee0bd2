/*
 * Shows the standards available for one SKU as tabs of a ViewPager and lets the user pick one
 * before moving on. setSku stores the SKU and the name and starts a request, and the request's
 * success callback fills mDatas and rebuilds the pager through refreshUi. The adapter's callbacks
 * update mCurrentSelectIndex, open a photo preview or show a description dialog. The next button
 * hands the SKU and the selected standard's id to the QualityListener, and the pre button only
 * notifies it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.PhotoPagerAdapter;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.FullScreenDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.StandardPagerAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodQualityFragment extends BaseFragment {
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tl)
    TabLayout mTl;
    @BindView(R.id.vp)
    ViewPager mVp;
    /**
     * Shared by the request callback, the adapter and onClick; each successful load clears and
     * refills it, and it is never replaced.
     */
    private List<StandardItem> mDatas = new ArrayList<>();
    private String mSku;
    private String mGoodName;
    /**
     * Index into mDatas of the chosen standard; it is reset to 0 whenever the pager is rebuilt or
     * emptied.
     */
    private int mCurrentSelectIndex = 0;
    private QualityListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_good_quality, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Each call issues a new request. Because the callback writes to bound views, the fragment's
     * view must exist by the time the response arrives.
     */
    public void setSku(String sku, String goodName) {
        this.mSku = sku;
        this.mGoodName = goodName;
        loadDatas();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.tv_next, R.id.tv_pre})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre:
                if (mListener != null) {
                    mListener.onPreClick();
                }
                break;
            case R.id.tv_next:
                // Next is ignored while no standards are loaded, which also keeps mDatas.get from
                // running on an empty list. With three items and the second one chosen, it sends
                // the id of mDatas.get(1).
                if (mListener != null && mDatas.size() > 0) {
                    mListener.onNextClick(mSku, mDatas.get(mCurrentSelectIndex).getId());
                }
                break;
        }
    }

    private void loadDatas() {
        GoodService.INSTANCE.getStandardList(mSku)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<StandardItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<StandardItem> data) throws Exception {
                        mTvGoodName.setText(mGoodName);
                        // A null result leaves the list empty, so refreshUi takes its empty branch
                        // and removes the adapter.
                        mDatas.clear();
                        if (data != null) {
                            mDatas.addAll(data);
                        }
                        refreshUi();
                    }
                });
    }

    private void refreshUi() {
        // Clears the pager when no standards were loaded.
        if (mDatas != null && mDatas.size() > 0) {
            // Titles are taken in list order, so tab i shows the title of mDatas.get(i).
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                titles.add(mDatas.get(i).getTitle());
            }
            StandardPagerAdapter adapter = new StandardPagerAdapter(getContext(), mDatas, titles);
            // A fresh list always starts with the first standard selected, and the new adapter is
            // told as well so its highlight matches.
            mCurrentSelectIndex = 0;
            adapter.setSelectIndex(mCurrentSelectIndex);
            mVp.setAdapter(adapter);
            mTl.setupWithViewPager(mVp);
            // Each callback receives a position in mDatas from the adapter.
            adapter.setSelectListener(new StandardPagerAdapter.SelectListener() {
                @Override
                public void onImgClick(int position) {
                    // The preview always opens at the first photo of that standard.
                    showPhotoViewPager(0, mDatas.get(position).getPhotoList());
                }

                @Override
                public void onSelect(int select) {
                    // Only a changed selection updates the adapter; tapping the already selected
                    // item does nothing.
                    if (mCurrentSelectIndex != select) {
                        mCurrentSelectIndex = select;
                        adapter.setSelectIndex(mCurrentSelectIndex);
                    }
                }

                @Override
                public void onDescClick(int position) {
                    showDescDialog(mDatas.get(position).getSummary());
                }
            });
        } else {
            // Resetting the index here means a later non-empty load starts from the first item.
            mCurrentSelectIndex = 0;
            mVp.setAdapter(null);
        }
    }

    private void showDescDialog(String desc) {
        View view = getLayoutInflater().inflate(R.layout.dialog_standard_desc, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView)view.findViewById(2131231741)).setText(desc);
        // The close view in the dialog layout dismisses the dialog.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing for a null or empty list, so no empty preview is opened.
     */
    protected void showPhotoViewPager(final int position, List<String> imgs) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        final FullScreenDialog dialog = new FullScreenDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_image_preview, null);
        ViewPager dialogViewPage = view.findViewById(R.id.dialog_viewpager);
        final LinearLayout indicatorView = view.findViewById(R.id.dialog_indicator);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(imgs, getContext(), dialog);
        dialogViewPage.setAdapter(photoPagerAdapter);
        dialogViewPage.setCurrentItem(position);
        // Dots are added only when there is more than one image, so a single image shows no
        // indicator.
        if (imgs.size() > 1) {
            // Each dot is 5dp square with a 5dp left margin, converted to pixels for the screen
            // density.
            int size = DensityUtil.dip2px(getContext(), 5.0F);
            int leftMargin = DensityUtil.dip2px(getContext(), 5.0F);
            for (int i = 0; i < imgs.size(); i++) {
                View dotView = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = leftMargin;
                dotView.setLayoutParams(params);
                if (i == position) {
                    dotView.setBackgroundResource(R.drawable.bg_dot_selected);
                } else {
                    dotView.setBackgroundResource(R.drawable.bg_dot_normal);
                }
                indicatorView.addView(dotView);
            }
            dialogViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Tracks which dot is lit. With three images opened at position 0, selecting page
                // 2 resets dot 0, lights dot 2 and stores 2.
                int currentIndex = position;

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    indicatorView.getChildAt(currentIndex).setBackgroundResource(R.drawable.bg_dot_normal);
                    indicatorView.getChildAt(i).setBackgroundResource(R.drawable.bg_dot_selected);
                    currentIndex = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Clicks on pre or next are ignored while no listener is set.
     */
    public void setListener(QualityListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the host that moves between steps; onNextClick receives the SKU and the id of
     * the chosen standard.
     */
    public interface QualityListener {
        void onPreClick();
        void onNextClick(String sku, String standardId);
    }
}
