/*
 * Runs runtime permission requests from a fragment with no view and routes each answer back to the
 * caller's callback. requestPermission picks an unused random request code, stores the callback
 * under it, and asks the system. onRequestPermissionsResult looks the callback up by that code and
 * removes it. It then reports one PermissionResult per permission: granted, denied with rationale,
 * or denied without rationale.
 */
package cn.solsarex.android.saas.duomaishengxian.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.Random;

public class PermissionFragment extends Fragment {

    private SparseArray<PermissionCallBack> mCallbacks = new SparseArray<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCallbacks alive across configuration changes, so a result
        // that arrives after the activity is recreated still finds its callback.
        setRetainInstance(true);
    }

    public void requestPermission(String[] permissions, PermissionCallBack callback) {
        // The code is the only link between the system's result and this callback, so it must not
        // collide with a request that is still pending.
        int requestcode = createRequestcode();
        mCallbacks.put(requestcode, callback);
        requestPermissions(permissions, requestcode);
    }

    private static final int MIN_REQUEST_CODE = 100;

    private int createRequestcode() {
        Random random = new Random();
        int code;
        do {
            // nextInt(100) yields 0..99, so codes fall in 100..199; for example, a draw of 37
            // gives 137, and the loop draws again while that code is already pending.
            code = random.nextInt(100) + MIN_REQUEST_CODE;
        } while (mCallbacks.indexOfKey(code) >= 0);
        return code;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallBack callBack = mCallbacks.get(requestCode);
        // The entry is removed before the null check, so each code is answered at most once.
        mCallbacks.remove(requestCode);
        if (null == callBack) return;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                PermissionResult mPermission = new PermissionResult(permissions[i], true);
                callBack.onResult(mPermission);
            } else {
                // True means the user denied the permission but can still be asked again with an
                // explanation. False covers cases such as the user having chosen not to be asked
                // again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    PermissionResult mPermission = new PermissionResult(permissions[i], false, true);
                    callBack.onResult(mPermission);
                } else {
                    PermissionResult mPermission = new PermissionResult(permissions[i], false, false);
                    callBack.onResult(mPermission);
                }
            }
        }
    }

}
