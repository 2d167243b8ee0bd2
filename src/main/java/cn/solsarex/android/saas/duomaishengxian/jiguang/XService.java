/*
 * Subclasses the JPush common service without adding or overriding any behavior.
 */
package cn.solsarex.android.saas.duomaishengxian.jiguang;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
