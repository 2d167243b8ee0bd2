/*
 * Lets the user pick delivery areas from two linked lists: provinces on the left and the chosen
 * province's cities on the right. The left list gets an extra "全国" row at index 0 and the right
 * list an extra "全部" row at index 0, both with id "0". Province data loads first, and then the
 * first real province's cities load on their own. Each tap on a city row adds or removes a
 * DeliveryAddressItem in mSelectList, which starts from the "area_list" extra. Confirm sends the
 * list back as "data" with RESULT_OK.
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
import butterknife.OnClick;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.AreaService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter2;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter3;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class RequestAreaActivity extends FullScreenActivity {
    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.rv_left)
    RecyclerView mRvLeft;
    @BindView(R.id.rv_right)
    RecyclerView mRvRight;
    /**
     * Selected areas, each a province id plus a city id; an empty city id means the whole
     * province. It is replaced by the incoming list when that extra is present.
     */
    private ArrayList<DeliveryAddressItem> mSelectList = new ArrayList<>();
    private List<AddressItem> mProvinceList = new ArrayList<>();
    /**
     * Each adapter wraps the list instance created just before it, so these lists must be changed
     * in place and never reassigned, or the views stop tracking them.
     */
    private CityAdapter2 mProvinceAdapter = new CityAdapter2(mProvinceList);
    private List<AddressItem> mCityList = new ArrayList<>();
    private CityAdapter3 mCityAdapter = new CityAdapter3(mCityList);
    /**
     * Id of the province whose cities were last requested; select-all and city toggles match
     * entries against it.
     */
    private String mParentId = "";
    private int mProvinceIndex = 0;//0为全国，1为省份1....

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_area);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        Intent intent = getIntent();
        // Null when the caller passed no "area_list", in which case the empty default list is
        // kept.
        ArrayList<DeliveryAddressItem> list = intent.getParcelableArrayListExtra("area_list");
        if (list != null) {
            mSelectList = list;
        }
        mRvLeft.setLayoutManager(new LinearLayoutManager(this));
        mRvLeft.setAdapter(mProvinceAdapter);
        mRvRight.setLayoutManager(new LinearLayoutManager(this));
        mRvRight.setAdapter(mCityAdapter);
        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mProvinceIndex = position;
                // Choosing "全国" empties the city list and clears every selection, so a nationwide
                // choice comes back as an empty list.
                if (position == 0) {
                    mCityList.clear();
                    mCityAdapter.notifyDataSetChanged();
                    mProvinceAdapter.setSelectIndex(0);
                    mSelectList.clear();
                } else {
                    mProvinceAdapter.setSelectIndex(position);
                    // The city list stays as it is until this province's response arrives and
                    // replaces it.
                    loadCityData(mProvinceList.get(position).getId());
                }
            }
        });
        mCityAdapter.setListener(new CityAdapter3.Listener() {
            @Override
            public void onChange(int index) {
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                }
                boolean isContain = false;
                // Toggles a whole-province entry. If the province id is "11" and {11, ""} is
                // already selected, tapping "全部" removes it, and tapping again adds it back.
                if (index == 0) {//全选
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSelectList.get(i).getMemProvince().equals(mParentId) && mSelectList.get(i).getMemCity().equals("")) {
                            isContain = true;
                            // The loop breaks right after removing, so only the first match goes
                            // and the shifted indexes are never read.
                            mSelectList.remove(i);
                            break;
                        }
                    }
                    if (!isContain) {
                        DeliveryAddressItem item = new DeliveryAddressItem();
                        item.setMemProvince(mProvinceList.get(mProvinceIndex).getId());
                        item.setMemProvinceText(mProvinceList.get(mProvinceIndex).getName());
                        item.setMemCity("");
                        mSelectList.add(item);
                    }
                } else {//单城市选
                    // Same toggle for one city, matched on both province id and city id.
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSelectList.get(i).getMemProvince().equals(mParentId) && mSelectList.get(i).getMemCity().equals(mCityList.get(index).getId())) {
                            isContain = true;
                            mSelectList.remove(i);
                            break;
                        }
                    }
                    if (!isContain) {
                        DeliveryAddressItem item = new DeliveryAddressItem();
                        item.setMemProvince(mProvinceList.get(mProvinceIndex).getId());
                        item.setMemProvinceText(mProvinceList.get(mProvinceIndex).getName());
                        item.setMemCity(mCityList.get(index).getId());
                        item.setMemCityText(mCityList.get(index).getName());
                        mSelectList.add(item);
                    }
                }
                // Gives the updated selection to the city adapter after every toggle.
                mCityAdapter.setSelectDatas(mSelectList);
            }
        });
        loadProvinceData();
    }

    private void loadProvinceData() {
        // Parent id "0" asks for the top level, which this screen shows as provinces.
        AreaService.INSTANCE.getArea("0", "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        // Cleared first so a reload does not duplicate rows. Null data leaves only
                        // the "全国" row.
                        mProvinceList.clear();
                        if (data != null) {
                            mProvinceList.addAll(data);
                        }
                        AddressItem item = new AddressItem();
                        item.setId("0");
                        item.setName("全国");
                        // Inserted after the server rows, which shifts them to positions 1..n.
                        // That is why mProvinceIndex 1 is the first real province.
                        mProvinceList.add(0, item);
                        mProvinceAdapter.notifyDataSetChanged();
                        // Only when at least one real province came back does it select it and
                        // load its cities; otherwise the right list stays empty.
                        if (mProvinceList.size() > 1) {
                            mProvinceIndex = 1;
                            mProvinceAdapter.setSelectIndex(1);
                            loadCityData(mProvinceList.get(1).getId());
                        }
                    }
                });
    }

    private void loadCityData(final String id) {
        // Set when the request is sent, not when it returns.
        mParentId = id;
        AreaService.INSTANCE.getArea(id, "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        mCityList.clear();
                        if (data != null) {
                            mCityList.addAll(data);
                        }
                        AddressItem item = new AddressItem();
                        item.setId("0");
                        item.setName("全部");
                        // This row's index 0 is what the city listener treats as select-all.
                        mCityList.add(0, item);
                        // Passes the province id and the current selection to the adapter after
                        // the list is refilled.
                        mCityAdapter.setParentId(id);
                        mCityAdapter.setSelectDatas(mSelectList);
                    }
                });
    }

    /**
     * The list is returned as it stands, which is empty after "全国" was chosen.
     */
    @OnClick({R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", mSelectList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
