/*
 * Receives the WeChat payment result, clears the pending payment state and reports the outcome as
 * an OrderStatusEvent on EventBus. A success code does not settle the order by itself:
 * queryPayResult asks the server about ApiUrls.orderNo, and only a successful server reply posts
 * success=true. Failure and cancel codes post success=false at once and close the screen. Each
 * posted event carries the static ApiUrls.payType.
 */
package cn.evlalia.core.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pay_result layout stays visible while the server query is running.
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req == null) {
            Toast toast = Toast.makeText(this, "resp is null", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        Log.d("11111", "onPayFinish, onReq = " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("122", "onPayFinish, errCode = " + resp.errCode);
        // Cleared for every response before its type is checked.
        ApiUrls.pendingPayment = "";

        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:// 支付成功
                    queryPayResult();
                    break;
                case -1:// 支付失败
                    ToastUtils2.show(getApplicationContext(), getString(R.string.pay_fail));
                    // The pending order number is cleared for fail, cancel and unknown codes. On
                    // success it is kept while the server is queried.
                    AppPreferences.setPendingOrderNo("");
                    OrderStatusEvent failEvent = new OrderStatusEvent();
                    failEvent.payType = ApiUrls.payType;
                    failEvent.success = false;
                    EventBus.getDefault().post(failEvent);
                    finish();
                    break;
                case -2:// 支付取消
                    OrderStatusEvent cancelEvent = new OrderStatusEvent();
                    cancelEvent.payType = ApiUrls.payType;
                    cancelEvent.success = false;
                    EventBus.getDefault().post(cancelEvent);

                    ToastUtils2.show(getApplicationContext(), getString(R.string.pay_cancel));
                    AppPreferences.setPendingOrderNo("");
                    finish();
                    break;
                // Unknown codes clear the pending order but post no event and do not finish the
                // activity.
                default:
                    AppPreferences.setPendingOrderNo("");
                    break;
            }
        }
    }

    /**
     * 查询支付订单状态
     */
    private void queryPayResult() {
        Map<String, String> params = new HashMap<>();
        params.put("payChannel", "WE_CHAT");
        params.put("orderNo", ApiUrls.orderNo);
        OkHttpManager.postRequest().params(params).url(ApiUrls.payUrl)
                .buildJson().execute(new ResultCallBack(this, BaseResponseBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                onQuerySuccess((BaseResponseBean) response, id);
            }

            public void onQuerySuccess(BaseResponseBean response, int id) {
                // A server reply not marked success is routed through onFailure with its status as
                // the error, so both failure paths post success=false.
                if (!response.isSuccess()) {
                    onFailure(response.status);
                    return;
                }
                Toast toast = Toast.makeText(WXPayEntryActivity.this, WXPayEntryActivity.this.getString(R.string.pay_success), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                OrderStatusEvent successEvent = new OrderStatusEvent();
                successEvent.payType = ApiUrls.payType;
                successEvent.success = true;
                EventBus.getDefault().post(successEvent);
                finish();
            }

            @Override
            public void onFailure(String error) {
                Toast toast = Toast.makeText(WXPayEntryActivity.this, WXPayEntryActivity.this.getString(R.string.pay_fail), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                // On query failure the pending order is cleared only when payType is 2. This path
                // does not call finish, unlike the success path.
                if (ApiUrls.payType == 2) {
                    AppPreferences.setPendingOrderNo("");
                }
                OrderStatusEvent orderEvent = new OrderStatusEvent();
                orderEvent.payType = ApiUrls.payType;
                orderEvent.success = false;
                EventBus.getDefault().post(orderEvent);
            }
        });
    }
}
