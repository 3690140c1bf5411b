package cn.evlalia.core.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.greendao.KeyWordBeanDao;
import cn.evlalia.core.database.sqlite.greendao.PlanBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.utils.alarm.AlarmHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;
import cn.evlalia.core.utils.session.SessionUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.wechat.DeviceUtils;

/**
 * The app's dialogs and what goes with them: the shared loading dialog (one at a time), message
 * and confirm dialogs, the "signed out" flow (clear the session, dialog, sign-in screen), dialog
 * window styling, and the ids and small records the dialog flows keep.
 */
public class DialogUtils {

    /** Whether the user turned the phone's energy saving on for the app (set at start). */
    public static boolean energySavingSetting;

    /** The loading dialog closes by itself after this long if nobody closes it. */
    private static final long LOADING_TIMEOUT = 15000;
    private static final String LOGIN_SCREEN = "cn.evlalia.core.ui.launch.LaunchLoginActivity";
    private static final String PLAN_EDITOR = "cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity";
    private static final String INSULIN_PLAN_EDITOR = "cn.evlalia.core.ui.medicine.medic_plan.activity.MedicInsulinPlanActivity";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LoadingDialog loading;
    private static Dialog current;

    public interface OnItemClickListener {
        /** 110: take a photo; 111: pick from the album. */
        void onClick(int index);
    }

    public static final int PHOTO_CAMERA = 110;
    public static final int PHOTO_ALBUM = 111;

    private DialogUtils() {
    }

    // ---- loading ---------------------------------------------------------------------------

    /** Shows the loading dialog over the activity (one at a time). */
    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissLoading();
        final LoadingDialog dialog = new LoadingDialog(activity, true);
        loading = dialog;
        dialog.show();
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading == dialog) {
                    dismissLoading();
                }
            }
        }, LOADING_TIMEOUT);
    }

    public static void dismissLoading() {
        LoadingDialog dialog = loading;
        loading = null;
        safeDismiss(dialog);
    }

    public static void dismissLoading(Context context) {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }

    /** Closes the loading dialog and the dialog on screen and forgets both. */
    public static void reset() {
        dismissLoading();
        dismissDialog();
    }

    /** Closes the dialog DialogUtils last showed, if it is still up. */
    public static void dismissDialog() {
        Dialog dialog = current;
        current = null;
        safeDismiss(dialog);
    }

    public static void dismissDialog(Context context) {
        dismissDialog();
    }

    private static void safeDismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = activityOf(dialog.getContext());
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // its window is already gone
        }
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    // ---- message and confirm dialogs -------------------------------------------------------

    /** The activity to show a dialog over: the given context's, or else the one on top. */
    private static Activity host(Context context) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            activity = AppLifecycle.getInstance().getCurrentActivity();
        }
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private static AlertDialog showBuilt(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        current = dialog;
        return dialog;
    }

    private static Dialog message(Context context, CharSequence title, CharSequence message) {
        Activity activity = host(context);
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.utils_i_know, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return showBuilt(builder);
    }

    public static void showDialog(Context context, String message) {
        message(context, null, message);
    }

    /** A dialog holding the view, closed by a tap outside or the back key. */
    public static void showDialog(Context context, View view) {
        Activity activity = host(context);
        if (activity == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        current = dialog;
    }

    public static void showDialog(Context context, String title, String message, String button,
                                  DialogInterface.OnClickListener listener) {
        Activity activity = host(context);
        if (activity == null) {
            return;
        }
        showBuilt(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener));
    }

    public static void showDialog(Context context, String title, String message, String positive,
                                  String negative, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, title, message, positive, negative, listener);
    }

    /** A notice of three paragraphs and one button that closes it. */
    public static void showDialog(Context context, String title, String text1, String text2,
                                  String text3, String button) {
        Activity activity = host(context);
        if (activity == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String t : new String[]{text1, text2, text3}) {
            if (!TextUtils.isEmpty(t)) {
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                sb.append(t);
            }
        }
        showBuilt(new AlertDialog.Builder(activity).setTitle(title).setMessage(sb)
                .setPositiveButton(button, null));
    }

    /** Positive and negative buttons; the listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public static void showConfirmDialog(Context context, String title, CharSequence message, String positive,
                                         String negative, DialogInterface.OnClickListener listener) {
        Activity activity = host(context);
        if (activity == null) {
            return;
        }
        showBuilt(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener));
    }

    public static void showConfirm(Context context, String title, CharSequence message, String positive,
                                   String negative, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, title, message, positive, negative, listener);
    }

    public static void showMessage(Context context, String message) {
        message(context, null, message);
    }

    public static void showMessageDialog(Context context, String message) {
        message(context, null, message);
    }

    public static void showTipDialog(Context context, String message) {
        message(context, context.getString(R.string.utils_prompt), message);
    }

    public static void showAlert(Context context, String message) {
        message(context, context.getString(R.string.utils_prompt), message);
    }

    public static void showNotice(Context context, String message) {
        message(context, context.getString(R.string.utils_prompt), message);
    }

    public static void showPrescriptionDialog(Context context, String message) {
        message(context, context.getString(R.string.utils_prescription_title), message);
    }

    public static void showAuditFailedDialog(Context context, String message) {
        message(context, context.getString(R.string.utils_audit_failed_title), message);
    }

    public static void showServiceExceedDialog(Context context, String message) {
        message(context, context.getString(R.string.utils_service_exceed_title), message);
    }

    /** The appointment a push tells about: doctor, place and time, as far as the push holds them. */
    public static void showOrderReminder(Context context, Object order) {
        message(context, context.getString(R.string.utils_order_reminder_title), describeOrder(order));
    }

    public static void showOrderDoctorDialog(Context context, Object order) {
        showOrderReminder(context, order);
    }

    private static String describeOrder(Object order) {
        JsonObject o = tree(order);
        if (o == null) {
            return order == null ? "" : String.valueOf(order);
        }
        StringBuilder sb = new StringBuilder();
        append(sb, text(o, "doctorName", "name"), text(o, "title"));
        append(sb, text(o, "organizationName", "hospitalName"), text(o, "departmentName"));
        String time = text(o, "appointmentStartTime", "startTime", "time");
        if (time.matches("\\d{10,13}")) {
            time = DateUtils.format(time, DateUtils.FORMAT_DATE_TIME);
        }
        append(sb, time, text(o, "content", "message"));
        return sb.toString();
    }

    private static void append(StringBuilder sb, String a, String b) {
        String line = (a + " " + b).trim();
        if (!line.isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
    }

    private static JsonObject tree(Object bean) {
        if (bean == null || bean instanceof CharSequence) {
            return null;
        }
        JsonElement e = new Gson().toJsonTree(bean);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String text(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                return e.getAsString().trim();
            }
        }
        return "";
    }

    /** Take a photo (110) or pick from the album (111). */
    public static void showPhotoDialog(Context context, final OnItemClickListener listener) {
        Activity activity = host(context);
        if (activity == null) {
            return;
        }
        String[] items = {activity.getString(R.string.utils_photo_take), activity.getString(R.string.utils_photo_album)};
        showBuilt(new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which == 0 ? PHOTO_CAMERA : PHOTO_ALBUM);
                }
            }
        }).setNegativeButton(R.string.utils_cancel, null));
    }

    /**
     * The doctors of the team of one level ("UPPER" or "LOWER", the doctors' "level"); all of
     * them when the list says no level.
     */
    public static void showDoctorList(Context context, List<?> doctors, String level) {
        Activity activity = host(context);
        if (activity == null || doctors == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Object doctor : doctors) {
            JsonObject o = tree(doctor);
            if (o == null) {
                continue;
            }
            String doctorLevel = text(o, "level", "doctorLevel", "type");
            if (!doctorLevel.isEmpty() && level != null && !doctorLevel.equalsIgnoreCase(level)) {
                continue;
            }
            rows.add((text(o, "name") + "  " + text(o, "title") + "  " + text(o, "hospitalName")).trim());
        }
        String title = activity.getString("LOWER".equalsIgnoreCase(level) ? R.string.utils_doctor_lower : R.string.utils_doctor_upper);
        showBuilt(new AlertDialog.Builder(activity).setTitle(title)
                .setItems(rows.toArray(new String[0]), null)
                .setPositiveButton(R.string.utils_i_know, null));
    }

    /** Opens the dialler with the number filled in. */
    public static void callPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        if (activityOf(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- Bluetooth and network -------------------------------------------------------------

    /** Bluetooth is off: offers to turn it on (the system's request). */
    public static void showBluetoothDialog(Context context) {
        final Activity activity = host(context);
        if (activity == null) {
            return;
        }
        showBuilt(new AlertDialog.Builder(activity).setTitle(R.string.utils_prompt)
                .setMessage(R.string.utils_bluetooth_off)
                .setPositiveButton(R.string.utils_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    }
                })
                .setNegativeButton(R.string.utils_cancel, null));
    }

    public static void showBluetoothDisabledDialog(Context context) {
        showBluetoothDialog(context);
    }

    public static void showEnableBluetooth(Context context) {
        showBluetoothDialog(context);
    }

    public static void showOpenBluetoothDialog(Context context) {
        showBluetoothDialog(context);
    }

    /** With the box tip on (ApiUrls.BLE_TIP_SHOW), tells the user to bring the box near. */
    public static void showBleTip(Context context, int state) {
        if (state == ApiUrls.BLE_TIP_SHOW) {
            message(context, context.getString(R.string.utils_prompt), context.getString(R.string.utils_ble_tip));
        }
    }

    /** No network: offers the system's network settings. */
    public static void showNetworkDialog(Context context) {
        final Activity activity = host(context);
        if (activity == null) {
            return;
        }
        showBuilt(new AlertDialog.Builder(activity).setTitle(R.string.utils_prompt)
                .setMessage(R.string.utils_network_unavailable)
                .setPositiveButton(R.string.utils_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.utils_cancel, null));
    }

    // ---- dialog windows --------------------------------------------------------------------

    /**
     * Styles a dialog's window: gravity (0 keeps the centre), width in pixels, and the
     * background drawable.
     */
    public static void setDialogWindow(Dialog dialog, int gravity, int width, int backgroundRes) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (backgroundRes != 0) {
            window.setBackgroundDrawableResource(backgroundRes);
        }
    }

    public static void setupWindow(Dialog dialog, int gravity, int width, int backgroundRes) {
        setDialogWindow(dialog, gravity, width, backgroundRes);
    }

    public static void setupDialogWindow(Dialog dialog, int gravity, int width, int backgroundRes) {
        setDialogWindow(dialog, gravity, width, backgroundRes);
    }

    public static void setWindowStyle(Dialog dialog, int gravity, int width, int backgroundRes) {
        setDialogWindow(dialog, gravity, width, backgroundRes);
    }

    public static void applyStyle(Dialog dialog, int gravity, int width, int backgroundRes) {
        setDialogWindow(dialog, gravity, width, backgroundRes);
    }

    public static void setupDialog(Dialog dialog, int gravity, int width, int backgroundRes) {
        setDialogWindow(dialog, gravity, width, backgroundRes);
    }

    // ---- signing out -----------------------------------------------------------------------

    private static Context app() {
        return AppLifecycle.getInstance().getAppContext();
    }

    /** Forgets the signed-in user: token and user info. */
    public static void clearLoginState() {
        Context context = app();
        if (context != null) {
            TokenStore.clearToken(context);
            TokenStore.clearUserInfo(context);
        }
    }

    /** Opens the sign-in screen in place of every open screen. */
    public static void toLogin() {
        Context context = app();
        if (context == null) {
            return;
        }
        dismissLoading();
        context.startActivity(new Intent().setClassName(context, LOGIN_SCREEN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void goToLogin() {
        toLogin();
    }

    /** The session expired: forgets it and says so; toLogin then opens the sign-in screen. */
    public static void onLoginExpired() {
        clearLoginState();
        Context context = app();
        if (context != null) {
            ToastUtils2.show(context, R.string.utils_login_expired);
        }
    }

    public static void showExpiredDialog() {
        onLoginExpired();
    }

    /** Over the screen on top: the session expired; its button signs in again. */
    public static void showReLoginDialog() {
        Activity activity = host(null);
        if (activity == null) {
            clearLoginState();
            toLogin();
            return;
        }
        AlertDialog dialog = showBuilt(new AlertDialog.Builder(activity).setTitle(R.string.utils_prompt)
                .setMessage(R.string.utils_login_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.utils_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clearLoginState();
                        toLogin();
                    }
                }));
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void showLoginExpired() {
        showReLoginDialog();
    }

    /** The account was signed in elsewhere (a push in the foreground): ends this session. */
    public static void beforeShow() {
        dismissLoading();
        dismissDialog();
        clearLoginState();
    }

    /** The user confirmed the "signed in elsewhere" notice. */
    public static void onConfirm() {
        toLogin();
    }

    /** A message came in while the screen is off: lights the screen up for a few seconds. */
    @SuppressWarnings("deprecation")
    public static void onScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "evlalia:push");
        lock.acquire(5000);
    }

    /** The keep-alive service runs: re-arms the dose reminders unless energy saving is on. */
    public static void onKeepAliveWorking(Context context) {
        if (!energySavingSetting && context != null) {
            context.sendBroadcast(new Intent("android.intent.action.reset_alarm").setPackage(context.getPackageName()));
        }
    }

    // ---- ids and records the dialog flows keep ---------------------------------------------

    /** The key of a conversation: organization id and session id, "org_session". */
    public static String joinIds(Object organizationId, Object sessionId) {
        return SessionUtils.buildSessionKey(organizationId, sessionId);
    }

    public static String buildGroupId(Object organizationId, Object sessionId) {
        return joinIds(organizationId, sessionId);
    }

    public static String buildDialogId(Object organizationId, Object sessionId) {
        return joinIds(organizationId, sessionId);
    }

    /** Makes the group the conversation on screen (kept as the current session). */
    public static void enterGroup(Context context, String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            SessionUtils.saveSession(context, groupId);
        }
    }

    /** The id the pillbox server knows this phone by. */
    public static String getClientId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /** The web page of the diagnosis form (the patient id goes in its query). */
    public static String getDiagnoseUrl() {
        return ApiUrls.getServerUrl() + "pages/diagnose";
    }

    public static String getUserDiagnoseUrl() {
        return getDiagnoseUrl();
    }

    /** Whether the user's paid service still runs (not "OVERDUE_AND_UNPAID"). */
    public static boolean hasValidService(Context context) {
        return !"OVERDUE_AND_UNPAID".equals(TokenStore.getExpireTimeType(context));
    }

    /** The "pay later" line; with the stored end of the paid service (ms) it says until when it runs. */
    public static String buildPayLaterText(Context context, long serviceEnd) {
        if (serviceEnd <= 0) {
            return context.getString(R.string.utils_pay_later);
        }
        return context.getString(R.string.utils_pay_later_until, DateUtils.format(serviceEnd, DateUtils.DATE_PATTERN));
    }

    /** Tells the user the doctor is bound. */
    public static void notifyDoctorBound(Context context) {
        ToastUtils2.show(context, R.string.utils_doctor_bound);
    }

    /** Keeps the medicine picked in the search at the top of the search history. */
    @SuppressWarnings("unchecked")
    public static void saveSelectedMedic(KeyWordBean medic) {
        if (medic == null) {
            return;
        }
        KeyWordBeanDao dao = UserDatabase.getInstance().getDaoSession().getKeyWordBeanDao();
        if (!TextUtils.isEmpty(medic.getMedicineHash())) {
            dao.queryBuilder().where(KeyWordBeanDao.Properties.MedicineHash.eq(medic.getMedicineHash()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
        medic.setMid(null);
        dao.insert(medic);
    }

    /** Replaces the plans kept on the phone with the server's, and sets their alarms anew. */
    public static void updatePlans(Context context, List<PlanBean> plans) {
        PlanBeanDao dao = UserDatabase.getInstance().getDaoSession().getPlanBeanDao();
        dao.deleteAll();
        if (plans != null) {
            for (PlanBean plan : plans) {
                plan.setMid(null);
            }
            dao.insertInTx(plans);
        }
        AlarmHelper.resetAlarms(context);
    }

    // ---- existing plans of a scanned medicine ----------------------------------------------

    private static String describePlans(Context context, List<PlanBean> plans) {
        StringBuilder sb = new StringBuilder(context.getString(R.string.utils_plans_exist));
        for (PlanBean plan : plans) {
            sb.append('\n').append(context.getString(R.string.utils_plan_line,
                    DateUtils.minutesToTime(plan.getTakeAt()),
                    StringUtils.formatNumber(plan.getCount() / 1000.0),
                    plan.getDosageFormUnit() == null ? "" : plan.getDosageFormUnit()));
        }
        return sb.toString();
    }

    /** The medicine has plans already: offers to edit them (in the given editor) or to stop. */
    private static void offerEdit(final Activity activity, final List<PlanBean> plans, final String editor) {
        if (activity == null || activity.isFinishing() || plans == null || plans.isEmpty()) {
            return;
        }
        AlertDialog dialog = showBuilt(new AlertDialog.Builder(activity).setTitle(R.string.utils_prompt)
                .setMessage(describePlans(activity, plans))
                .setCancelable(false)
                .setPositiveButton(R.string.utils_edit_plan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent().setClassName(activity, editor)
                                .putExtra("make_medic_mode", "make_edit")
                                .putExtra("medic_data_list", (Serializable) new ArrayList<>(plans));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.utils_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                }));
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void showPlans(Activity activity, List<PlanBean> plans) {
        offerEdit(activity, plans, PLAN_EDITOR);
    }

    public static void showPlanListDialog(Activity activity, List<PlanBean> plans) {
        offerEdit(activity, plans, PLAN_EDITOR);
    }

    public static void showPlanPicker(Activity activity, List<PlanBean> plans) {
        offerEdit(activity, plans, PLAN_EDITOR);
    }

    public static void showInsulinPicker(Activity activity, List<PlanBean> plans) {
        offerEdit(activity, plans, INSULIN_PLAN_EDITOR);
    }

    /** The plans of a box slot were deleted: the medicine can be taken out of slot {@code positionNo}. */
    public static void showPositionTip(Context context, int positionNo) {
        message(context, context.getString(R.string.utils_prompt), context.getString(R.string.utils_position_tip, positionNo));
    }

    /** The box is busy sending plans: no filling now. Closes the screen with the notice. */
    public static void showFillBlocked(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = showBuilt(new AlertDialog.Builder(activity).setTitle(R.string.utils_prompt)
                .setMessage(R.string.utils_fill_blocked)
                .setCancelable(false)
                .setPositiveButton(R.string.utils_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                }));
        dialog.setCanceledOnTouchOutside(false);
    }
}
