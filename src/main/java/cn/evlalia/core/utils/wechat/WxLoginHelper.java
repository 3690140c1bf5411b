package cn.evlalia.core.utils.wechat;

import android.app.Activity;
import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: asks WeChat for an authorisation code, which WeChat hands to WXEntryActivity.
 * Without WeChat installed a toast says so.
 */
public class WxLoginHelper {

    /** The same app id WXEntryActivity answers for. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI wxApi;

    public WxLoginHelper(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
    }

    public void login(Activity activity) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils2.show(activity, activity.getString(R.string.wechat_not_installed));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxApi.sendReq(req);
    }
}
