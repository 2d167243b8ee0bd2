/* Stand-in for the JPush SDK's NotificationMessage (not served): the extras JSON the app reads. */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
