package cn.evlalia.core.utils.wechat;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.WetChatOrderBean;
import cn.evlalia.core.model.bean.success.SucWeChatOrderBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * Pays with WeChat: the billing service makes the payment for an existing order (its id), for an
 * order bean (goods, count, extra data) or for one doctor's goods, and answers WeChat's pay
 * parameters; these go to WeChat, whose answer arrives in WXPayEntryActivity. Without WeChat
 * installed nothing is paid and a toast says so.
 */
public class WeChatPayTask {

    /** The same app id WXPayEntryActivity answers for. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PAY_CHANNEL = "WE_CHAT";

    private final Activity activity;
    private final Object payment;

    /** An existing unpaid order. */
    public WeChatPayTask(Activity activity, String orderId) {
        this.activity = activity;
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        body.put("payChannel", PAY_CHANNEL);
        body.put("deviceIp", DeviceUtils.getIpAddress(activity));
        this.payment = body;
    }

    /** A new order, as its bean (goods ids, count, device ip, pay channel, extra data). */
    public WeChatPayTask(Activity activity, Object order) {
        this.activity = activity;
        this.payment = order;
    }

    /** One of a doctor's goods, bought for a doctor's advice. */
    public WeChatPayTask(Activity activity, BindDoctorBean.GoodsDescriptionsBean goods, String adviceId) {
        this.activity = activity;
        List<String> goodsIds = new ArrayList<>();
        goodsIds.add(goods.getGoodsId());
        Map<String, Object> body = new HashMap<>();
        body.put("goodsId", goodsIds);
        body.put("count", 1);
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
                .execute(new ResultCallBack<SucWeChatOrderBean>(activity, SucWeChatOrderBean.class) {
                    @Override
                    public void onSuccess(SucWeChatOrderBean response, int id) {
                        if (response.isSuccess()) {
                            sendToWeChat(response.data);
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

    private void sendToWeChat(WetChatOrderBean order) {
        ApiUrls.orderNo = order.getOrderNo();
        ApiUrls.pendingPayment = order.getOrderNo();
        AppPreferences.setPendingOrderNo(order.getOrderNo());

        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();

        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
        if (!wxApi.isWXAppInstalled() || !wxApi.sendReq(req)) {
            ToastUtils2.show(activity, activity.getString(R.string.wechat_not_installed));
        }
    }
}
