/* Stand-in for the QQ SDK's IUiListener (not served): only the type of shareToQQ's listener parameter; the
 * app passes null. */
package com.umeng.qq.tencent;

public interface IUiListener {
}
