/*
 * Shows a screen built from activity_special_sale. onCreate binds the status view and a recycler
 * view, then passes the status view to calculateViewHeight, which is inherited from
 * FullScreenActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;

public class SpecialSaleActivity extends FullScreenActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRv;
    @BindView(R.id.status_view)
    View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_sale);
        ButterKnife.bind(this);
        // This must run after bind; before it, mStatusView is still null.
        calculateViewHeight(mStatusView);
    }
}
