/*
 * Shows one account bill, identified by the "id" intent extra. onCreate binds views and requests
 * the bill detail. On success the result is stored in mInfo and refresh fills the views. If the
 * bill reports related bills, a second request fills mRelationDatas and reveals mViewRelate.
 * Tapping mViewRelate opens a bottom dialog listing those bills, and choosing one that is not the
 * current bill starts another instance of this activity for it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem;
import cn.solsarex.android.saas.duomaishengxian.entity.RelateListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AccountRelationAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailActivity extends FullScreenActivity {

    @BindView(R.id.statusView)
    View mStatusView;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.img_type)
    ImageView mImgType;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_orderno)
    TextView mTvOrderNo;
    @BindView(R.id.tv_business_no)
    TextView mTvBusinessNo;
    @BindView(R.id.tv_status_text)
    TextView mTvStatusText;
    @BindView(R.id.mViewRelate)
    View mViewRelate;

    /**
     * Bill id from the launching intent, null if the extra is absent, and then passed as is to
     * both requests.
     */
    private String mId;
    private AccountItem mInfo;

    /**
     * Related bills shown by the dialog; the dialog adapter is given this same list object, and
     * its contents are replaced, not appended, on each successful relation load.
     */
    private List<AccountItem> mRelationDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // Read before loadInfo, which sends it as the request key.
        mId = getIntent().getStringExtra("id");
        loadInfo();

        mViewRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the relation list arrives, or when the bill has none, a tap does nothing.
                if (mRelationDatas.size() > 0) {
                    showRelationDialog();
                }
            }
        });

    }

    private void showRelationDialog() {
        final BottomDialog dialog = new BottomDialog(this, true, true);
        View view = getLayoutInflater().inflate(R.layout.dialog_relate_account, null);
        dialog.setView(view);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recyclerView);
        View cancel = view.findViewById(R.id.cancel);
        rv.setLayoutManager(new LinearLayoutManager(this));
        AccountRelationAdapter adapter = new AccountRelationAdapter(mRelationDatas);
        rv.setAdapter(adapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item whose current flag is 1 is ignored. Any other closes the dialog and
                // opens a new detail screen stacked above this one, with that item's bill id as
                // its "id" extra.
                if (mRelationDatas.get(position).getCurrent() != 1) {
                    dialog.dismiss();
                    Intent intent = new Intent(AccountDetailActivity.this, AccountDetailActivity.class);
                    intent.putExtra("id", mRelationDatas.get(position).getBillId());
                    startActivity(intent);
                }
            }
        });

        dialog.show();
    }

    private void loadInfo() {
        UserService.INSTANCE.getAccountDetail(mId)
                .compose(ResponseTransformer.<AccountItem>transform())
                .compose(this.<AccountItem>bindUntilDestroy())
                .subscribe(new HttpObserver<AccountItem>() {
                    @Override
                    protected void onSucceed(@Nullable AccountItem item) throws Exception {
                        // A null body leaves mInfo unset, so refresh is skipped and the views keep
                        // their layout content.
                        if (item != null) {
                            mInfo = item;
                            refresh();
                        }
                    }
                });
    }

    private void refresh() {
        if (mInfo != null) {
            Glide.with(this)
                    .load(mInfo.getBillIcon())
                    .into(mImgType);

            mTvType.setText(mInfo.getBillTitle());
            mTvAmount.setText(mInfo.getBillMoneyText());
            // The status text is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            mTvStatusText.setText(Html.fromHtml(mInfo.getTradeStatusText()));
            mTvName.setText(mInfo.getFullGoodsName());
            mTvTime.setText(mInfo.getBillTimeText());
            mTvOrderNo.setText(mInfo.getOrderNumber());
            mTvBusinessNo.setText(mInfo.getTransactionId());

            // The relation request is made only when hasRelate is exactly 1; any other value
            // leaves mRelationDatas empty and the relate row unchanged.
            if (mInfo.getHasRelate() == 1) {
                getRelationList();
            }
        }

    }

    private void getRelationList() {
        UserService.INSTANCE.getAccountRelateList(mId)
                .compose(ResponseTransformer.<RelateListData>transform())
                .compose(this.<RelateListData>bindUntilDestroy())
                .subscribe(new HttpObserver<RelateListData>() {
                    @Override
                    protected void onSucceed(@Nullable RelateListData data) throws Exception {
                        // When the body or its list is null, both the list and the row's
                        // visibility stay as they were.
                        if (data != null && data.getRelateList() != null) {
                            mRelationDatas.clear();
                            mRelationDatas.addAll(data.getRelateList());
                            // An empty list hides the row, for example zero related bills gives
                            // GONE, while one or more makes it VISIBLE.
                            if (mRelationDatas.size() > 0) {
                                mViewRelate.setVisibility(View.VISIBLE);
                            } else {
                                mViewRelate.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
}
