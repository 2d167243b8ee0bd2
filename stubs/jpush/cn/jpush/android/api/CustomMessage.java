/* Stand-in for the JPush SDK's CustomMessage (not served): the extra JSON the app reads, with the title and text. */
package cn.jpush.android.api;

public class CustomMessage {

    public String title;
    public String message;
    public String extra;
}
