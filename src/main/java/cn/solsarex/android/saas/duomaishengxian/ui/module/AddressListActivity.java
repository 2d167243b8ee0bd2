/*
 * Shows the user's delivery addresses from UserService in a swipe-menu list where each row swipes
 * left to reveal a delete action. Adding or editing opens AddAddressActivity under one request
 * code, and any RESULT_OK from it reloads the list from the server. Deleting asks for
 * confirmation, calls the delete endpoint, and reloads on success. With the "type" extra set to 1
 * the screen acts as a picker: tapping a row returns that address as the "address" extra.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter2;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends FullScreenActivity {

    /**
     * Shared by reference with the adapter; loadData refills it in place and then notifies, so the
     * adapter always reads this same list.
     */
    private List<DeliveryAddressItem> mDatas = new ArrayList<>();

    private AddressAdapter2 mAdatper;

    private static final int REQUEST_ADD = 101;

    /**
     * 1 makes row taps return the address to the caller; the default 0 makes taps do nothing.
     */
    private int mType = 0;

    @BindView(R.id.swipe_list)
    SwipeMenuListView mListView;

    @BindView(R.id.view_status)
    View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        // initSwiper creates mAdatper, so it must run before loadData and before the adapter
        // listener below.
        initSwiper();
        loadData();

        mType = getIntent().getIntExtra("type", 0);

        mAdatper.setListener(new AddressAdapter2.Listener() {
            @Override
            public void onEditClick(int position) {
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                intent.putExtra("type", 1);
                // The cast selects the Parcelable overload of putExtra; the edit flow shares
                // REQUEST_ADD, so saving reloads the list.
                intent.putExtra("data", (Parcelable) mDatas.get(position));
                startActivityForResult(intent, REQUEST_ADD);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("address", (Parcelable) mDatas.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void loadData() {
        UserService.INSTANCE.getAddressList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<DeliveryAddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<DeliveryAddressItem> data) throws Exception {
                        // Cleared before the null check, so a null response leaves the list empty.
                        mDatas.clear();
                        if (data != null) {
                            mDatas.addAll(data);
                        }
                        mAdatper.notifyDataSetChanged();
                    }


                });
    }

    private void initSwiper() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // A single red delete item, 70dp wide after conversion to pixels.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.
                        parseColor("#F24443")));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(AddressListActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds; returning false lets the swipe menu
                // close after the click.
                switch (index) {
                    case 0:
                        showDeleteDialog(position);
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });

        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mAdatper = new AddressAdapter2(mDatas, this);
        mListView.setAdapter(mAdatper);


    }

    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("确认删除收货地址？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row's id is read when the user confirms, using the position captured
                        // at swipe time.
                        delete(mDatas.get(position).getId());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .create()
                .show();

    }

    /**
     * On success the list is reloaded from the server instead of removing the row locally.
     */
    private void delete(String id) {

        UserService.INSTANCE.deleteAddress(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("删除成功");
                        loadData();
                    }
                });

    }

    @OnClick({R.id.tv_add})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add) {
            startActivityForResult(new Intent(this, AddAddressActivity.class), REQUEST_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled add or edit leaves the list as it is, with no reload.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQUEST_ADD:
                loadData();
                break;
        }
    }
}
