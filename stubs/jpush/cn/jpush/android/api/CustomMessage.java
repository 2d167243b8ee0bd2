/* Stand-in for the JPush SDK's CustomMessage (not served): the extra JSON the app reads. */
package cn.jpush.android.api;

public class CustomMessage {

    public String extra;
}
