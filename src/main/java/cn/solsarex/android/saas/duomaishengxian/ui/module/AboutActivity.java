/*
 * Shows an about screen. The app version name is read locally and set right away. The service
 * phone, URL and email come from a config request, and its result fills three text views. Views
 * are bound in onCreate before either path touches them, and the request's success callback writes
 * to the same bound fields.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.Config;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

public class AboutActivity extends FullScreenActivity {

    @BindView(R.id.statusView)
    View mStatusView;
    @BindView(R.id.tv_version)
    TextView mTvVersionName;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_url)
    TextView mTvUrl;
    @BindView(R.id.tv_email)
    TextView mTvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abount);
        // Must follow setContentView, since binding looks views up in the inflated layout, and
        // must come before mStatusView is used on the next line.
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        loadConfig();
        mTvVersionName.setText("版本 " + CommonUtil.getVersionName(this));
    }

    private void loadConfig() {
        UserService.INSTANCE.getConfig()
                .compose(ResponseTransformer.<Config>transform())
                .compose(this.<Config>bindUntilDestroy())
                .subscribe(new HttpObserver<Config>() {
                    @Override
                    protected void onSucceed(@Nullable Config config) throws Exception {
                        // A successful response with no body leaves the three contact fields with
                        // their layout text.
                        if (config == null) {
                            return;
                        }
                        mTvMobile.setText(config.getServiceTel());
                        mTvUrl.setText(config.getUrl());
                        mTvEmail.setText(config.getEmail());
                    }
                });
    }
}
