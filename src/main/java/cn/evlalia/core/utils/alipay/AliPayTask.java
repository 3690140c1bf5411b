package cn.evlalia.core.utils.alipay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.alipay.sdk.app.PayTask;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.wechat.DeviceUtils;

/**
 * Pays with Alipay: the billing service makes the payment for an existing order (its id), for an
 * order bean (goods, count, extra data) or for one doctor's goods, and answers Alipay's order
 * string; Alipay's SDK pays it and answers here. A paid answer is checked with the billing
 * service, then an OrderStatusEvent reports the result, as WXPayEntryActivity does for WeChat.
 */
public class AliPayTask {

    private static final String PAY_CHANNEL = "ALIPAY";
    /** Alipay's result codes: paid, cancelled by the user. */
    private static final String RESULT_PAID = "9000";
    private static final String RESULT_CANCELED = "6001";

    private final Activity activity;
    private final Object payment;

    /** An existing unpaid order. */
    public AliPayTask(Activity activity, String orderId) {
        this.activity = activity;
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        body.put("payChannel", PAY_CHANNEL);
        body.put("deviceIp", DeviceUtils.getIpAddress(activity));
        this.payment = body;
    }

    /** A new order, as its bean (goods ids, count, device ip, pay channel, extra data). */
    public AliPayTask(Activity activity, Object order) {
        this.activity = activity;
        this.payment = order;
    }

    /** One of a doctor's goods at the price shown, bought for a doctor's advice. */
    public AliPayTask(String price, Activity activity, BindDoctorBean.GoodsDescriptionsBean goods, String adviceId) {
        this.activity = activity;
        List<String> goodsIds = new ArrayList<>();
        goodsIds.add(goods.getGoodsId());
        Map<String, Object> body = new HashMap<>();
        body.put("goodsId", goodsIds);
        body.put("count", 1);
        body.put("price", price);
        body.put("adviceId", adviceId);
        body.put("payChannel", PAY_CHANNEL);
        body.put("deviceIp", DeviceUtils.getIpAddress(activity));
        this.payment = body;
    }

    public void payOrder() {
        pay();
    }

    public void payRemainPrice() {
        pay();
    }

    public void payGoods() {
        pay();
    }

    public void pay() {
        OkHttpManager.postJson()
                .url(ApiUrls.getBaseUrl() + "/payments")
                .content(payment)
                .build()
                .execute(new ResultCallBack<AliPayOrderBean>(activity, AliPayOrderBean.class) {
                    @Override
                    public void onSuccess(AliPayOrderBean response, int id) {
                        if (response.isSuccess()) {
                            sendToAlipay(response.data);
                        } else {
                            ToastUtils2.show(activity, activity.getString(R.string.pay_fail));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils2.show(activity, StringUtils.isEmpty(message)
                                ? activity.getString(R.string.pay_fail) : message);
                    }
                });
    }

    /** Alipay's SDK blocks until the payment ends, so it runs off the main thread. */
    private void sendToAlipay(final AliPayOrderBean.AliPayOrder order) {
        ApiUrls.orderNo = order.getOrderNo();
        ApiUrls.pendingPayment = order.getOrderNo();
        AppPreferences.setPendingOrderNo(order.getOrderNo());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(order.getOrderInfo(), true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result.get("resultStatus"), order.getOrderNo());
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String resultStatus, String orderNo) {
        ApiUrls.pendingPayment = "";
        if (RESULT_PAID.equals(resultStatus)) {
            queryPayResult(orderNo);
        } else {
            AppPreferences.setPendingOrderNo("");
            ToastUtils2.show(activity, activity.getString(RESULT_CANCELED.equals(resultStatus)
                    ? R.string.pay_cancel : R.string.pay_fail));
            postResult(false);
        }
    }

    /** Asks the billing service whether the order is paid. */
    private void queryPayResult(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("payChannel", PAY_CHANNEL);
        params.put("orderNo", orderNo);
        OkHttpManager.postRequest().params(params).url(ApiUrls.payUrl)
                .buildJson().execute(new ResultCallBack<BaseResponseBean>(activity, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(BaseResponseBean response, int id) {
                        if (!response.isSuccess()) {
                            onFailure(response.status);
                            return;
                        }
                        ToastUtils2.show(activity, activity.getString(R.string.pay_success));
                        postResult(true);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils2.show(activity, activity.getString(R.string.pay_fail));
                        postResult(false);
                    }
                });
    }

    private void postResult(boolean success) {
        OrderStatusEvent event = new OrderStatusEvent();
        event.payType = ApiUrls.payType;
        event.success = success;
        EventBus.getDefault().post(event);
    }

    /** The billing service's answer: the app's order number and Alipay's order string. */
    public static class AliPayOrderBean extends BaseResponseBean<AliPayOrderBean.AliPayOrder> {

        public static class AliPayOrder {
            private String orderNo;
            private String orderInfo;

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderInfo() {
                return orderInfo;
            }
        }
    }
}
