/*
 * Outcome for one permission: its name, whether it was granted, and for a denial whether a
 * rationale should be shown. The two-argument constructor leaves needShowRational false.
 */
package cn.solsarex.android.saas.duomaishengxian.permission;

public class PermissionResult {

    public String permission;
    public boolean isGrant;
    public boolean needShowRational;


    public PermissionResult(String permission, boolean isGrant) {
        this.permission = permission;
        this.isGrant = isGrant;
        this.needShowRational = false;
    }

    public PermissionResult(String permission, boolean isGrant, boolean needShowRational) {
        this.permission = permission;
        this.isGrant = isGrant;
        this.needShowRational = needShowRational;
    }

}
