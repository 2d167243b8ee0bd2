/*
 * Receives the outcome of a runtime permission request.
 */
package cn.solsarex.android.saas.duomaishengxian.permission;

public interface PermissionCallBack {


    /**
     * Invoked once per permission in the request, in the order the permissions were passed.
     */
    void onResult(PermissionResult permissionResult);
}
