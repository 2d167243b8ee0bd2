/*
 * Receives the payment result the WeChat SDK delivers to this activity. onCreate and onNewIntent
 * both pass the launching intent to the IWXAPI, which calls back onResp. For pay responses, onResp
 * reads the pay type, amount and order id kept on the application object, reports purchases to the
 * analytics helper, and picks the next screen by pay type. Result code 0 means success, -1 shows
 * an error toast, and any other code shows a cancellation toast. Most paths finish this activity.
 */
package cn.solsarex.android.saas.duomaishengxian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PaySuccessActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.VerifyCenterActivity;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.applog.GameReportHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate. onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    /**
     * Application-wide payment state that the screen starting the payment fills in. This activity
     * only reads it.
     */
    private SaasSalesApp mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        mApplication = (SaasSalesApp) getApplication();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Parses the SDK extras in the intent and dispatches them to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result. The result is then handled again
        // because a reused instance does not run onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
            // Responses that are not payments are ignored.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                LogUtils.d(TAG,"errorstr:" + baseResp.errStr + ",errorcode:" + baseResp.errCode);
                switch (baseResp.errCode) {
                    case 0:
                        //支付成功
                        if (mApplication.getMPayType() == 1) {
                            // Pay type 1 is reported as a verification or membership purchase. The
                            // amount string is parsed and truncated, so "99.90" is reported as 99.
                            // A null or non-numeric amount throws here before any navigation
                            // happens.
                            GameReportHelper.onEventPurchase(
                                    "verify", // 商品类型
                                    "member", // 商品类型 ID
                                    "001", // 购买的商品/服务的 ID
                                    1, // 该次购买的商品/服务的数量
                                    "wechat",  //支付渠道
                                    "¥", // 货币种类
                                    true,  // 是否支付成功
                                    (int)Double.parseDouble(mApplication.getMPayAmount()) // 该次购买的支付金额
                            );

                            // After a type 1 payment the user goes to MainActivity.
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else if(mApplication.getMPayType() == 0){
                            // Pay type 0 is reported as a goods purchase, using the same amount
                            // truncation as type 1.
                            GameReportHelper.onEventPurchase(
                                    "good", // 商品类型
                                    "good", // 商品类型 ID
                                    "001", // 购买的商品/服务的 ID
                                    1, // 该次购买的商品/服务的数量
                                    "wechat",  //支付渠道
                                    "¥", // 货币种类
                                    true,  // 是否支付成功
                                    (int)Double.parseDouble(mApplication.getMPayAmount()) // 该次购买的支付金额
                            );

                            // The success screen receives the order id and the pay type.
                            Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_id",mApplication.getMOrderId());
                            intent.putExtra("type",mApplication.getMPayType());
                            startActivity(intent);
                            finish();
                        } else if ( mApplication.getMPayType() == 2){
                            // For pay type 2 the verify centre opens, and then the last three
                            // entries of the tracked activity list are finished, but only when the
                            // list holds more than three. With 5 entries, indices 2, 3 and 4 are
                            // finished. With 3 or fewer, nothing is finished, including this
                            // activity.
                            List<Activity> acs = CommonUtil.getAllActivitys();
                            //认证
                            startActivity(new Intent(this, VerifyCenterActivity.class));
                            if(acs != null && acs.size()>3)
                            {
                                acs.get(acs.size()-3).finish();
                                acs.get(acs.size()-2).finish();
                                acs.get(acs.size()-1).finish();
                            }
                        } else if (mApplication.getMPayType() == 3) {
                            // Pay type 3 follows the same path as type 0 but sends no analytics
                            // report.
                            Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_id",mApplication.getMOrderId());
                            intent.putExtra("type",mApplication.getMPayType());
                            startActivity(intent);
                            finish();
                        }
                        break;
                    // errCode -1 is a general failure. The user sees a toast and this screen
                    // closes.
                    case -1:
                        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // Every other code, including the SDK's user-cancel code, is treated as a
                    // cancellation.
                    default:
                        Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
    }

}
