/* Stand-in for ByteDance AppLog's GameReportHelper (not served; an analytics service): the events are not
 * sent anywhere. */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess,
                                       int currencyAmount) {
    }
}
