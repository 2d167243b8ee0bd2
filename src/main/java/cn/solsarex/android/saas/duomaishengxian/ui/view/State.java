/*
 * Three states, open on one side or the other, or closed.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE;
}
