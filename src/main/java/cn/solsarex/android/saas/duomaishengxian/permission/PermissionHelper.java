/*
 * Gives an activity a single call for requesting permissions. It finds the PermissionFragment
 * under a fixed tag, or attaches a new one, and hands the request to it. Because the lookup is by
 * tag on every call, repeated requests from the same activity share one fragment and its pending
 * callbacks.
 */
package cn.solsarex.android.saas.duomaishengxian.permission;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PermissionHelper {

    private Activity mActivity;
    private String mFragmentTag = "permission_fragment";


    private PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }


    public static PermissionHelper init(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void requestPermission(String[] permissions, PermissionCallBack callback) {
        PermissionFragment fragment = getFragment();
        fragment.requestPermission(permissions, callback);
    }


    private PermissionFragment getFragment() {
        // The activity passed to init must be a FragmentActivity; any other Activity makes this
        // cast throw ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(mFragmentTag);
        if (null == fragment) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction()
                    .add(fragment, mFragmentTag)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }


}
