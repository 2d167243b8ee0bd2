/*
 * Walks through three address levels in one list, province, then city, then area, and returns the
 * chosen AddressItem objects as the "province", "city" and "area" extras with RESULT_OK. Each tap
 * stores the position for the current level, advances mIndex and calls loadData, which asks
 * AreaService for the children of the item picked one level up. A successful response fills that
 * level's cache list and the shown list, and only then records the level in mShownIndex. The click
 * handler reads mShownIndex back, so each tap is read against the list on screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.AreaService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AreaAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市区的地址选择
 */

public class SelectAddressActivity extends FullScreenActivity {

    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.rv)
    RecyclerView mRv;

    /**
     * The level being requested. It runs ahead of mShownIndex while a load is pending.
     */
    private int mIndex = 0;//当前选择级别：0省 1市 2区
    private int mShownIndex = 0;//level whose list is currently on screen

    private List<AddressItem> mProvinceDatas = new ArrayList<>();
    private List<AddressItem> mCityDatas = new ArrayList<>();
    private List<AddressItem> mAreaDatas = new ArrayList<>();
    private List<AddressItem> mDatas = new ArrayList<>();
    private AreaAdapter mAdapter = new AreaAdapter(mDatas);

    /**
     * Positions picked at each level, which index into mProvinceDatas, mCityDatas and mAreaDatas
     * respectively.
     */
    private int position1 = 0;
    private int position2 = 0;
    private int position3 = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);

        mTitleView.setTitleText("选择省份");

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // After a failed or still pending load, mIndex is already one level ahead of the
                // screen. Resetting it makes the tap apply to the level actually shown. For
                // example, if cities failed to load and the user taps province 5, position1
                // becomes 5 and the cities are requested again.
                mIndex = mShownIndex;
                if (mIndex == 0) {
                    position1 = position;
                    mIndex = 1;
                    loadData();
                } else if (mIndex == 1) {
                    position2 = position;
                    mIndex = 2;
                    loadData();
                } else if (mIndex == 2) {
                    // At level 2 all three cache lists are filled, so the three stored positions
                    // pick the final items.
                    position3 = position;

                    Intent intent = new Intent();
                    intent.putExtra("province", mProvinceDatas.get(position1));
                    intent.putExtra("city", mCityDatas.get(position2));
                    intent.putExtra("area", mAreaDatas.get(position3));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        loadData();
    }

    private void loadData() {
        // getParentId runs now, with mIndex already advanced by the click, so the request names
        // the item picked one level up. "0" is used for the top level.
        AreaService.INSTANCE.getArea(getParentId(), "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> addressItems) throws Exception {
                        if (addressItems != null) {
                            // The branch reads mIndex when the response arrives. A null body
                            // leaves the title, the caches and mShownIndex unchanged.
                            if (mIndex == 0) {
                                mTitleView.setTitleText("选择省份");
                                mProvinceDatas.clear();
                                mProvinceDatas.addAll(addressItems);
                            } else if (mIndex == 1) {
                                mTitleView.setTitleText("选择城市");
                                mCityDatas.clear();
                                mCityDatas.addAll(addressItems);
                            } else if (mIndex == 2) {
                                mTitleView.setTitleText("选择地区");
                                mAreaDatas.clear();
                                mAreaDatas.addAll(addressItems);
                            }
                            mShownIndex = mIndex;
                            // mDatas is refilled in place because the adapter holds this very
                            // instance.
                            mDatas.clear();
                            mDatas.addAll(addressItems);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Returns the parent id for the level about to load: "0" for provinces, the chosen province's
     * id for cities and the chosen city's id for areas. Any other level falls back to "0".
     */
    private String getParentId() {
        if (mIndex == 0) {
            return "0";
        } else if (mIndex == 1) {
            return mProvinceDatas.get(position1).getId();
        } else if (mIndex == 2) {
            return mCityDatas.get(position2).getId();
        } else {
            return "0";
        }
    }

}
