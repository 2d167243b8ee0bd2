/*
 * Receives JPush callbacks and turns push payloads into screen navigation, badge updates and
 * in-app events. An opened notification carries JSON extras whose "type" code picks a navigateTo
 * helper. Each helper first asks isAppAlive. If the app is alive, it stacks MainActivity under a
 * target screen. If not, it starts the package launch intent with a "notify_bundle" Bundle holding
 * the same type code and ids, for the launched activity to read. Custom messages instead post
 * OrderChange events on the default EventBus or call into open WaitDealActivity instances, and
 * arrived notifications raise the shared static counter passed to AppShortCutUtil.
 */
package cn.solsarex.android.saas.duomaishengxian.jiguang;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BuyOrderDetail2Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderListNewActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.saas.duomaishengxian.util.AppShortCutUtil;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;

import com.blankj.utilcode.util.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyReceiver extends JPushMessageReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Number of notifications that have arrived since the process started. Being static, it is
     * shared by every receiver instance and is lost when the process dies; nothing in this class
     * lowers or resets it.
     */
    public static int mCount;

    @Override
    public void onConnected(Context context, boolean b) {
        // Each callback calls super first so the base receiver's own handling still runs before
        // the logging here.
        super.onConnected(context, b);
        Log.e(TAG,"onConnected");
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.e(TAG,"onRegister" + s);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e(TAG,jPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG,notificationMessage.toString());
        // The badge number rises by one per arrival: after three arrivals, setCount receives 3.
        mCount++;
        boolean result = false;
        // Tries the badge update once; AppShortCutUtil.setCount may return false on some launchers.
        if(!result){
            result = AppShortCutUtil.setCount(mCount,context);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        // notificationExtras is the JSON text sent with the push. If it does not parse as a JSON
        // object, the constructor throws, the catch below swallows it, and the tap opens nothing.
        String extra = notificationMessage.notificationExtras;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // getString throws when "type" is missing, so such payloads are ignored. Type codes
            // not listed below, such as "4", also fall through with no action.
            String type = jsonObject.getString("type");
            if ("0".equals(type)){
                navigateToMessageList(context);
            }
            else if ("1".equals(type)){
                // Types 1, 2, 3, 6 and 7 all require targetId, otherwise getString throws. The
                // value is passed on unchanged as an order id or, for type 7, as nested JSON text.
                String id = jsonObject.getString("targetId");
                navigateToWaitTake(context,id);
            }
            else if ("2".equals(type)){
                String id = jsonObject.getString("targetId");
                navigateToOrderDetail(context,id);
            }
            else if ("3".equals(type)){
                String id = jsonObject.getString("targetId");
                navigateToRefundDetail(context,id);
            }
            else if ("5".equals(type)){
                navigateToOrderList(context);
            }
            else if ("6".equals(type)){
                String id = jsonObject.getString("targetId");
                navigateToBuyDetail2(context,id);
            }
            else if ("7".equals(type)){
                String id = jsonObject.getString("targetId");
                // For type 7, targetId must itself be JSON text, because navigateToQuotation
                // parses it a second time.
                navigateToQuotation(context,id);
            }
            else if ("8".equals(type)){
                // navigateToWeb parses its argument as JSON and reads "url", so targetId here must
                // be JSON text holding a url key, not a bare link. A bare link makes the alive
                // path throw inside navigateToWeb's catch, and nothing opens.
                String url = jsonObject.getString("targetId");
                navigateToWeb(context,url);
            }
            else if ("59".equals(type)) {
                // Type 59 reads the product id from skuId instead of targetId.
                String id = jsonObject.getString("skuId");
                navigateToBrandDetail(context, id);
            }
            else if (type.equals("60")){
                navigateToBrandList(context);
            }
            else if(type.equals("61")) {
                // navigateToWeb parses the extras JSON and reads "url" from it.
                String url = jsonObject.getString("url");
                navigateToWeb(context, extra);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // extra is the JSON text attached to a custom message. Both orderId and type must be
        // present, or getString throws and the message is dropped; this holds even for type 53.
        String extra = customMessage.extra;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String orderId = jsonObject.getString("orderId");
            String type = jsonObject.getString("type");
            if ("51".equals(type)){
                // Types 51 and 57 build the same event, and customType is what lets subscribers
                // tell them apart.
                OrderChange orderChange = new OrderChange();
                orderChange.setId(orderId);
                orderChange.setCustomType(type);
                // Delivered to whatever OrderChange subscribers are registered on the default bus
                // at this moment.
                EventBus.getDefault().post(orderChange);
            }
            else if ("53".equals(type)){
                // Scans every activity CommonUtil returns and forwards the order id to each one
                // whose name matches. If none is open, the message has no effect.
                List<Activity> activities = CommonUtil.getAllActivitys();
                for (int i = 0; i < activities.size(); i++) {
                    Activity activity = activities.get(i);
                    // getLocalClassName keeps the path below the app package, e.g. a "ui.module."
                    // prefix, which is why contains is used rather than equals.
                    if (activity.getLocalClassName().contains("WaitDealActivity")){
                        ((WaitDealActivity)activity).newDiscuss(orderId);
                    }
                }

            }
            else if ("57".equals(type)){
                OrderChange orderChange = new OrderChange();
                orderChange.setId(orderId);
                orderChange.setCustomType(type);
                EventBus.getDefault().post(orderChange);
            }
        } catch (Exception e) {
        }
    }
    // True when a task of this app is among the running tasks.
    private boolean isAppAlive(Context context){
        // Uses the system ActivityManager to read the current task list.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Looks at no more than 100 tasks. A task counts when either its top or its base activity
        // belongs to the app package, so the app is alive even if another app's activity sits on
        // top of its task. Since Android 5.0, getRunningTasks returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        boolean isAppRunning = false;

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("cn.solsarex.android.saas.duomaishengxian") || info.baseActivity.getPackageName().equals("cn.solsarex.android.saas.duomaishengxian")) {
                isAppRunning = true;
                Log.i(TAG, info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        return isAppRunning;
    }
    /**
     * If the app is alive, brings MainActivity up in a new or existing task. Otherwise, starts the
     * launch intent that getLaunchIntentForPackage resolves for the package named below.
     */
    private void startApp(Context context){
        if (isAppAlive(context)){
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.yumidou.mall");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }
    /**
     * In the alive path, MainActivity is first in the array so it sits under the target screen and
     * Back returns to it. Only the first intent needs FLAG_ACTIVITY_NEW_TASK, because a receiver
     * context has no task of its own. The cold path stores type "0" in notify_bundle.
     */
    private void navigateToMessageList(Context context){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, MessageActivity.class);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            // RESET_TASK_IF_NEEDED lets the system reset an existing task of the app when bringing
            // it forward, as a launcher tap does.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * Follows the same two-path pattern. The wait-deal screen gets order_id plus
     * is_from_push=true, while the cold path stores type "1" and order_id.
     */
    private void navigateToWaitTake(Context context,String id){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, WaitDealActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", id);
            bundle.putBoolean("is_from_push", true);
            detailIntent.putExtras(bundle);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("order_id",id);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * Mirrors navigateToWaitTake, using BuyOrderDetail2Activity and cold type "6".
     */
    private void navigateToBuyDetail2(Context context,String id){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, BuyOrderDetail2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", id);
            bundle.putBoolean("is_from_push", true);
            detailIntent.putExtras(bundle);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "6");
            bundle.putString("order_id",id);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * Unlike the wait-deal and purchase paths, OrderDetailActivity gets no is_from_push flag. The
     * cold type is "2".
     */
    private void navigateToOrderDetail(Context context,String id){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", id);
            detailIntent.putExtras(bundle);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            bundle.putString("order_id",id);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * Same as navigateToOrderDetail but for RefundDetailActivity, with cold type "3".
     */
    private void navigateToRefundDetail(Context context,String id){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, RefundDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", id);
            detailIntent.putExtras(bundle);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "3");
            bundle.putString("order_id",id);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * No id is forwarded, and the cold bundle holds only type "5".
     */
    private void navigateToOrderList(Context context){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, OrderListNewActivity.class);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "5");
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * In the alive path, info is JSON text with type, categoryId, goodsId, skuId, areaId and
     * areaname. Every key must exist, because getString throws on a missing one. Any failure is
     * only logged, and nothing opens.
     */
    private void navigateToQuotation(Context context,String info){
        if (isAppAlive(context)){
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, QuotationDetailActivity.class);
            try {
                JSONObject jsonObject = new JSONObject(info);
                String type = jsonObject.getString("type");
                String categoryId = jsonObject.getString("categoryId");
                String goodId = jsonObject.getString("goodsId");
                String skuId = jsonObject.getString("skuId");
                String areaId = jsonObject.getString("areaId");
                String areaname = jsonObject.getString("areaname");
                // address stays null when areaId is empty, so the detail screen then receives a
                // null "address" extra.
                AddressItem address = null;
                if (!TextUtils.isEmpty(areaId)){
                    address = new AddressItem();
                    address.setId(areaId);
                    address.setName(areaname);
                }
                Bundle bundle = new Bundle();
                bundle.putString("category_id", categoryId);
                bundle.putString("good_id", goodId);
                bundle.putString("sku_id", skuId);
                // The payload type is shifted down by one before being stored as an int, so "2"
                // becomes 1. A non-numeric type throws NumberFormatException, which the catch
                // below logs.
                bundle.putInt("type",Integer.parseInt(type)-1);
                bundle.putBoolean("is_from_push", true);
                bundle.putSerializable("address",address);
                detailIntent.putExtras(bundle);
                context.startActivities(new Intent[]{homeIntent, detailIntent});
            } catch (Exception e) {
                LogUtils.d(e.toString());
            }
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "7");
            // The cold path forwards the raw JSON unparsed under "info", so a malformed payload is
            // not detected here.
            bundle.putString("info",info);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
    /**
     * info must be JSON text with a "url" key. In the alive path, a parse failure is swallowed and
     * nothing opens. The cold path forwards info unparsed under type "8", and this also happens
     * for push type 61.
     */
    private void navigateToWeb(Context context,String info){
        if (isAppAlive(context)){
            try {
                JSONObject jsonObject = new JSONObject(info);
                String url = jsonObject.getString("url");
                Intent homeIntent = new Intent(context, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent detailIntent = new Intent(context, WebActivity.class);
                detailIntent.putExtras(bundle);
                context.startActivities(new Intent[]{homeIntent, detailIntent});
            } catch (Exception e) {
            }
        }else{
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "8");
            bundle.putString("info",info);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Forwards sku_id rather than order_id, and the cold path stores type "59" with it.
     */
    private void navigateToBrandDetail(Context context, String id) {
        if (isAppAlive(context)) {
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, BrandGoodDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sku_id", id);
            detailIntent.putExtras(bundle);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "59");
            bundle.putString("sku_id", id);
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Opens the brand list with no extras, and the cold bundle holds only type "60".
     */
    private void navigateToBrandList(Context context) {
        if (isAppAlive(context)) {
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, BrandActivity.class);
            context.startActivities(new Intent[]{homeIntent, detailIntent});
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("type", "60");
            launchIntent.putExtra("notify_bundle", bundle);
            context.startActivity(launchIntent);
        }
    }
}
