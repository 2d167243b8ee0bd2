/*
 * Inflates its layout and binds it only once, keeping the root in mRootView so that later
 * onCreateView calls return the same view.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;

public class SelectGoodQualityFragment2 extends BaseFragment {
    private View mRootView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds; after that the cached root is returned
        // unchanged.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_select_good_quality_new, container, false);
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }
}
