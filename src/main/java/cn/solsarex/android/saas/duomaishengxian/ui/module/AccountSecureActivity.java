/*
 * Shows the signed-in user's mobile number on an account security screen and opens one of four
 * screens from its menu rows. The number comes from the stored "user_info" entry. When nothing is
 * stored, the label keeps its layout text.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;

public class AccountSecureActivity extends FullScreenActivity {

	@BindView(R.id.status_view)
	View mStatusView;
	@BindView(R.id.tv_mobile)
	TextView mTvMobile;
	@BindView(R.id.ll_modify_mobile)
	View mModifyMobileView;
	@BindView(R.id.ll_modify_pwd)
	View mModifyPwdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_secure);
		ButterKnife.bind(this);
		calculateViewHeight(mStatusView);

		UserInfo userInfo = SpUtils.get("user_info", UserInfo.class);
		if(userInfo != null) {
			mTvMobile.setText(userInfo.getMobile());
		}
	}


	/**
	 * Each row only starts its screen. This activity stays underneath, so returning lands back
	 * here.
	 */
	@OnClick({R.id.ll_modify_mobile, R.id.ll_modify_pwd, R.id.ll_bind, R.id.ll_logout})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.ll_modify_mobile:
				startActivity(new Intent(this, ModifyMobileActivity.class));
				break;
			case R.id.ll_modify_pwd:
				startActivity(new Intent(this, ModifyPwdActivity.class));
				break;
			case R.id.ll_bind:
				startActivity(new Intent(this, BindInfoActivity.class));
				break;
			case R.id.ll_logout:
				startActivity(new Intent(this, LogoutActivity.class));
				break;
		}
	}
}
