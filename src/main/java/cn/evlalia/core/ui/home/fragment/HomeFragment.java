/*
 * Drives the home screen: it shows the next due medication meal built from locally stored plans,
 * the adherence rate, the bound doctor's latest advice, the hospital banner, the current city and
 * several red-dot reminders, and it lets the user record a whole meal as taken or not taken.
 * onCreateView binds the views, registers with EventBus, builds the meal list and starts a
 * one-shot location fix; onResume and a delayed visibility hook re-query the server. Bulk or
 * per-card choices become RecordBean lists sent as a PATCH; on success they are stored locally and
 * a CloseEvent makes the fragment reload the meals and reconcile the reminder dialog. mealList,
 * currentMeal and planCards are shared state: the cards are built in the same order as
 * currentMeal's plans, so a card index doubles as a plan index.
 */
package cn.evlalia.core.ui.home.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.bean.BootAdviceBean;
import cn.evlalia.core.model.bean.BootAdviceContentBean;
import cn.evlalia.core.model.bean.DoctorReminderBean;
import cn.evlalia.core.model.bean.HospitalInfoBean;
import cn.evlalia.core.model.bean.MealBean;
import cn.evlalia.core.model.bean.PushOrderDoctorInfoBean;
import cn.evlalia.core.model.bean.success.ChatLoginInfoBean;
import cn.evlalia.core.model.bean.success.SucCheckEnterAppBean;
import cn.evlalia.core.model.bean.success.SucGetHospitalInfoBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.ImMessageEvent;
import cn.evlalia.core.model.event.PlanSelectEvent;
import cn.evlalia.core.model.event.RefreshEvent;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.PlanCardHolder;
import cn.evlalia.core.ui.home.activity.AroundRecommendActivity;
import cn.evlalia.core.ui.home.activity.CitySortActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.dialog.MedicDialog;
import cn.evlalia.core.ui.im.chat.ChatLauncher;
import cn.evlalia.core.ui.medicine.medic_history.activity.MedicHistoryActivity;
import cn.evlalia.core.ui.medicine.medic_list.activity.PictureBrowseActivity;
import cn.evlalia.core.ui.notice.activity.AppRemindActivity;
import cn.evlalia.core.ui.notice.activity.DoctorRemindActivity;
import cn.evlalia.core.ui.notice.activity.HealthNewsActivity;
import cn.evlalia.core.ui.nurse.NurseHomeActivity;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.ui.setting.mine.activity.ScanBindDoctorActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserOrderVisitActivity;
import cn.evlalia.core.utils.common.AppHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.EmptyUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseCleanFragment implements AMapLocationListener {
    /**
     * Meals due from now on, rebuilt by loadPlanList; index 0 is the one the plan area shows and
     * the reminder dialog compares against. Cleared after a successful submit until the next
     * reload.
     */
    private ArrayList<MealBean> mealList;
    /**
     * The meal shown in the plan area, set to mealList's first entry by refreshMedicPlan;
     * selection events and buildRecords read its plan list.
     */
    private MealBean currentMeal;
    /**
     * One holder per card in ll_card_root_view, in the same order as currentMeal's plans, so index
     * i of both lists refers to the same medicine.
     */
    private ArrayList<PlanCardHolder> planCards;
    private DecimalFormat decimalFormat;
    private Unbinder unbinder;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.ll_operate_history_record_all_area)
    LinearLayout ll_operate_history_record_all_area;
    @BindView(R.id.rl_operate_all_area)
    RelativeLayout rl_operate_all_area;
    @BindView(R.id.ll_operate_one_record_status)
    LinearLayout ll_operate_one_record_status;
    @BindView(R.id.ll_operate_history_record_all_eat)
    LinearLayout ll_operate_history_record_all_eat;
    @BindView(R.id.ll_operate_history_record_all_not_eat)
    LinearLayout ll_operate_history_record_all_not_eat;
    @BindView(R.id.ll_medic_plan_area)
    LinearLayout ll_medic_plan_area;
    @BindView(R.id.ll_card_root_view)
    LinearLayout ll_card_root_view;
    @BindView(R.id.tv_home_medic_status)
    TextView tv_home_medic_status;
    @BindView(R.id.tv_medic_plan_warn)
    TextView tv_medic_plan_warn;
    @BindView(R.id.tv_medic_plan_time)
    TextView tv_medic_plan_time;
    @BindView(R.id.tv_medic_plan_day)
    TextView tv_medic_plan_day;
    @BindView(R.id.civ_home_doctor_portrait)
    CircleImageView mCivHomeDoctorPortrait;
    @BindView(R.id.tv_home_doctor_name)
    TextView mTvHomeDoctorName;
    @BindView(R.id.tv_home_doctor_time)
    TextView mTvHomeDoctorTime;
    @BindView(R.id.tv_home_doctor_advice)
    TextView mTvHomeDoctorAdvice;
    @BindView(R.id.pb_home_medic_progress)
    ProgressBar mPbHomeMedicProgress;
    @BindView(R.id.tv_home_medic_rate)
    TextView mTvHomeMedicRate;
    @BindView(R.id.ll_home_medic_rate)
    LinearLayout mLlHomeMedicRate;
    @BindView(R.id.v_ask_doctor_tip)
    View v_ask_doctor_tip;
    @BindView(R.id.tv_home_doctor_title)
    TextView mTvHomeDoctorTitle;
    @BindView(R.id.ll_location_layout)
    LinearLayout ll_location_layout;
    @BindView(R.id.v_data_remind_tip)
    View v_data_remind_tip;
    @BindView(R.id.v_health_news_tip)
    View v_health_news_tip;
    private Context context;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    @BindView(R.id.iv_home_hospital_icon)
    ImageView ivHomeHospitalIcon;
    @BindView(R.id.iv_home_hospital_bg)
    ImageView iv_home_hospital_bg;
    @BindView(R.id.tv_home_hospital_name)
    TextView tvHomeHospitalName;
    @BindView(R.id.tv_ask_doctor_2)
    TextView tvAskDoctor2;
    /**
     * Set by each checkEnterApp response; stays false until one arrives, which sends the second
     * ask-doctor button to the scan-and-bind flow.
     */
    private boolean isBindDoctor;
    /**
     * Reminder dialog created once by showMealDialog and reused while non-null; every path that
     * dismisses it also nulls it, so null means no dialog is open.
     */
    private Dialog dialog;
    private MedicDialog medicDialog;
    /**
     * Meal the reminder dialog was opened for; later CloseEvents use it to decide whether the
     * dialog still matches the first due meal.
     */
    private MealBean pendingMeal;
    /**
     * Max lines of the advice text as inflated, kept so showDoctorAdvice can restore it after
     * shortening to two lines.
     */
    private int adviceMaxLines;
    @BindView(R.id.cb_operate_history_record)
    CheckBox cb_operate_history_record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached as context for the DAO, preference and network helpers used
        // throughout.
        context = getActivity();
        // Undone in onDestroyView, so each created view holds exactly one subscription.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read before any advice is shown, so it holds the layout's own value rather than a
        // shortened one.
        adviceMaxLines = mTvHomeDoctorAdvice.getMaxLines();
        // Both must exist before init, because refreshMedicPlan builds cards into planCards and
        // formats dosages with decimalFormat.
        planCards = new ArrayList<>();
        decimalFormat = new DecimalFormat();
        init();
        startLocation();

        AutoLayoutHelper.auto(view);
        return view;
    }

    /**
     * Fills the plan area, rate bar and red dots from local data, then asks the server for IM
     * credentials only when no accid or token is stored yet. loadPlanList must run first:
     * refreshMedicPlan reads mealList, which is null until then.
     */
    private void init() {
        loadPlanList();
        refreshMedicPlan();
        refreshMedicRate();
        refreshRemindTips();

        String accId = TokenStore.getImAccid(context);
        String accToken = TokenStore.getImToken(context);
        if (TextUtils.isEmpty(accId) || TextUtils.isEmpty(accToken)) {
            requestImLogin();
        }
    }

    //登录到IM
    private void requestImLogin() {
        // Fetches an accid and token from the chat-login endpoint and hands them to loginIm only
        // when the response reports success; a failure is only logged, so nothing is stored and
        // the next init asks again.
        OkHttpManager.get().url(ApiUrls.CHAT_LOGIN_INFO).build()
                .execute(new ResultCallBack(context, ChatLoginInfoBean.class) {

                    @Override
                    public void onSuccess(Object response, int code) {
                        ChatLoginInfoBean model = (ChatLoginInfoBean) response;
                        if (model.isSuccess()) {
                            loginIm(model.data.getAccid(), model.data.getToken());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtils.debug("获取IM token错误：" + error);
                    }
                });
    }

    //IM SDK登录
    public void loginIm(final String accid, final String token) {
        // The SDK login runs asynchronously; credentials are stored only in onSuccess, so a failed
        // or thrown login leaves the store empty and a later init requests them again.
        LoginInfo info = new LoginInfo(accid, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        saveLogin(param);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }

                    //保存登录信息
                    private void saveLogin(final LoginInfo param) {
                        // Saves the accid and token captured from loginIm's arguments, not fields
                        // read from the returned LoginInfo.
                        TokenStore.saveImAccid(context, accid);
                        TokenStore.saveImToken(context, token);
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * Creates the AMap client only once per view; onDestroyView destroys it and resets the field
     * to null so a recreated view starts a fresh one.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Because once-location is enabled above, a single result reaches onLocationChanged,
            // which writes the city into tv_location.
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    //更新红点提醒
    private void refreshRemindTips() {
        // Both dots mirror flags kept in AppPreferences, so they survive restarts; the click
        // handlers clear them and RefreshEvent2 sets the data flag.
        if (AppPreferences.getInstance(context).hasDataRemind()) {
            v_data_remind_tip.setVisibility(View.VISIBLE);
        } else {
            v_data_remind_tip.setVisibility(View.GONE);
        }

        if (AppPreferences.getInstance(context).hasHealthNews()) {
            v_health_news_tip.setVisibility(View.VISIBLE);
        } else {
            v_health_news_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Each resume re-queries adherence, doctor and hospital data from the server, triggers a
        // sync keyed by the stored sync tag, and re-reads reminder flags that other screens may
        // have cleared.
        super.onResume();
        checkEnterApp();
        refreshHospitalInfo();
        AppHelper.sync(context, TokenStore.getSyncTag(context));
        refreshRemindTips();
    }

    private void refreshAskDoctorTip() {
        // Reads the SDK's total unread count across all sessions; any unread message shows the
        // dot.
        int unReadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unReadNum > 0) {
            v_ask_doctor_tip.setVisibility(View.VISIBLE);
        } else {
            v_ask_doctor_tip.setVisibility(View.GONE);
        }
    }

    private void refreshMedicPlan() {
        // Keeps the framework from restoring the checkbox's old checked state when the view is
        // recreated, so the batch area starts closed.
        cb_operate_history_record.setSaveEnabled( false );
        if (!mealList.isEmpty()) {
            tv_home_medic_status.setVisibility(View.GONE);
            ll_medic_plan_area.setVisibility(View.VISIBLE);
            // The earliest due meal is the one shown; isEdited marks it as due now, otherwise it
            // is labelled as the next one.
            currentMeal = mealList.get(0);
            if (currentMeal.isEdited()) {
                tv_medic_plan_warn.setText(context.getString(R.string.now));
                cb_operate_history_record.setText(context.getString(R.string.check));
                // An in-box status of 1 hides the batch check button for this meal.
                if (currentMeal.getInBoxStatus() == 1) {
                    cb_operate_history_record.setVisibility(View.GONE);
                } else {
                    cb_operate_history_record.setVisibility(View.VISIBLE);
                }
            } else {
                tv_medic_plan_warn.setText(context.getString(R.string.medicine_next_time));
                cb_operate_history_record.setVisibility(View.GONE);
            }
            tv_medic_plan_time.setText(DateUtils.formatTime(currentMeal.getRemindTime()));

            // Only offsets 0 and 1 set a label; any other offset leaves whatever the day text held
            // before.
            if (DateUtils.dayOffset( currentMeal.getRemindTime() ) == 0) {
                tv_medic_plan_day.setText(context.getString(R.string.today));

            } else if (DateUtils.dayOffset(currentMeal.getRemindTime() ) == 1) {
                tv_medic_plan_day.setText(context.getString(R.string.tomorrow));
            }
            showMealCards(currentMeal);
            rl_operate_all_area.setVisibility(View.GONE);
            // If the box was checked, this fires onCheckOperateHistory with false, which restores
            // the button text and hides the per-card check areas.
            cb_operate_history_record.setChecked(false);
        } else {
            ll_medic_plan_area.setVisibility(View.GONE);
            tv_home_medic_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours the rate by band: below 70 red, 70 to 89 orange, otherwise green, e.g. 65 red, 80
     * orange, 95 green. A negative rate fails both band tests and takes the green branch. The
     * bar's progress is set to the rate itself after the drawable is swapped.
     */
    private void refreshMedicRate() {
        Resources res = getResources();
        int rate = TokenStore.getMedicRate(context);
        mTvHomeMedicRate.setText(rate + "%");
        if (rate >= 0 && rate < 70) {
            mTvHomeMedicRate.setTextColor(getResources().getColor(R.color.primary_red_dc));
            Drawable drawable = res.getDrawable(R.drawable.layer_list_red_dc_progress);
            mPbHomeMedicProgress.setProgressDrawable(drawable);
        } else if (rate >= 70 && rate < 90) {
            mTvHomeMedicRate.setTextColor(getResources().getColor(R.color.primary_orange_db));
            Drawable drawable = res.getDrawable(R.drawable.layer_list_orange_db_progress);
            mPbHomeMedicProgress.setProgressDrawable(drawable);
        } else {
            mTvHomeMedicRate.setTextColor(getResources().getColor(R.color.primary_green_2b));
            Drawable drawable = res.getDrawable(R.drawable.layer_list_blue_2b_progress);
            mPbHomeMedicProgress.setProgressDrawable(drawable);
        }

        mPbHomeMedicProgress.setProgress(rate);
    }

    /**
     * Acts only when the response carries doctor info: stores id, advice time, name, title and
     * avatar, then renders from that store. A null doctor leaves the previously shown advice on
     * screen.
     */
    private void saveDoctorInfo(BootAdviceBean advice) {
        DoctorReminderBean doctorInfo = advice.getDoctorInfo();
        if (doctorInfo != null) {
            TokenStore.saveDoctorId(context, doctorInfo.getId());
            TokenStore.saveDoctorAdvice(context, advice.getCreatedAt(),
                    doctorInfo.getName(),
                    doctorInfo.getTitle(),
                    doctorInfo.getAvatar());
            showDoctorAdvice(advice.getContent());
        }
    }

    /**
     * Reads name, title, time and avatar back from TokenStore rather than from the response, so it
     * must follow saveDoctorInfo's writes. The avatar URL gets a size suffix from the portrait's
     * layout width and height.
     */
    private void showDoctorAdvice(BootAdviceContentBean content) {
        ViewGroup.LayoutParams layoutParams = mCivHomeDoctorPortrait.getLayoutParams();
        String doctorHeader = TokenStore.getDoctorAvatar(context) +
                StringUtils.imageSizeSuffix(layoutParams.width, layoutParams.height);
        String doctorName = TokenStore.getDoctorName(context);
        String doctorTitle = TokenStore.getDoctorTitle(context);
        long doctorTime = TokenStore.getAdviceTime(context);
        String time = DateUtils.formatDate(new Date(doctorTime));
        ImageLoader.load(context, mCivHomeDoctorPortrait, doctorHeader, R.drawable.doctor_head_bg);
        mTvHomeDoctorName.setText(doctorName);
        mTvHomeDoctorTitle.setText(doctorTitle);
        mTvHomeDoctorTime.setText(time);
        SpannableStringBuilder ssb = ToastUtils2.buildAdviceText(context, content);
        String text = ssb.toString();
        // Advice containing the medication-adjustment phrase is clipped to two lines; other advice
        // returns to the layout's original limit, so the cap never carries over between updates.
        if (text.contains("用药调整")) {
            mTvHomeDoctorAdvice.setMaxLines(2);
        } else {
            mTvHomeDoctorAdvice.setMaxLines(adviceMaxLines);
        }
        mTvHomeDoctorAdvice.setText(ssb);
    }

    /**
     * Rebuilds every card from scratch: old holders and views are dropped, then one holder is
     * created per plan, given the child count before adding (0 for the first card) and appended to
     * planCards in plan order.
     */
    private void showMealCards(MealBean meal) {
        planCards.clear();
        ll_card_root_view.removeAllViews();

        for (int i = 0; i < meal.getDataList().size(); i++) {
            final PlanBean data = meal.getDataList().get(i);
            int count = ll_card_root_view.getChildCount();
            PlanCardHolder planCardHolder = new PlanCardHolder(context, count);
            ll_card_root_view.addView(planCardHolder.rootView);
            planCards.add(planCardHolder);

            // Only the last card hides its divider.
            if (i == meal.getDataList().size() - 1) {
                planCardHolder.divider.setVisibility(View.GONE);
            }

            if (data.isEarlyHandle()) {
                planCardHolder.earlyLayout.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                // Plans handled early show the early time followed by the has-eaten text.
                buffer.append(data.getEarlyHandleTime()).append(getString(R.string.medicine_has_eaten));
                planCardHolder.earlyText.setText(buffer.toString());
            } else {
                planCardHolder.earlyLayout.setVisibility(View.GONE);
            }

            // Plans flagged UNKNOWN get the unknown tag; a placeholder name is swapped for the
            // generic unknown-medicine text.
            if (TextUtils.equals(data.getIsUnknown(), "UNKNOWN")) {
                //未知药
                if (ToastUtils2.isUnnamedMedicine(context, data.getMedicineName())) {
                    planCardHolder.nameText.setText(getString(R.string.unknown_medic));
                } else {
                    planCardHolder.nameText.setText(data.getMedicineName());
                }
                planCardHolder.unknownTag.setVisibility(View.VISIBLE);
            } else {
                planCardHolder.unknownTag.setVisibility(View.GONE);
                planCardHolder.nameText.setText(data.getMedicineName());
            }

            // Tapping a card opens pictures only for unknown medicines that have image ids; known
            // medicines do nothing.
            planCardHolder.rootView.setOnClickListener(v -> {
                onPlanPictureClick(data, v);
            });

            // Position 0 means outside the box; otherwise the box slot number is shown before the
            // slot suffix.
            if (data.getPositionNo() == 0) {
                planCardHolder.positionText.setText(context.getString(R.string.medic_out_of_box));
            } else {
                planCardHolder.positionText.setText(data.getPositionNo() + context.getString(R.string.medic_box_code));

            }
            // Names containing the insulin string show only the scaled count with the insulin unit
            // and clear the count text.
            if (data.getMedicineName().contains(getString(R.string.insulin))) {
                planCardHolder.dosageText.setText(StringUtils.formatNumber(data.getCount() / ApiUrls.COUNT_UNIT) +
                        getString(R.string.medicine_unit_ul));
                planCardHolder.countText.setText("");
            } else {
                //单位传值是other时 用药量用formUnit表示
                if (data.getDosage() == 0 &&
                        data.getDosageUnit().equals(context.getString(R.string.medicine_unit_eng_other))) {
                    // Zero dosage with the other unit shows the scaled count in the form unit
                    // instead of a dosage.
                    planCardHolder.dosageText.setText(StringUtils.formatNumber(data.getCount() / ApiUrls.COUNT_UNIT) +
                            data.getDosageFormUnit());
                    planCardHolder.countText.setText("");

                } else {
                    // Total dosage is dosage times count, each scaled by COUNT_UNIT: a dosage of
                    // 2×COUNT_UNIT and a count of 3×COUNT_UNIT give 6; trailing zeros are trimmed
                    // and the unit appended unless it is other.
                    String value = decimalFormat.format(data.getDosage() / ApiUrls.COUNT_UNIT * (data.getCount() / ApiUrls.COUNT_UNIT));
                    value = StringUtils.trimZeros(value) +
                            (data.getDosageUnit().equals(context.getString(R.string.medicine_unit_eng_other)) ? "" : data.getDosageUnit());
                    planCardHolder.dosageText.setText(value);
                    //处理数据意外为空
                    String dosage = data.getDosageFormUnit();
                    // A missing form unit falls back to the pieces string so the count text never
                    // shows null.
                    if (dosage == null) {
                        dosage = getString(R.string.medicine_unit_pieces);
                    }
                    planCardHolder.countText.setText("(\ufe0f" + StringUtils.formatNumber(data.getCount() / ApiUrls.COUNT_UNIT) + dosage + ")");
                }
            }

            // Cycle 0 hides the label, -1 shows temporary, 1 shows alternate-day; any other value
            // leaves the new holder's cycle text as it was created.
            if (data.getCycleDays() == 0) {
                planCardHolder.cycleText.setVisibility(View.GONE);
                planCardHolder.cycleText.setText(context.getString(R.string.medicine_every_day));
            } else if (data.getCycleDays() == -1) {
                planCardHolder.cycleText.setVisibility(View.VISIBLE);
                planCardHolder.cycleText.setText(context.getString(R.string.medicine_temporary));
            } else if (data.getCycleDays() == 1) {
                planCardHolder.cycleText.setVisibility(View.VISIBLE);
                planCardHolder.cycleText.setText(context.getString(R.string.medicine_qd_alt_day));
            }
        }
    }

    /**
     * Opens the picture browser with the plan's image ids, only for UNKNOWN plans with at least
     * one id.
     */
    private void onPlanPictureClick(PlanBean data, View v) {
        if (TextUtils.equals(data.getIsUnknown(), "UNKNOWN")) {
            List<String> idList = data.getImageId();
            if (idList != null && idList.size() > 0) {
                PictureBrowseActivity.start(context, idList);
            }
        }

    }

    /**
     * Toggles batch mode. Checking shows the bulk-action area and an unticked check area on each
     * card; unchecking hides them and restores the button text.
     */
    @OnCheckedChanged(R.id.cb_operate_history_record)
    public void onCheckOperateHistory(boolean isChecked) {

        if (isChecked) {
            cb_operate_history_record.setText(context.getString(R.string.cancel));
            rl_operate_all_area.setVisibility(View.VISIBLE);
            ll_operate_history_record_all_area.setVisibility(View.VISIBLE);
            ll_operate_one_record_status.setVisibility(View.GONE);
            for (PlanCardHolder o : planCards) {
                o.checkBox.setChecked(false);
                o.checkArea.setVisibility(View.VISIBLE);
            }

            // This second pass overrides the first: cards whose plan has a box position above 0
            // get INVISIBLE check areas, which still take their space, while out-of-box plans stay
            // selectable. Index i works for both lists only because showMealCards built planCards
            // in currentMeal's order.
            for (int i = 0; i < planCards.size(); i++) {
                PlanCardHolder o = planCards.get(i);
                o.checkBox.setChecked(false);
                if (currentMeal != null) {
                    PlanBean planBean = currentMeal.getDataList().get(i);
                    if (planBean.getPositionNo() > 0) {
                        o.checkArea.setVisibility(View.INVISIBLE);
                    } else {
                        o.checkArea.setVisibility( View.VISIBLE );
                    }
                }
            }
        } else {
            cb_operate_history_record.setText(context.getString(R.string.check));
            rl_operate_all_area.setVisibility(View.GONE);
            for (PlanCardHolder o : planCards) {
                o.checkArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the plan at event.position as selected or not, then recounts. With one or more
     * selected, the single-record status row replaces the bulk buttons; with none, the bulk
     * buttons return. The default thread mode delivers on the poster's thread.
     */
    @Subscribe
    public void onEventMainThread(PlanSelectEvent event) {
        if (event.selected) {
            currentMeal.getDataList().get(event.position).setSelected(true);
        } else {
            currentMeal.getDataList().get(event.position).setSelected(false);
        }
        int count = 0;
        for (PlanBean o : currentMeal.getDataList()) {
            if (o.isSelected()) {
                count++;
            }
        }

        if (count > 0) {
            ll_operate_history_record_all_area.setVisibility(View.GONE);
            ll_operate_one_record_status.setVisibility(View.VISIBLE);
        } else {
            ll_operate_history_record_all_area.setVisibility(View.VISIBLE);
            ll_operate_one_record_status.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads meals and the plan area first, so the dialog logic below sees the new first meal.
     * With showDialog set it opens the dialog for that meal, which needs mealList non-empty;
     * otherwise an open dialog is re-checked against pendingMeal, and showMealDialog closes it
     * once the first meal's take time differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        loadPlanList();
        refreshMedicPlan();

        if (event.showDialog) {
            pendingMeal = mealList.get(0);
            showMealDialog(pendingMeal);
        } else {
            if (dialog != null && pendingMeal != null && !pendingMeal.getDataList().isEmpty()) {
                showMealDialog(pendingMeal);
            }
        }

        checkEnterApp();
    }

    /**
     * Dispatches on push type codes: 11 sets the app-remind flag while 0 does nothing, 1 re-checks
     * the server, the listed data types set the data-remind flag and dot, 8, 20 and 22 show
     * message, alert or notice dialogs, 21 parses an appointment reminder from the content JSON,
     * and 26 is re-posted as a RefreshEvent. Unlisted codes are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        LogUtils.debug("-------------------------- " + event.type);
        if (event.type == 0 || event.type == 11) {
            if (event.type == 11) {
                AppPreferences.getInstance(context).setAppRemind(true);
            }
        } else if (event.type == 1) {
            checkEnterApp();
        } else if (event.type == 3 || event.type == 4 || event.type == 5 || event.type == 6 || event.type == 9 ||
                event.type == 10 || event.type == 12 || event.type == 13 || event.type == 19 || event.type == 23 ||
                event.type == 24 || event.type == 25) {
            AppPreferences.getInstance(context).setDataRemind(true);
            v_data_remind_tip.setVisibility(View.VISIBLE);
        } else if (event.type == 8) {
            if (!StringUtils.isBlank(event.content)) {
                DialogUtils.showMessage(context, event.content);
            }
        } else if (event.type == 20) {
            DialogUtils.showAlert(context, event.content);
        } else if (event.type == 21) {
            //预约提醒
            PushOrderDoctorInfoBean entity = new JsonParser<PushOrderDoctorInfoBean>().
                    fromJson(event.content, PushOrderDoctorInfoBean.class);
            DialogUtils.showOrderReminder(context, entity);
        } else if (event.type == 22) {
            DialogUtils.showNotice(context, event.content);
        } else if (event.type == 26) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    //医患聊天红点提醒
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageEvent event) {
        // A null message clears the dot; audio-video chat messages are ignored; any other message
        // re-reads the SDK's unread total 100 ms later instead of relying on the event.
        if (event.getMessage() == null) {
            v_ask_doctor_tip.setVisibility(View.GONE);
        } else {
            if (event.getMessage().getMsgType() == MsgTypeEnum.avchat) {
                return;
            }
            Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshAskDoctorTip();
                }
            }, 100);
        }
    }

    /**
     * The three batch buttons differ only in status: 1 marks every operable plan taken, 2 not
     * taken, and 0 follows each plan's selection.
     */
    @OnClick(R.id.ll_operate_history_record_all_eat)
    public void onAllEatClick() {
        List<RecordBean> requestList = buildRecords("1");
        submitRecords(requestList);
    }

    @OnClick(R.id.ll_operate_history_record_all_not_eat)
    public void onAllNotEatClick() {
        List<RecordBean> requestList = buildRecords("2");
        submitRecords(requestList);
    }

    @OnClick(R.id.ll_operate_history_record_all_all_eat)
    public void onAllEatedEatClick() {
        List<RecordBean> requestList = buildRecords("0");
        submitRecords(requestList);
    }

    //提交服药批量操作数据
    private void submitRecords(final List<RecordBean> requestList) {
        AppHelper.prepare(context);

        // The only header is the Bearer access token; the PATCH body is the Gson-serialised record
        // list as one JSON array.
        Map<String, String> map = new HashMap<>();
        String token = "Bearer " + TokenStore.getAccessToken(context);
        map.put("Authorization", token);
        String json = new Gson().toJson(requestList);

        PatchRequest request = new PatchRequest(ApiUrls.MEDIC_RECORDS,
                null, map, json, MediaType.parse("application/json;charset=UTF-8"));

        new RequestCall(request).execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                SucMedicPlanBean bean = new JsonParser<SucMedicPlanBean>()
                        .fromJson(response, SucMedicPlanBean.class);
                // Any body that parses to a non-null bean counts as success. When meals are
                // listed, the records are also written to the local record table, mealList is
                // cleared and a CloseEvent is posted, whose handler here reloads meals and
                // reconciles the dialog; the success toast shows either way.
                if (bean != null) {
                    if (!mealList.isEmpty()) {
                        ll_medic_plan_area.setVisibility(View.VISIBLE);
                        for (int i = 0, size = requestList.size(); i < size; i++) {
                            RecordDao.insert(requestList.get(i));
                        }
                        mealList.clear();
                        EventBus.getDefault().post(new CloseEvent());
                    } else {
                        ll_medic_plan_area.setVisibility(View.GONE);
                    }
                    ToastUtils2.showToastRes(mContext, R.string.medicine_operate_success);
                }
            }
        });
    }

    //创建服药批量操作数据
    private List<RecordBean> buildRecords(String status) {
        // Only plans MedicListUtils deems operable get records, so a batch may cover fewer plans
        // than the cards shown.
        List<PlanBean> forcedPlans = MedicListUtils.getOperablePlans(currentMeal.getDataList());

        List<RecordBean> recordList = new ArrayList<>();
        // One timestamp is shared by every record in the batch, as confirmation time and, for type
        // 0 meals, as take time.
        long currentTime = System.currentTimeMillis();
        for (PlanBean o : forcedPlans) {
            RecordBean record = new RecordBean();
            record.setPlanId(o.getPlanId());
            record.setMedicineId(o.getMedicineId());
            record.setMedicineName(o.getMedicineName());

            // Type 0 records the moment of confirmation, type 1 the plan's middle time; any other
            // type leaves take time unset.
            if (currentMeal.getType() == 0) {
                record.setTakeTime(currentTime);
            } else if (currentMeal.getType() == 1) {
                record.setTakeTime(o.getMiddleTime());
            }

            record.setCount(o.getCount());
            record.setDosage(o.getDosage());

            // A null or "0" status falls back to per-plan selection: selected becomes "1", the
            // rest "2". E.g. with plan A selected and B not, status "0" yields A as "1" and B as
            // "2".
            if (status != null && !status.equals("0")) {
                record.setStatus(status);
            } else {
                if (o.isSelected()) {
                    record.setStatus("1");
                } else {
                    record.setStatus("2");
                }
            }

            // Source 3 and the plan's takeAt as reminder are set the same way for every record
            // built here.
            record.setSource(3);
            record.setConfirmedAt(currentTime);
            record.setReminder(o.getTakeAt());
            recordList.add(record);
        }
        return recordList;
    }

    /**
     * Switches the host to tab 1; the cast requires the host activity to be HomeActivity.
     */
    @OnClick(R.id.tv_current_medic)
    public void onCurrentMedicClick() {
        ((HomeActivity) getActivity()).selectTab(1);
    }

    /**
     * Both entries read the stored chat account and token. The first needs an open id and
     * otherwise toasts the service tip; the second chats only if checkEnterApp found a bound
     * doctor, and otherwise asks for the camera before opening the scan-to-bind page.
     */
    @OnClick({R.id.ll_home_ask_doctor, R.id.tv_ask_doctor_2})
    public void onAskDoctorClick(View v) {

        final String nimUserId = TokenStore.getChatAccount(context);
        final String nimToken = TokenStore.getChatToken(context);

        switch (v.getId()) {
            case R.id.ll_home_ask_doctor:
                String openId = TokenStore.getOpenId(context);
                if (EmptyUtils.isEmpty(openId)) {
                    ToastUtils2.showToast(context,
                            getString(R.string.voice_video_service_tip));
                } else {
                    ChatLauncher.start(context, nimUserId, nimToken);
                }
                break;
            case R.id.tv_ask_doctor_2:
                LogUtils.debug(">>>>>>>>>>>> isBindDoctor = " + isBindDoctor);
                if (isBindDoctor) {
                    ChatLauncher.start(context, nimUserId, nimToken);
                } else {
                    PermissionRequester.with(getActivity())
                            .request(() -> openScanBindDoctor(),
                                    new String[]{Manifest.permission.CAMERA});
                }
                break;
        }
    }

    private void openScanBindDoctor() {
        ScanBindDoctorActivity.start(context);
    }

    @OnClick(R.id.ll_upload_document)
    public void onUploadDocumentClick() {
        UploadRecieptActivity.start(context, null, null);
    }

    /**
     * Clears the stored flag together with the dot so refreshRemindTips keeps it hidden on return.
     */
    @OnClick(R.id.ll_data_remind)
    public void onDataRemindClick() {
        AppPreferences.getInstance(context).setDataRemind(false);
        v_data_remind_tip.setVisibility(View.GONE);
        AppRemindActivity.start(context);
    }

    @OnClick(R.id.ll_health_news)
    public void onHealthNewsClick() {
        v_health_news_tip.setVisibility(View.GONE);
        AppPreferences.getInstance(context).setHealthNews(false);
        HealthNewsActivity.start(context);
    }

    @OnClick(R.id.ll_around_recommend)
    public void onAroundRecommendClick() {
        openAroundRecommend();
    }

    /**
     * With GPS on, the recommend page opens only after location and phone-state permissions are
     * granted; with GPS off, a non-cancellable dialog offers the system location settings instead.
     */
    private void openAroundRecommend() {
        if (AppUtils.isGpsEnabled((context))) {
            PermissionRequester.with(getActivity())
                    .request(() -> openAroundRecommendPage(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE});
        } else {
            new android.app.AlertDialog
                    .Builder(context)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.setting, (dialog, which) -> openLocationSettings(dialog, which))
                    .setCancelable(false)
                    .show();
        }
    }

    private void openAroundRecommendPage() {
        AroundRecommendActivity.start(context);
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.ll_home_advice)
    public void onHomeAdviceClick() {
        DoctorRemindActivity.start(context);
    }

    @OnClick(R.id.ll_home_medic_rate)
    public void onMedicRateClick() {
        MedicHistoryActivity.start(context);
    }

    @OnClick({R.id.ll_home_book_visit, R.id.ll_home_nurse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_book_visit:
                UserOrderVisitActivity.start(context);
                break;
            case R.id.ll_home_nurse:
                NurseHomeActivity.start(context, "third_nurse");
                break;
        }
    }

    /**
     * Request code 2 is matched in onActivityResult to show the picked city.
     */
    @OnClick(R.id.ll_location_layout)
    public void onLocationClick() {
        CitySortActivity.startForResult(this, 2);
    }

    /**
     * Opens the same scan page used for binding, after the camera permission is granted.
     */
    @OnClick(R.id.tv_home_scan)
    public void onScanMedicOrBoxClick() {
        PermissionRequester.with(getActivity())
                .request(() -> openScanPage(),
                        new String[]{Manifest.permission.CAMERA});
    }

    private void openScanPage() {
        ScanBindDoctorActivity.start(context);
    }

    /**
     * Builds mealList from stored plans around the current half hour. Minutes since midnight are
     * rounded down to a 30-minute step, e.g. 14:47 is 887 minutes and becomes 870, i.e. 14:30;
     * today's date plus that time gives minorTime for the query. Plans are filtered, grouped by
     * takeAt in ascending key order and turned into meals; with no plans mealList stays empty,
     * never null.
     */
    private void loadPlanList() {
        // The unrounded current time, passed to buildMeals alongside the rounded minutes.
        String plan30Mins = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        int currentTime = DateUtils.toMinutes(plan30Mins);
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        minutes = minutes / 30 * 30;
        long minorTime = DateUtils.parseDateTime(DateUtils.today() +
                DateUtils.minutesToTime(minutes)).longValue();

        List<PlanBean> list = PlanDao.queryPlans(minorTime, minutes);
        list = MedicListUtils.filterByTime(list, minutes, false);

        mealList = new ArrayList<>();
        if (!list.isEmpty()) {
            TreeMap<Integer, List<PlanBean>> historyList = MedicListUtils.groupByTakeAt(list);
            mealList = MedicListUtils.buildMeals(context, historyList, currentTime, minutes);
        }
    }

    /**
     * Undoes onCreateView: the EventBus registration, the view bindings and the location client,
     * and closes any reminder dialog so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only error code 0 is a fix. The city's last character is dropped, e.g. a five-character name
     * shows as four; an empty or null city is passed through unchanged. Any other code shows the
     * failure text and logs the code and info.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                String getCity = aMapLocation.getCity();
                String city = TextUtils.isEmpty(getCity) ? getCity : getCity.substring(0, getCity.length() - 1);
                tv_location.setText( city);
            } else {
                tv_location.setText(getString(R.string.location_fail));
                Log.e("AMapErr", getString(R.string.location_fail) + ","
                        + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * On each visible hint, re-runs the server checks after a 2 s delay; hidden hints do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Handler handler = new android.os.Handler();
            final boolean finalIsVisibleToUser = isVisibleToUser;
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (finalIsVisibleToUser) {
                        checkEnterApp();
                        refreshHospitalInfo();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Public, and also called from onResume, events and the visibility hook. Each call sends the
     * current time as a parameter; the response drives the clock warning, stored adherence rate
     * and rate bar, doctor advice, the user's doctor id in the database and store, and the
     * ask-doctor label. Any exception, including missing fields, is caught and shown as a
     * server-error toast.
     */
    public void checkEnterApp() {
        OkHttpManager.get().url(ApiUrls.CHECK_ENTER_APP)
                .addParam("timestamp", String.valueOf(System.currentTimeMillis())).build()
                .execute(new CommonStringCallBack(context, false) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucCheckEnterAppBean bean = new JsonParser<SucCheckEnterAppBean>()
                                    .fromJson(response, SucCheckEnterAppBean.class);
                            if (!bean.data.getMetadata().isPunctual()) {
                                ToastUtils2.showToast(getActivity(),
                                        getString(R.string.exception_time_not_synchronized));
                            }
                            TokenStore.saveMedicRate(getActivity(), bean.data.getMcr());
                            refreshMedicRate();
                            saveDoctorInfo(bean.data.getAdvice());
                            String doctorId = bean.data.getAdvice().getDoctorInfo().getId();
                            UserDao.updateDoctorId(TokenStore.getUserId(mContext), doctorId);
                            TokenStore.saveDoctorId(mContext, doctorId);
                            // The doctor counts as bound unless its id equals one of three fixed
                            // ids; the button then reads ask doctor or bind doctor.
                            isBindDoctor = !TextUtils.equals(doctorId, "olLDlK") && !TextUtils.equals(doctorId, "0l9O5O") &&
                                    !TextUtils.equals(doctorId, "7rqErX");
                            if (isBindDoctor) {
                                tvAskDoctor2.setText("问医生");
                            } else {
                                tvAskDoctor2.setText("绑定医生");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToastRes(getActivity(),
                                    R.string.exception_request_server);
                        }
                    }
                });
    }

    /**
     * Loads the hospital logo, banner and name; each image URL gets a pixel-size suffix, and any
     * parse or field error ends in a server-error toast.
     */
    private void refreshHospitalInfo() {
        OkHttpManager.get().url(ApiUrls.HOSPITAL_INFO).build()
                .execute(new CommonStringCallBack(context, false) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucGetHospitalInfoBean model = new JsonParser<SucGetHospitalInfoBean>()
                                    .fromJson(response, SucGetHospitalInfoBean.class);
                            HospitalInfoBean info = model.data;
                            int logoSize = ToastUtils2.dp2px(40.0F);
                            String logoUrl = info.getLogoUrl() +
                                    StringUtils.imageSizeSuffix(logoSize, logoSize);
                            int bannerHeight = ToastUtils2.dp2px(180.0F);
                            // The banner keeps a 1125:360 ratio from its 180 dp height: at 3 px
                            // per dp the height is 540 px and the width 540 * 1125 / 360 = 1687
                            // after integer division.
                            int bannerWidth = bannerHeight * 1125 / 360;
                            String bannerUrl = info.getPictureUrl() +
                                    StringUtils.imageSizeSuffix(bannerWidth, bannerHeight);
                            ImageLoader.load(mContext, iv_home_hospital_bg,
                                    bannerUrl, R.drawable.icon_home_hospital_banner_bg);
                            ImageLoader.load(mContext, ivHomeHospitalIcon,
                                    logoUrl,
                                    R.drawable.icon_home_hospital_logo);
                            tvHomeHospitalName.setText(info.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToastRes(getActivity(),
                                    R.string.exception_request_server);
                        }
                    }
                });
    }

    /**
     * Shows or updates the take-medicine dialog, but only while the given meal's first take time
     * equals the current first meal's; otherwise any open dialog is closed. Both the given meal
     * and mealList's first meal must have at least one plan.
     */
    private void showMealDialog(MealBean meal) {

        final int takeTime = meal.getDataList().get(0).getTakeAt();

        if (!mealList.isEmpty() && mealList.get(0).getDataList().get(0).getTakeAt() == takeTime) {

            List<PlanBean> dataList = mealList.get(0).getDataList();
            String message = MedicListUtils.buildDialogMessage(context, dataList, true);
            // Box state 1 changes the confirm label and makes confirm only close the dialog.
            final int boxState = MedicListUtils.getBoxStatus(dataList);

            String checkButton;
            if (boxState == 1) {
                checkButton = getString(R.string.medicine_sure_to_box_check);
            } else {
                checkButton = getString(R.string.medicine_sure_check_detail);
            }

            // The AlertDialog is created and shown once, then reused; later calls only update the
            // MedicDialog text.
            if (dialog == null) {
                dialog = new android.app.AlertDialog.Builder(context).create();
                dialog.setCancelable(false);
                dialog.show();

                medicDialog = new MedicDialog(context, getString(R.string.medicine_time) + " " +
                        DateUtils.minutesToTime(dataList.get(0).getTakeAt()),
                        message, checkButton);
            } else {
                medicDialog.update(getString(R.string.medicine_time) + " " +
                        DateUtils.minutesToTime(dataList.get(0).getTakeAt()), message, checkButton);
            }
            // The listener is replaced on each call so it captures this call's takeTime and
            // boxState.
            medicDialog.setListener(new MedicDialog.MedicDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void onConfirm() {
                    // A valid take time outside box state 1 submits every operable plan as taken;
                    // the dialog stays open until the resulting CloseEvent reloads meals and
                    // showMealDialog finds a different first meal. An invalid time just closes it.
                    if (MedicListUtils.isTakeTimeValid(takeTime)) {
                        if (boxState == 1) {
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            final List<RecordBean> requestList = buildRecords("1");
                            submitRecords(requestList);
                        }
                    } else {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
            // Content is set after show, so the custom view replaces the layout the AlertDialog
            // installs when first shown.
            dialog.getWindow().setContentView(medicDialog.getView());
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the city-picker request (code 2) with data and RESULT_OK (-1); the picked
        // name replaces the located city.
        if (requestCode == 2 && data != null) {
            if (resultCode != -1) {
                return;
            }
            String name = data.getStringExtra("cityname");
            tv_location.setText(name);
        }
    }

}
