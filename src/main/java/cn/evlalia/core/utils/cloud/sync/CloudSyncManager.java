package cn.evlalia.core.utils.cloud.sync;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.BoxHttp;
import cn.evlalia.core.common.config.flags.FeatureFlags;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.plan.PlanUtils;

import java.util.ArrayList;

/**
 * Brings the signed-in account's medication plans from the server into the local table, which the
 * reminders and the box screens read. Offline, callers mark the jobs pending in FeatureFlags under
 * the keys below; a sync clears them.
 */
public class CloudSyncManager {

    /** The sign-in job, under the names the callers use. */
    public static final String KEY_LOGIN = "cloud_sync_login";
    public static final String LOGIN_SYNC_TYPE = KEY_LOGIN;
    public static final String flagCloudSync = KEY_LOGIN;
    public static final String SYNC_TYPE_UPLOAD = KEY_LOGIN;
    /** The data job. */
    public static final String KEY_SYNC = "cloud_sync_data";
    public static final String DATA_SYNC_TYPE = KEY_SYNC;
    public static final String flagLocalSync = KEY_SYNC;
    public static final String SYNC_TYPE_DOWNLOAD = KEY_SYNC;
    /** The plan and record jobs. */
    public static final String SYNC_KEY_PLAN = "cloud_sync_plan";
    public static final String SYNC_KEY_RECORD = "cloud_sync_record";

    private static final String PREFS = "cloud_sync";
    private static final String KEY_ACCOUNT = "account";
    private static CloudSyncManager instance;

    private final Context context;

    private CloudSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CloudSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudSyncManager(context);
        }
        return instance;
    }

    /**
     * Starts syncing for the account that signed in. The server session (its token) authorizes
     * the calls; the password is not sent again.
     */
    public void login(String account, String password) {
        startSync(account, password);
    }

    public void startSync(String account, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_ACCOUNT, account).apply();
        FeatureFlags.setFlag(KEY_LOGIN, 0);
        syncAll();
    }

    /** The account the local plans were last synced for. */
    public String getAccount() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
    }

    /** Downloads the plans and keeps them; pending jobs are cleared once it is done. */
    public void syncAll() {
        BoxHttp.call("GET", ApiUrls.planUrl, null, new BindCallback<SucMedicPlanBean>() {
            @Override
            public void onSuccess(SucMedicPlanBean answer) {
                ArrayList<PlanBean> plans = answer.data == null ? null : answer.data.plans;
                if (plans != null) {
                    PlanUtils.savePlans(plans);
                }
                FeatureFlags.setFlag(KEY_SYNC, 0);
                FeatureFlags.setFlag(SYNC_KEY_PLAN, 0);
            }

            @Override
            public void onFailure(String message) {
                FeatureFlags.setFlag(SYNC_KEY_PLAN, 1);
            }
        });
    }
}
