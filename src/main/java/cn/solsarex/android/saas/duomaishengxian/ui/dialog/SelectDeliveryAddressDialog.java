/*
 * Shows a bottom dialog that lists the delivery addresses returned for the given SKU ids. Each row
 * can be swiped left to reveal a delete action, tapped to select it, or edited through the
 * adapter's edit callback. show() builds the view, and initSwiper() wires the swipe menu and
 * adapter before loadData() runs, so the adapter exists when the response arrives. Selecting,
 * editing or adding dismisses the dialog before calling the optional Listener. A confirmed delete
 * calls the service and reloads the whole list on success.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter2;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter4;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryAddressDialog {

    private BottomDialog mDialog;
    private Context mContext;
    /**
     * The same list object is handed to AddressAdapter4, and it is only ever cleared and refilled.
     * That way the adapter always renders the current rows after notifyDataSetChanged.
     */
    private List<DeliveryAddressItem> mDatas = new ArrayList<>();
    private SwipeMenuListView mListView;
    private AddressAdapter4 mAdatper;
    /**
     * SKU ids sent with the address query. The constructor replaces this initial empty list with
     * its argument.
     */
    private List<String> mSKuIds=new ArrayList<>();

    /**
     * Host callbacks. Every one of them is invoked only after the dialog has already been
     * dismissed.
     */
    public interface Listener {
        void onEditClick(DeliveryAddressItem entity);

        void onAddClick();

        void onItemClick(DeliveryAddressItem entity);
    }

    private Listener mListener;


    public SelectDeliveryAddressDialog(Context context,List<String> skuIds) {
        mContext = context;
        mSKuIds=skuIds;
    }

    public void show() {
        // Each call to show() creates a new dialog. It also recreates mListView and mAdatper, so
        // those fields always refer to the latest dialog.
        mDialog = new BottomDialog(mContext, true, true);


        View mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_select2, null);
        mListView = (SwipeMenuListView) mRoot.findViewById(R.id.swipe_list);
        View addView = mRoot.findViewById(R.id.view_add);
        // Must run before loadData(), because loadData's success callback calls
        // mAdatper.notifyDataSetChanged() and mAdatper is created inside initSwiper().
        initSwiper();
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onAddClick();
                }
            }
        });

        mDialog.setView(mRoot);
        mDialog.show();

        // The dialog appears with the current, initially empty, list. Rows fill in when the
        // request succeeds.
        loadData();

    }


    private void initSwiper() {
        // Every row gets the same single-item menu, so index 0 is the only menu index that can
        // occur.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem delete = new SwipeMenuItem(mContext);
                delete.setBackground(new ColorDrawable(Color.parseColor("#F24443")));
                // Converts 70 dp to pixels for the current screen density.
                delete.setWidth(DensityUtil.dip2px(mContext, 70));
                delete.setTitle("删除");
                delete.setTitleSize(14);
                delete.setTitleColor(Color.WHITE);
                menu.addMenuItem(delete);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, which asks for confirmation before anything is
                // removed.
                switch (index) {
                    case 0:
                        showDeleteDialog(position);
                        break;

                }
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });
        // Only a left swipe opens the delete menu.
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mAdatper = new AddressAdapter4(mDatas, mContext);
        mListView.setAdapter(mAdatper);
        // The adapter reports only a row position. The dialog resolves it to the matching entry in
        // mDatas before passing the entity on.
        mAdatper.setListener(new AddressAdapter2.Listener() {
            @Override
            public void onEditClick(int position) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onEditClick(mDatas.get(position));
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose canBuy is not "1" ignore taps and keep the dialog open.
                if ("1".equals(mDatas.get(position).getCanBuy())) {
                    mDialog.dismiss();
                    if(mListener!=null){
                        mListener.onItemClick(mDatas.get(position));
                    }
                }
            }
        });
    }

    /**
     * The position is captured when the confirmation opens. The id is read from mDatas at that
     * position only when "删除" is pressed.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("确认删除")
                .setMessage("确认删除收货地址？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(mDatas.get(position).getId());

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // The negative button has no action of its own; either button closes the AlertDialog.
        builder.create().show();
    }

    /**
     * On success the list is reloaded from the server instead of removing the row locally. On
     * failure nothing here runs, and the list stays as it was.
     */
    private void delete(String id) {
        UserService.INSTANCE.deleteAddress(id)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("删除成功");
                        loadData();
                    }
                });
    }

    /**
     * On success mDatas is cleared first and refilled only when data is non-null, so a null
     * response leaves an empty list.
     */
    private void loadData() {
        UserService.INSTANCE.getBrandAddressList(mSKuIds)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<List<DeliveryAddressItem>>() {

                    @Override
                    protected void onSucceed(@Nullable List<DeliveryAddressItem> data) throws Exception {
                        mDatas.clear();
                        if (data != null) {
                            mDatas.addAll(data);
                        }
                        mAdatper.notifyDataSetChanged();
                    }
                });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
