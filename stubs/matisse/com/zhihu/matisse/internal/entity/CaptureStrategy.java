/* Stand-in for Matisse's CaptureStrategy (not served): where a camera capture would be stored; kept only, as
 * the system picker used by the stand-in does not capture. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    final boolean mIsPublic;
    final String mAuthority;

    public CaptureStrategy(boolean isPublic, String authority) {
        mIsPublic = isPublic;
        mAuthority = authority;
    }
}
