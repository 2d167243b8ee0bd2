/*
 * Profile summary screen that shows the avatar and nickname and links to the comment list and the
 * editing screen. It loads the profile in onCreate and again whenever a UserInfo event arrives on
 * EventBus, such as the ones UserInfoActivity posts after an edit. Each successful load is also
 * saved through AppSpUtils. The EventBus registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoNewActivity extends FullScreenActivity {

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.view_status)
    View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_new);
        ButterKnife.bind(this);

        // Hands the status placeholder view to the inherited calculateViewHeight before any data
        // loads.
        calculateViewHeight(mStatusView);

        EventBus.getDefault().register(this);

        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserInfo userInfo) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        IndexService.INSTANCE.get_user_info()
                .compose(ResponseTransformer.transform())//适用 进入Observable 此时 是已经剥皮的结果
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        // A null result neither overwrites the saved profile nor changes the
                        // views.
                        if (userInfo != null) {
                            AppSpUtils.saveUserInfo(userInfo);
                            refreshUi(userInfo);
                        }
                    }
                });
    }

    private void refreshUi(UserInfo userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                Glide.with(this).load(userInfo.getAvatarUrl()).into(mImgAvatar);
            }
            if (!TextUtils.isEmpty(userInfo.getZmdName())) {
                mTvNickname.setText(userInfo.getZmdName());
            } else {
                mTvNickname.setText("未设置昵称");
            }
        }
    }

    @OnClick({R.id.view_comment, R.id.view_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_comment:
                startActivity(new Intent(this, CommentInfoActivity.class));
                break;
            case R.id.view_edit:
                // Opens the editor; edits made there come back here as UserInfo events.
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
        }
    }
}
