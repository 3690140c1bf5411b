/*
 * Drives the screen for creating a new medication plan or editing an existing one, for a named
 * medicine or an unknown one identified by pictures. initData reads the intent extras and fills
 * planBean with the medicine-level fields. initPlanLists then splits any edited plans into up to
 * three fixed morning/noon/night slots and a list of extra reminder rows, and the fill methods
 * render both groups. Each reminder is checked against the shared reminderTimes list so that no
 * two reminders fall within three hours of each other. On save, the ApiUrls mode flags and the box
 * connection decide the route: a server-only POST or PATCH, a box door-open followed by a
 * Bluetooth plan transfer, a deferred local-mode sync finished by a DialogEvent, or a cloud-mode
 * bind. The EventBus registration made in onCreate is released in onDestroy.
 */
package cn.evlalia.core.ui.medicine.medic_plan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MedicNameBoxDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.model.event.ReminderEditEvent;
import cn.evlalia.core.model.event.VoiceMessageEvent;
import cn.evlalia.core.model.bean.MedicBoxVoiceLatticeBean;
import cn.evlalia.core.model.bean.MedicPlanRequestBean;
import cn.evlalia.core.model.bean.PlanRequestBean;
import cn.evlalia.core.model.bean.box.BaseMedicBoxBean;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.service.SyncBoxVoiceFileService;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.dialog.MedicPlanPickerDialogFragment;
import cn.evlalia.core.ui.common.views.ReminderItemView;
import cn.evlalia.core.ui.medicine.medic_plan.PlanTextUtils;
import cn.evlalia.core.ui.medicine.medic_plan.dialog.MedicNameChangeVoiceTipView;
import cn.evlalia.core.ui.medicine.medic_plan.dialog.MedicPlanAlarmTipView;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.VoiceLatticeActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.bdtts.utils.AudioFileUtil;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.plan.PlanUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the initView, initData, initViewState and initListener hooks of BaseActivity2 and acts
 * as its own click listener, so onClick dispatches every tap by view id.
 */
public class MedicEditPlanActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance so that other code can reach this
     * screen statically.
     */
    public static MedicEditPlanActivity instance;

    // Scroll area for dynamically added reminder items
    private LinearLayout llAddMedicAreaList;
    // Single-piece dose (hidden for unknown medicine in edit mode)
    private TextView tvPieceDose;
    // Medicine name and unit
    private TextView tvMedicName, tvPieceUnit, tvDosageUnit;
    // Unit label shown for unknown medicine
    private TextView tvUnknownUnit;
    // Box number display
    private TextView tvMedicBoxNum;
    // "Add reminder" button
    private LinearLayout llAddMedicPlanReminder;
    // Cycle selection buttons
    private TextView tvEveryday, tvNextDay;
    // Box selector row
    private LinearLayout llSelectMedicBoxNum;
    // Save button
    private TextView tvMedicPlanSave;

    // Predefined morning/noon/night reminder slot views
    private LinearLayout llUserSelectMorning, llUserSelectNoon, llUserSelectNight;
    /**
     * The selected state of each time view marks its slot as active. buildPlanRequests,
     * isTimeOccupied and updateDosageUnit read that flag together with the texts of both views, so
     * the displayed text is also the data that gets saved.
     */
    private TextView morningTimeView, morningDosageView;
    private TextView noonTimeView, noonDosageView;
    private TextView nightTimeView, nightDosageView;

    // BindView elements
    @BindView(R.id.ll_morning)
    LinearLayout llMorning;

    /**
     * The whole-row click targets for the fixed slots. A tap on a row that is already set removes
     * it, and a tap on an unset row falls through to the matching ll_user_select case.
     */
    @BindView(R.id.ll_noon)
    LinearLayout llNoon;

    /**
     * Bound by ButterKnife in initView; the binding must happen after the layout is added, or this
     * field stays null.
     */
    @BindView(R.id.ll_night)
    LinearLayout llNight;

    /**
     * Dose-form unit handed to every picker dialog. initViewState sets it from planBean, falling
     * back to pieces, and it changes whenever an unknown medicine's picker returns a new unit.
     */
    private String dosageFormUnit;
    /**
     * Dynamic reminder rows in the same order as their views in llAddMedicAreaList;
     * ReminderEditEvent.index is used as a position in this list.
     */
    private ArrayList<ReminderItemView> reminderItems = new ArrayList<>();

    // Data
    private String makeMode, reminderMode;
    /**
     * reminderTime and reminderCycle are the starting values passed to a slot picker;
     * reminderCycle holds the count text with its unit stripped, not a cycle-days value.
     */
    private String reminderTime, reminderCycle;
    /**
     * Medicine-level data built in initData and sent by buildRequest; dosage is an integer, the
     * per-piece dose multiplied by ApiUrls.dosageRatio.
     */
    private PlanBean planBean = new PlanBean();
    /**
     * Plans shown in the three fixed slots, placed by their zone value (0 morning, 1 noon, 2
     * night).
     */
    private List<PlanBean> slotPlans = new ArrayList<>();
    /**
     * Plans that did not go into a slot; fillPlanViews turns each one into a dynamic row.
     */
    private List<PlanBean> editPlans = new ArrayList<>();
    /**
     * Raw plan list from the intent in edit mode; it stays null in new mode, and the edit-only
     * paths that read it rely on that.
     */
    private List<PlanBean> editPlanList;
    /**
     * Ids of every plan being edited; buildRequest sends them with edit requests only.
     */
    private List<String> planIds = new ArrayList<>();
    // Box position stored when the screen was opened
    private int oldBoxCode;
    /**
     * Passed to the box picker screen. It is set from the keyword for a known new medicine and
     * from the pieces or pellet form unit in edit mode; otherwise it stays null.
     */
    private String dosageForm;
    /**
     * Formats a computed dose to three decimals before the trailing zeros are trimmed; for example
     * 0.5 × 1.5 = 0.75 becomes "0.750" here.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");
    /**
     * Times of every chosen reminder as "HH:mm" text, both slots and rows; initReminderTimes seeds
     * it and checkReminderTime keeps it current.
     */
    private List<String> reminderTimes = new ArrayList<>();

    /**
     * Set only in the make_new branch for a medicine without an id; it controls whether picker
     * results change the dose-form unit.
     */
    private boolean isUnknownMedic;
    /**
     * Picture ids of an unknown medicine, taken from the intent in new mode or from the first
     * edited plan; sent as an array when the list is non-empty.
     */
    private List<String> imageIds;

    // Voice related data
    private String voicePath;
    /**
     * voicePath and voiceShowName come from the voice DAO lookup or a VoiceMessageEvent;
     * needVoiceSync requires the file to exist and the name to be non-empty before a box save
     * proceeds.
     */
    private String voiceShowName;
    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * The picker currently open; each listener dismisses it through this field, so opening a new
     * picker replaces the reference.
     */
    private MedicPlanPickerDialogFragment pickerDialog = null;

    /**
     * Turns save results into toasts: 0 and 1 report add and update success and finish; 2 and 3
     * report add and update failure using msg.obj, or a generic text when it is null; 5 reports
     * add success but leaves closing to the CloseEvent posted by the sender.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils2.show(MedicEditPlanActivity.this, R.string.add_success);
                    dismissProgress();
                    finish();
                    break;
                case 1:
                    ToastUtils2.show(MedicEditPlanActivity.this, R.string.update_success);
                    dismissProgress();
                    finish();
                    break;
                case 2:
                    dismissProgress();
                    // A failure without a message still gets a toast, using the generic add-failed
                    // text.
                    if (msg.obj == null) {
                        ToastUtils2.show(MedicEditPlanActivity.this, getString(R.string.add_fail));
                        return;
                    }
                    // String.valueOf does not throw for a non-null object, so the catch only keeps
                    // the generic text as a last resort.
                    try {
                        String result = String.valueOf(msg.obj);
                        ToastUtils2.show(MedicEditPlanActivity.this, result);
                    } catch (Exception e) {
                        ToastUtils2.show(MedicEditPlanActivity.this, getString(R.string.add_fail));
                    }
                    break;
                case 3:
                    dismissProgress();
                    if (msg.obj == null) {
                        ToastUtils2.show(MedicEditPlanActivity.this, getString(R.string.update_fail));
                        return;
                    }
                    try {
                        String result = String.valueOf(msg.obj);
                        ToastUtils2.show(MedicEditPlanActivity.this, result);
                    } catch (Exception e) {
                        ToastUtils2.show(MedicEditPlanActivity.this, getString(R.string.update_fail));
                    }
                    break;
                // The activity is not finished here, because the sender has already started the
                // voice screen and posted a CloseEvent.
                case 5:
                    ToastUtils2.show(MedicEditPlanActivity.this, R.string.add_success);
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the ReminderEditEvent, DialogEvent and VoiceMessageEvent handlers below;
        // onDestroy must unregister, or the bus keeps a reference to this destroyed activity.
        EventBus.getDefault().register(this);
        instance = this;
    }

    /**
     * Inflates the layout into the base container and looks up every view used later;
     * llSelectMedicUnit is resolved here although it is declared at the end of the class.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_edit_medic_plan, null));
        // ButterKnife.bind must run after addView so the @BindView ids exist in the hierarchy.
        unbinder = ButterKnife.bind(this);
        // Layout where dynamic reminder items are inserted
        llAddMedicAreaList = findViewById(R.id.ll_add_medic_area_list);
        // Clearing the list ensures that child counts, used as row indexes, start at zero.
        llAddMedicAreaList.removeAllViews();
        tvPieceDose = findViewById(R.id.tv_piece_dose);
        tvMedicName = findViewById(R.id.tv_medic_name);
        tvPieceUnit = findViewById(R.id.tv_piece_unit);
        //Measurement unit of medication dose
        tvDosageUnit = findViewById(R.id.tv_piece_dosage_unit);
        tvMedicBoxNum = findViewById(R.id.tv_medic_box_num);
        llAddMedicPlanReminder = findViewById(R.id.ll_add_medic_plan_reminder);
        tvEveryday = findViewById(R.id.tv_everyday);
        tvNextDay = findViewById(R.id.tv_next_day);
        llSelectMedicBoxNum = findViewById(R.id.ll_select_medic_box_num);
        tvMedicPlanSave = findViewById(R.id.tv_medic_plan_save);
        llUserSelectMorning = findViewById(R.id.ll_user_select_morning);
        llUserSelectNoon = findViewById(R.id.ll_user_select_noon);
        llUserSelectNight = findViewById(R.id.ll_user_select_night);
        morningTimeView = findViewById(R.id.tv_medic_plan_morning_time);
        morningDosageView = findViewById(R.id.tv_medic_plan_morning_dosage);
        noonTimeView = findViewById(R.id.tv_medic_plan_noon_time);
        noonDosageView = findViewById(R.id.tv_medic_plan_noon_dosage);
        nightTimeView = findViewById(R.id.tv_medic_plan_night_time);
        nightDosageView = findViewById(R.id.tv_medic_plan_night_dosage);
        llSelectMedicUnit = findViewById(R.id.ll_select_medic_unit);
        tvUnknownUnit = findViewById(R.id.tv_unknown_unit);
    }

    /**
     * Fills planBean and the header views from the intent according to the mode, then builds the
     * reminder state. The four calls at the end depend on the fields set earlier in this method.
     */
    @Override
    protected void initData() {
        // Every day is selected by default; fillReminderViews may switch the cycle to match the
        // plans it loads.
        selectCycle(0);
        // Remembers the box position at open time; the save routing later compares it with the
        // current TokenStore position, which the box picker screen may change.
        oldBoxCode = TokenStore.getPositionNo(this);
        // Only "make_new" and "make_edit" are handled; the extra must be present, because equals
        // is called on it directly.
        makeMode = getIntent().getStringExtra("make_medic_mode");
        // The lookup source defaults to 2 when the extra is missing; it is stored as medicineVia
        // and sent as searchBy.
        int searchBy = getIntent().getIntExtra("search_by", 2);
        planBean.setMedicineVia(searchBy);
        // Global current box code, reset to 0 in onDestroy.
        ApiUrls.currentBoxCode = TokenStore.getPositionNo(this);
        if (makeMode.equals("make_new")) {
            setTitleText(getString(R.string.medicine_add_medicine_plan));
            KeyWordBean keyWordBean = (KeyWordBean) getIntent().getSerializableExtra("key_word_bean");
            // Determine if it is a known medicine
            if (!StringUtils.isEmpty(keyWordBean.getMedicId())) {
                dosageForm = keyWordBean.getDosageForm();
                tvMedicName.setText(keyWordBean.getName());
                // Position 0 means the medicine is not kept in the box, so a label is shown
                // instead of a number.
                if (TokenStore.getPositionNo(this) == 0) {
                    tvMedicBoxNum.setText(getString(R.string.medic_out_of_box));
                } else {
                    tvMedicBoxNum.setText(String.valueOf(TokenStore.getPositionNo(this)));
                }
                // Single-piece dose
                String dose = "";
                // Any failure to parse the strength's number, such as a strength with no digits,
                // leaves dose empty, and the dosage below then becomes 0.
                try {
                    double parsedDose = Double.parseDouble(StringUtils.extractNumber(keyWordBean.getStrength()));
                    String formattedDose = decimalFormat.format(parsedDose);
                    String trimmedDose = StringUtils.trimTrailingZeros(formattedDose);
                    dose = trimmedDose;
                } catch (Exception e) {
                }
                tvPieceDose.setText(dose);
                // The unit part of the strength goes through the unit-text helper for display,
                // while planBean stores the raw unit below.
                tvPieceUnit.setText(ToastUtils2.getUnitText(this, StringUtils.extractUnit(keyWordBean.getStrength())));
                //Measurement unit of medication dose 1 piece
                tvDosageUnit.setText("/" + keyWordBean.getDosageFormUnit());
                // A strength without a unit falls back to the milligram unit string.
                if (StringUtils.isEmpty(StringUtils.extractUnit(keyWordBean.getStrength()))) {
                    planBean.setDosageUnit(getString(R.string.medicine_unit_eng_mg));
                } else {
                    planBean.setDosageUnit(StringUtils.extractUnit(keyWordBean.getStrength()));
                }
                // Stored dosage is the dose times ApiUrls.dosageRatio, truncated by the int cast;
                // an empty dose gives 0.
                planBean.setDosage((int) (TextUtils.isEmpty(dose) ? 0 : Double.parseDouble(dose) * ApiUrls.dosageRatio));
                // This check must come after the dose and unit are set above, because
                // setUnknownDosage overwrites them with the unknown-dosage pair.
                if (getString(R.string.medicine_unit_eng_line).equals(keyWordBean.getStrength()) || StringUtils.isEmpty(keyWordBean.getStrength())) {
                    // No strength given
                    setUnknownDosage();
                }
                // Copies the remaining keyword fields; positionNo comes from TokenStore, not from
                // the keyword.
                planBean.setMedicineName(keyWordBean.getName());
                planBean.setMedicineId(keyWordBean.getMedicId());
                planBean.setPositionNo(TokenStore.getPositionNo(this));
                planBean.setIngredient(keyWordBean.getIngredient());
                planBean.setDosageFormUnit(keyWordBean.getDosageFormUnit());
                planBean.setCommodityName(keyWordBean.getCommodityName());
                planBean.setCategory(keyWordBean.getCategory());
                // The KNOWN/UNKNOWN text is sent to the server and decides the unknown-medicine
                // handling when the plan is later edited.
                planBean.setIsUnknown("KNOWN");
            } else {
                // Unknown medicine: no id, dosage 0 with the "other" unit, and pieces as the
                // default form unit that the picker may change.
                isUnknownMedic = true;
                //Selected picture list of medicines
                imageIds = getIntent().getStringArrayListExtra("medic_unknown_pic_list");
                // The unit selector is replaced by a fixed unit label for unknown medicine.
                llSelectMedicUnit.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llSelectMedicUnit, View.GONE);
                tvUnknownUnit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvUnknownUnit, View.VISIBLE);
                setTitleText(getString(R.string.medicine_add_medicine_plan));
                tvMedicName.setText(getString(R.string.unknown_medic));
                if (TokenStore.getPositionNo(this) == 0) {
                    tvMedicBoxNum.setText(getString(R.string.medic_out_of_box));
                } else {
                    tvMedicBoxNum.setText(String.valueOf(TokenStore.getPositionNo(this)));
                }
                // Dosage 0 together with the "other" unit is the pair that setReminderState,
                // fillReminderItem and fillPlanViews treat as an unknown dosage.
                planBean.setDosage(0);
                planBean.setDosageUnit(getString(R.string.medicine_unit_eng_other));
                // The stored name comes from the unknown-name helper, while the header shows the
                // generic unknown-medicine text.
                planBean.setMedicineName(StringUtils.getUnknownMedicName(this));
                planBean.setMedicineId("");
                planBean.setPositionNo(TokenStore.getPositionNo(this));
                planBean.setIngredient("");
                planBean.setDosageFormUnit(getString(R.string.medicine_unit_pieces));
                planBean.setCommodityName("");
                planBean.setCategory("");
                planBean.setIsUnknown("UNKNOWN");
            }
        } else if (makeMode.equals("make_edit")) {
            // Edit mode uses the first plan in the list as the template for every medicine-level
            // field.
            setTitleText(getString(R.string.medicine_edit_medicine_plan));
            // The list must be non-empty, because get(0) is called on it without a check.
            editPlanList = (List<PlanBean>) getIntent().getSerializableExtra("medic_data_list");
            PlanBean tempBean = editPlanList.get(0);
            imageIds = tempBean.getImageId();
            // A null form unit is set to pieces first, so the equals calls below cannot meet null.
            if (tempBean.getDosageFormUnit() == null) {
                tempBean.setDosageFormUnit(getString(R.string.medicine_unit_pieces));
            }
            // dosageForm is set only for the pieces and pellet units; any other unit leaves it
            // null.
            if (tempBean.getDosageFormUnit().equals(getString(R.string.medicine_unit_pieces))) {
                dosageForm = getString(R.string.medic_dose_format_1);
            } else if (tempBean.getDosageFormUnit().equals(getString(R.string.medicine_unit_pellet))) {
                dosageForm = getString(R.string.medic_dose_format_2);
            }
            // Plan editing is switched off while an unknown medicine is edited; onDestroy switches
            // it back on.
            if (TextUtils.equals(tempBean.getIsUnknown(), "UNKNOWN")) {
                AppPreferences.init(this);
                AppPreferences.setPlanEditing(false);

                // 1:Hide the unit selector
                llSelectMedicUnit.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llSelectMedicUnit, View.GONE);
                // 2:Display the piece dosage unit only for unknown medicine
                tvUnknownUnit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvUnknownUnit, View.VISIBLE);
                // 3:The single-dosage view is not displayed for unknown medicine
                tvPieceDose.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvPieceDose, View.GONE);
            }
            // Unit display text is worked out once and reused for the piece unit view.
            String unitText = ToastUtils2.getUnitText(this, tempBean.getDosageUnit());
            if (TextUtils.equals(tempBean.getIsUnknown(), "UNKNOWN")) {
                // A stored name that the helper recognises as the unknown placeholder is shown as
                // the generic unknown text instead.
                if (ToastUtils2.isUnknownName(this, tempBean.getMedicineName())) {
                    tvMedicName.setText(getString(R.string.unknown_medic));
                } else {
                    tvMedicName.setText(tempBean.getMedicineName());
                }
            } else {
                tvMedicName.setText(tempBean.getMedicineName());
            }
            // Shows the per-piece dose by dividing the stored integer by ApiUrls.dosageRatio,
            // reversing the scaling used when saving.
            tvPieceDose.setText(StringUtils.formatDose((double) tempBean.getDosage() / ApiUrls.dosageRatio));
            tvPieceUnit.setText(unitText);
            //Measurement unit of medication dose
            tvDosageUnit.setText("/" + tempBean.getDosageFormUnit());
            // A stored position of 0 is shown as out of the box, the same rule used in new mode.
            if (tempBean.getPositionNo() == 0) {
                tvMedicBoxNum.setText(getString(R.string.medic_out_of_box));
            } else {
                tvMedicBoxNum.setText(String.valueOf(tempBean.getPositionNo()));
            }
            // Dosage and unit must be copied before the unknown-pair check below, which reads them
            // from planBean.
            planBean.setDosageUnit(tempBean.getDosageUnit());
            planBean.setDosage(tempBean.getDosage());
            // An existing plan saved with the unknown pair shows the line placeholder instead of a
            // number.
            if (planBean.getDosage() == 0 && planBean.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                // Dosage unknown
                setUnknownDosage();
            }
            planBean.setMedicineName(tempBean.getMedicineName());
            planBean.setMedicineId(tempBean.getMedicineId());
            planBean.setPositionNo(tempBean.getPositionNo());
            planBean.setIngredient(tempBean.getIngredient());
            planBean.setDosageFormUnit(tempBean.getDosageFormUnit());
            planBean.setCommodityName(tempBean.getCommodityName());
            planBean.setCategory(tempBean.getCategory());
            // Cycle days are copied only in edit mode; new mode takes the cycle from the selection
            // buttons when saving.
            planBean.setCycleDays(tempBean.getCycleDays());
            planBean.setIsUnknown(tempBean.getIsUnknown());
        }
        // initPlanLists must run before the two fill methods, which read slotPlans and editPlans.
        // initReminderTimes reads only editPlanList and clears its list first.
        initPlanLists();
        fillReminderViews();
        fillPlanViews();
        initReminderTimes();
    }

    /**
     * In new mode this adds one default plan for the morning zone with the every-day cycle, so the
     * morning slot starts filled. In edit mode it records every plan id, first fills the slots
     * with every-day plans for zones 0, 1 and 2, and falls back to alternate-day plans only if
     * none were found. It then swaps the two lists when the remaining group is larger: with four
     * plans where only one fits a slot, slotPlans ends with the other three and editPlans with the
     * one.
     */
    private void initPlanLists() {
        if (editPlanList == null || editPlanList.isEmpty()) {
            PlanBean bean = new PlanBean();
            bean.setTakeAt(420);
            bean.setZone(0);
            bean.setCycleDays(0);
            bean.setCount(1000);
            slotPlans.add(bean);
            return;
        }
        for (PlanBean plan : editPlanList) {
            planIds.add(plan.getPlanId());
            editPlans.add(plan);
        }
        pickPlanForCycle(0, 0);
        pickPlanForCycle(0, 1);
        pickPlanForCycle(0, 2);
        if (slotPlans.size() == 0) {
            pickPlanForCycle(1, 0);
            pickPlanForCycle(1, 1);
            pickPlanForCycle(1, 2);
        }
        if (slotPlans.size() < editPlans.size()) {
            List<PlanBean> temp = new ArrayList<>();
            temp.addAll(slotPlans);
            slotPlans.clear();
            slotPlans.addAll(editPlans);
            editPlans.clear();
            editPlans.addAll(temp);
        }

    }

    /**
     * Takes the first plan that matches the given cycle and zone and has a takeAt accepted by
     * isValidTakeAt, moving it from editPlans to slotPlans. The break limits each call to one
     * plan, and no call adds once three slots are filled.
     */
    private void pickPlanForCycle(int cycleDays, int zone) {
        if (slotPlans.size() >= 3) return;
        for (PlanBean candidate : editPlanList) {
            if (cycleDays == candidate.getCycleDays()
                    && zone == candidate.getZone()
                    && PlanTextUtils.isValidTakeAt(candidate.getTakeAt())) {
                slotPlans.add(candidate);
                editPlans.remove(candidate);
                break;
            }
        }
    }

    /**
     * Compares the time text exactly with the time in each selected slot; the dynamic rows are not
     * checked here.
     */
    private boolean isTimeOccupied(String time) {
        boolean occupied = false;
        if (morningTimeView.isSelected()
                && morningTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        if (noonTimeView.isSelected()
                && noonTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        if (nightTimeView.isSelected()
                && nightTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        return occupied;
    }

    /**
     * Shows each slot plan in the slot named by its zone; a zone outside 0 to 2 is ignored by
     * setReminderSlot. selectCycle runs for each plan, so the last plan's cycle decides the
     * selected button, and cycle values other than 0 and 1 leave the buttons unchanged. The count
     * is divided by ApiUrls.dosageRatio and passed on as text to become the slot's count.
     */
    private void fillReminderViews() {
        if (slotPlans.size() <= 0) return;
        for (PlanBean plan : slotPlans) {
            selectCycle(plan.getCycleDays());
            int zoneIndex = plan.getZone();
            String time = DateUtils.formatTime(plan.getTakeAt());
            double doseValue = (double) plan.getCount() / ApiUrls.dosageRatio;
            String doseText = StringUtils.trimTrailingZeros(String.valueOf(doseValue));
            setReminderSlot(zoneIndex, time, doseText);
        }
    }

    /**
     * Maps zone 0, 1 and 2 to the morning, noon and night views and marks the slot selected.
     */
    private void setReminderSlot(int slotIndex, String time, String dose) {
        switch (slotIndex) {
            case 0:
                setReminderState(true, morningTimeView, morningDosageView, time, dose);
                break;
            case 1:
                setReminderState(true, noonTimeView, noonDosageView, time, dose);
                break;
            case 2:
                setReminderState(true, nightTimeView, nightDosageView, time, dose);
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether the box row is shown and enabled, prepares the medicine voice when a
     * connected box exists, and fixes the form unit passed to pickers.
     */
    @Override
    protected void initViewState() {
        hideButton(titleRightButton);
        titleRightText.setText(getString(R.string.save));
        titleRightText.setTextColor(getResources().getColorStateList(R.color.c_3592de));
        // Outside local and cloud mode the box row needs a connected device
        boolean boxRowHidden = false;
        // Outside local and cloud mode, having no connection hides the box row and skips the whole
        // box block below.
        if (!ApiUrls.isLocalMode && !ApiUrls.isCloudMode) {
            AppPreferences.init(this);
            if (!AppPreferences.isConnected()) {
                llSelectMedicBoxNum.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llSelectMedicBoxNum, View.GONE);
                boxRowHidden = true;
            }
        }
        // When the row was not hidden above, its visibility depends on whether a box object
        // exists.
        if (!boxRowHidden) {
            // With a box object but no connection, only a tip is shown; voice preparation runs
            // only when connected and a medicine name exists.
            if (ApiUrls.connectedBox != null) {
                AppPreferences.init(this);
                if (!AppPreferences.isConnected()) {
                    PlanUtils.showNotConnectedTip(this);
                } else if (!StringUtils.isEmpty(planBean.getMedicineName())) {
                    if (TextUtils.equals(ApiUrls.connectedBox.getBoxVer(), "")) {
                        // Speech synthesis for the medicine name runs on a new background thread
                        // rather than the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                AudioFileUtil.synthesize(appContext, planBean.getMedicineName());
                            }
                        }.start();
                    } else if (TextUtils.equals(ApiUrls.connectedBox.getBoxVer(), "")) {
                        // Sync the medicine voice when it is missing
                        MedicNameBoxInfoBean medicVoice = MedicNameBoxDao.findByMedicId(planBean.getMedicineId());
                        if (medicVoice != null) {
                            voicePath = medicVoice.getVoiceLocalPath();
                            voiceShowName = medicVoice.getShowName();
                        } else {
                            String path = ImageCompressUtils.getRootPath(appContext) + "/Voice/";
                            String medicineId = planBean.getMedicineId() + "";
                            voicePath = path + medicineId;
                        }
                        if (ImageCompressUtils.fileExists(voicePath) && !StringUtils.isEmpty(voiceShowName)) {
                        } else {
                            Intent intent = new Intent(this, SyncBoxVoiceFileService.class);
                            intent.putExtra("MEDIC_ID", planBean.getMedicineId());
                            startService(intent);
                        }
                    }
                }
                // The row is shown whenever a box object exists, even when the not-connected tip
                // was displayed.
                llSelectMedicBoxNum.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llSelectMedicBoxNum, View.VISIBLE);
            } else {
                // Without a box object there is no box to choose, so the row stays hidden.
                llSelectMedicBoxNum.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llSelectMedicBoxNum, View.GONE);
            }
        }
        // An empty form unit falls back to pieces so that the pickers always get a unit.
        if (StringUtils.isEmpty(planBean.getDosageFormUnit())) {
            dosageFormUnit = getString(R.string.medicine_unit_pieces);
        } else {
            dosageFormUnit = planBean.getDosageFormUnit();
        }
        AppPreferences.init(this);
        // A disabled row does not respond to taps, so the box picker cannot be opened.
        if (AppPreferences.canChangeBox()) {
            llSelectMedicBoxNum.setEnabled(true);
        } else {
            llSelectMedicBoxNum.setEnabled(false);
        }

    }

    /**
     * Refreshes the box number on every return to the screen, so a position changed while another
     * screen was in front is shown; 0 is shown as out of the box.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TokenStore.getPositionNo(this) == 0) {
            tvMedicBoxNum.setText(getString(R.string.medic_out_of_box));
        } else {
            tvMedicBoxNum.setText(String.valueOf(TokenStore.getPositionNo(this)));
        }
    }

    /**
     * Every clickable view reports to onClick; the title save text and the bottom save button
     * share one case there.
     */
    @Override
    protected void initListener() {
        titleLeftView.setOnClickListener(this);
        tvMedicPlanSave.setOnClickListener(this);
        llAddMedicPlanReminder.setOnClickListener(this);
        llSelectMedicBoxNum.setOnClickListener(this);
        llUserSelectMorning.setOnClickListener(this);
        llUserSelectNoon.setOnClickListener(this);
        llUserSelectNight.setOnClickListener(this);
        tvEveryday.setOnClickListener(this);
        tvNextDay.setOnClickListener(this);
        llNight.setOnClickListener(this);
        llNoon.setOnClickListener(this);
        llMorning.setOnClickListener(this);
    }

    /**
     * Dispatches taps by view id. The three slot rows fall through to their picker cases when no
     * time is set yet, so the missing breaks are needed.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_add_medic_plan_reminder:
                // Add new time for existing medication
                pickerDialog = MedicPlanPickerDialogFragment.newInstance("make_reminder_new", "make_medic_dialog", "07:00", "1", dosageFormUnit, isUnknownMedic, new MedicPlanPickerDialogFragment.MedicPlanPickerListener() {
                    @Override
                    public void onConfirm(String originTime, String newTime, String pieceDosageUnit) {
                        // The placeholder text is given as the time to replace, so nothing is
                        // removed and the new time must be at least three hours from every
                        // existing reminder.
                        if (!checkReminderTime(getString(R.string.medicine_medicine_time), originTime)) {
                            return;
                        }
                        // The time has already been added to reminderTimes by the check above when
                        // this occupied check runs.
                        if (isTimeOccupied(originTime)) {
                            ToastUtils2.show(MedicEditPlanActivity.this, R.string.medicine_time_occupied);
                            return;
                        }
                        // getDialog is used without a null check here, so the picker's dialog must
                        // still exist when confirm fires.
                        pickerDialog.getDialog().dismiss();
                        llAddMedicPlanReminder.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(llAddMedicPlanReminder, View.GONE);
                        llAddMedicAreaList.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llAddMedicAreaList, View.VISIBLE);
                        // The new row's index is the current child count, which matches its
                        // position in reminderItems once it is added.
                        ReminderItemView itemView = new ReminderItemView(MedicEditPlanActivity.this, llAddMedicAreaList.getChildCount());
                        if (isUnknownMedic) {
                            // Update measurement unit for unknown medicine
                            planBean.setDosageFormUnit(pieceDosageUnit);
                            dosageFormUnit = pieceDosageUnit;
                            updateDosageUnit(pieceDosageUnit);
                        }
                        // The row is filled before it is added to the layout and the list, using
                        // the possibly updated form unit.
                        fillReminderItem(itemView, originTime, newTime);
                        llAddMedicAreaList.addView(itemView.view);
                        reminderItems.add(itemView);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel removes all dynamic rows, but only when more than one reminder
                        // would remain in total.
                        if (!checkRemainingReminder()) {
                            return;
                        }
                        // Only the first row's time is removed from reminderTimes before every row
                        // is cleared.
                        if (!reminderItems.isEmpty()) {
                            ReminderItemView itemView = reminderItems.get(0);
                            reminderTimes.remove(itemView.getTime());
                        }
                        // Removing all rows brings back the add button and hides the list.
                        llAddMedicAreaList.removeAllViews();
                        reminderItems.clear();
                        llAddMedicPlanReminder.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llAddMedicPlanReminder, View.VISIBLE);
                        llAddMedicAreaList.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(llAddMedicAreaList, View.GONE);
                    }
                });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_select_medic_box_num:
                // Opens the box picker with the box code from open time, the dose form and the
                // lookup source.
                Intent intent = new Intent(this, DialogDisplayActivity.class);
                intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_EDIT_ACTIVITY");
                intent.putExtra("OLD_MEDIC_BOX_CODE", oldBoxCode);
                intent.putExtra("MEDIC_KEY_WORD_DOSAGE_FORM", dosageForm);
                intent.putExtra("search_by", planBean.getMedicineVia());
                startActivity(intent);
                break;
            case R.id.rl_title_left:
                // The confirm text depends on the mode; an unhandled mode leaves it empty.
                String msg = "";
                if (makeMode.equals("make_edit")) {
                    msg = getString(R.string.medicine_cancel_edit_plan_tip);
                } else if (makeMode.equals("make_new")) {
                    msg = getString(R.string.medicine_cancel_add_plan_tip);
                }
                DialogUtils.showConfirmDialog(this,
                        getString(R.string.prompt),
                        msg,
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Only the positive button acts; any other button keeps the screen
                                // open.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                    // With a connected box and a medicine position above 0, the
                                    // door is opened first and the screen finishes only when that
                                    // succeeds; a failure shows the message and keeps the screen
                                    // open.
                                    if (ApiUrls.connectedBox != null) {
                                        AppPreferences.init(MedicEditPlanActivity.this);
                                        if (AppPreferences.isConnected()) {
                                            if (TokenStore.getPositionNo(MedicEditPlanActivity.this) > 0) {
                                                BluetoothSender.getInstance(MedicEditPlanActivity.this).openDoor(ApiUrls.connectedBox, TokenStore.getPositionNo(MedicEditPlanActivity.this), 0, 0L, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                                                    @Override
                                                    public void onSuccess(BoxActionResponseBean obj) {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onFailure(String msg) {
                                                        ToastUtils2.show(MedicEditPlanActivity.this, msg);
                                                    }
                                                });
                                            } else finish();
                                        } else {
                                            finish();
                                        }
                                    } else finish();
                                }
                            }
                        });
                break;
            case R.id.tv_medic_plan_save:
            case R.id.rl_title_right:
                // Show the alarm tip first when required
                if (AppPreferences.init(this).isUnsavedState()) {
                    showAlarmTipDialog(this);
                    return;
                }
                // Outside local and cloud mode with no connection, the plan goes straight to the
                // server.
                if (!ApiUrls.isLocalMode && !ApiUrls.isCloudMode) {
                    AppPreferences.init(this);
                    if (!AppPreferences.isConnected()) {
                        // No device connected: save on the server only
                        if (makeMode.equals("make_new")) {
                            submitNewPlan();
                        } else if (makeMode.equals("make_edit")) {
                            submitEditPlan();
                        }
                        return;
                    }
                }
                // With a box object, the box is involved only if either the open-time code or the
                // current code is a valid box code; otherwise the server path is used.
                if (ApiUrls.connectedBox != null) {
                    // Both codes invalid means the medicine was never in the box and still isn't,
                    // so the box needs no update.
                    if (!PlanUtils.isValidBoxCode(oldBoxCode) && !PlanUtils.isValidBoxCode(TokenStore.getPositionNo(this))) {
                        if (makeMode.equals("make_new")) {
                            submitNewPlan();
                        } else if (makeMode.equals("make_edit")) {
                            submitEditPlan();
                        }
                        return;
                    }
                    // Proceed only when the medicine voice is ready
                    if (needVoiceSync()) {
                        saveToBox();
                    }
                } else {
                    // Without any box object the plan always goes to the server.
                    if (makeMode.equals("make_new")) {
                        submitNewPlan();
                    } else if (makeMode.equals("make_edit")) {
                        submitEditPlan();
                    }
                }
                break;
            case R.id.tv_everyday:
                selectCycle(0);
                break;
            case R.id.tv_next_day:
                selectCycle(1);
                break;
            case R.id.ll_morning:
                // A set slot is cleared by a row tap only when another reminder remains; an unset
                // slot falls through to the picker below.
                if (isTimeSet(morningTimeView)) {
                    // Remove selected
                    if (checkRemainingReminder()) {
                        reminderTimes.remove(morningTimeView.getText().toString().trim());
                        setReminderState(false, morningTimeView, morningDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                // Not set yet: open the picker
            case R.id.ll_user_select_morning:
                // A set slot reopens the picker in edit mode with its time and count; an unset one
                // starts at "07:00" with a count of 1.
                if (isTimeSet(morningTimeView)) {
                    reminderTime = morningTimeView.getText().toString().trim();
                    reminderCycle = PlanTextUtils.stripUnit(morningDosageView.getText().toString().trim());
                    reminderMode = "make_reminder_edit";
                } else {
                    reminderMode = "make_reminder_new";
                    reminderTime = "07:00";
                    reminderCycle = "1";
                }
                // The count text strips the form unit from the dosage view, so the picker receives
                // just the number.
                pickerDialog = MedicPlanPickerDialogFragment.newInstance(reminderMode, "make_medic_morning", reminderTime, reminderCycle, dosageFormUnit, isUnknownMedic, new MedicPlanPickerDialogFragment.MedicPlanPickerListener() {
                    @Override
                    public void onConfirm(String originTime, String newTime, String pieceDosageUnit) {
                        // Passing the slot's current text as the time to replace stops the slot's
                        // old time from blocking its new one.
                        if (!checkReminderTime(morningTimeView.getText().toString().trim(), originTime)) {
                            return;
                        }
                        if (pickerDialog.getDialog() != null) {
                            pickerDialog.getDialog().dismiss();
                        }
                        // For unknown medicine the picked unit becomes the plan's form unit and is
                        // applied to every selected slot and the first row.
                        if (isUnknownMedic) {
                            // Update measurement unit for unknown medicine
                            planBean.setDosageFormUnit(pieceDosageUnit);
                            dosageFormUnit = pieceDosageUnit;
                            updateDosageUnit(pieceDosageUnit);
                        }
                        // newTime carries the chosen count, which setReminderState multiplies by
                        // the per-piece dose.
                        setReminderState(true, morningTimeView, morningDosageView, originTime, newTime);
                    }

                    @Override
                    public void onCancel() {
                        if (!checkRemainingReminder()) {
                            return;
                        }
                        // Cancel clears the slot only when another reminder remains, matching the
                        // row-tap removal above.
                        reminderTimes.remove(morningTimeView.getText().toString().trim());
                        setReminderState(false, morningTimeView, morningDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_noon:
                // Same removal rule as the morning row, applied to the noon views.
                if (isTimeSet(noonTimeView)) {
                    // Remove selected
                    if (checkRemainingReminder()) {
                        reminderTimes.remove(noonTimeView.getText().toString().trim());
                        setReminderState(false, noonTimeView, noonDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                // Not set yet: open the picker
            case R.id.ll_user_select_noon:
                // The noon picker starts at "12:00" when the slot is unset.
                if (isTimeSet(noonTimeView)) {
                    reminderTime = noonTimeView.getText().toString().trim();
                    reminderCycle = PlanTextUtils.stripUnit(noonDosageView.getText().toString().trim());
                    reminderMode = "make_reminder_edit";
                } else {
                    reminderMode = "make_reminder_new";
                    reminderTime = "12:00";
                    reminderCycle = "1";
                }
                // The noon listener repeats the morning logic with the noon views and dismisses
                // without a null check.
                pickerDialog = MedicPlanPickerDialogFragment.newInstance(reminderMode, "make_medic_noon", reminderTime, reminderCycle, dosageFormUnit, isUnknownMedic, new MedicPlanPickerDialogFragment.MedicPlanPickerListener() {
                    @Override
                    public void onConfirm(String originTime, String newTime, String pieceDosageUnit) {
                        // The noon slot's own time is replaced, so an unchanged time passes the
                        // check.
                        if (!checkReminderTime(noonTimeView.getText().toString().trim(), originTime)) {
                            return;
                        }
                        pickerDialog.getDialog().dismiss();
                        if (isUnknownMedic) {
                            // Update measurement unit for unknown medicine
                            planBean.setDosageFormUnit(pieceDosageUnit);
                            dosageFormUnit = pieceDosageUnit;
                            updateDosageUnit(pieceDosageUnit);
                        }
                        setReminderState(true, noonTimeView, noonDosageView, originTime, newTime);
                    }

                    @Override
                    public void onCancel() {
                        if (!checkRemainingReminder()) {
                            return;
                        }
                        reminderTimes.remove(noonTimeView.getText().toString().trim());
                        setReminderState(false, noonTimeView, noonDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_night:
                // Same removal rule as the morning row, applied to the night views.
                if (isTimeSet(nightTimeView)) {
                    // Remove selected
                    if (checkRemainingReminder()) {
                        reminderTimes.remove(nightTimeView.getText().toString().trim());
                        setReminderState(false, nightTimeView, nightDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                // Not set yet: open the picker
            case R.id.ll_user_select_night:
                // The night picker starts at "19:00" when the slot is unset.
                if (isTimeSet(nightTimeView)) {
                    reminderTime = nightTimeView.getText().toString().trim();
                    reminderCycle = PlanTextUtils.stripUnit(nightDosageView.getText().toString().trim());
                    reminderMode = "make_reminder_edit";
                } else {
                    reminderMode = "make_reminder_new";
                    reminderTime = "19:00";
                    reminderCycle = "1";
                }
                // The night listener repeats the morning logic with the night views.
                pickerDialog = MedicPlanPickerDialogFragment.newInstance(reminderMode, "make_medic_night", reminderTime, reminderCycle, dosageFormUnit, isUnknownMedic, new MedicPlanPickerDialogFragment.MedicPlanPickerListener() {
                    @Override
                    public void onConfirm(String originTime, String newTime, String pieceDosageUnit) {
                        if (!checkReminderTime(nightTimeView.getText().toString().trim(), originTime)) {
                            return;
                        }
                        pickerDialog.getDialog().dismiss();
                        if (isUnknownMedic) {
                            // Update measurement unit for unknown medicine
                            planBean.setDosageFormUnit(pieceDosageUnit);
                            dosageFormUnit = pieceDosageUnit;
                            updateDosageUnit(pieceDosageUnit);
                        }
                        setReminderState(true, nightTimeView, nightDosageView, originTime, newTime);
                    }

                    @Override
                    public void onCancel() {
                        if (!checkRemainingReminder()) {
                            return;
                        }
                        reminderTimes.remove(nightTimeView.getText().toString().trim());
                        setReminderState(false, nightTimeView, nightDosageView,
                                getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            default:
                break;
        }
    }

    /**
     * Fills a dynamic row: the dosage text is the per-piece dose times the count unless the
     * unknown pair is set, in which case it shows the line placeholder. For example, a piece dose
     * of 0.5 with count "2" gives 1.0, formatted as "1.000" and trimmed before the unit is
     * appended.
     */
    private void fillReminderItem(ReminderItemView itemView, String time, String dosage) {
        itemView.setTime(time);
        if (planBean.getDosage() == 0 && planBean.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
            // Dosage unknown
            itemView.setDosageText(getString(R.string.medicine_unit_eng_line));
        } else {
            double doseValue = TextUtils.isEmpty(PlanTextUtils.getTextValue(tvPieceDose)) ? 0 : Double.parseDouble(PlanTextUtils.getTextValue(tvPieceDose)) * PlanTextUtils.parseNumber(dosage);
            String formattedDose = decimalFormat.format(doseValue);
            formattedDose = StringUtils.trimTrailingZeros(formattedDose);
            itemView.setDosageText(formattedDose + planBean.getDosageUnit());
        }
        itemView.setCountText(dosage);
        itemView.setUnit(planBean.getDosageFormUnit());
        itemView.setCycleLabel(getCycleLabel());
    }

    /**
     * A slot counts as set only when it is selected and its text is not the time placeholder.
     */
    private boolean isTimeSet(TextView textView) {
        return textView.isSelected() && !TextUtils.equals(textView.getText().toString().toString(),
                getString(R.string.medicine_medicine_time));
    }

    //Select or deselect the time slot
    private void setReminderState(boolean selected, TextView time, TextView dosage, String timeText, String dosageText) {
        // The selected flag written here is what buildPlanRequests, isTimeOccupied and
        // updateDosageUnit rely on. A selected slot shows dose plus unit with the count and form
        // unit in brackets, for example a 0.5 piece dose, count "2" and unit mg give "1mg(2" plus
        // the form unit and ")". Deselected slots take the given placeholder texts and grey
        // colours. dosageText must be numeric when the dosage is known, because it is parsed with
        // parseDouble.
        time.setSelected(selected);
        if (selected) {
            // Select
            time.setTextColor(getResources().getColor(R.color.c_181818));
            dosage.setTextColor(getResources().getColor(R.color.c_181818));
            time.setText(timeText);
            if (planBean.getDosage() == 0 && planBean.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                // Dosage unknown
                dosage.setText(new StringBuffer().append(getString(R.string.medicine_unit_eng_line)).append("(").append(dosageText).append(planBean.getDosageFormUnit()).append(")").toString());
            } else {
                double doseValue = TextUtils.isEmpty(PlanTextUtils.getTextValue(tvPieceDose)) ? 0 : Double.parseDouble(PlanTextUtils.getTextValue(tvPieceDose)) * Double.parseDouble(dosageText);
                String formattedDose = decimalFormat.format(doseValue);
                formattedDose = StringUtils.trimTrailingZeros(formattedDose);
                dosage.setText(new StringBuffer().append(formattedDose).append(planBean.getDosageUnit()).append("(").append(dosageText).append(planBean.getDosageFormUnit()).append(")").toString());
            }
        } else {
            // Deselect
            time.setTextColor(getResources().getColor(R.color.c_c5c5c5));
            dosage.setTextColor(getResources().getColor(R.color.c_c5c5c5));
            time.setText(timeText);
            dosage.setText(dosageText);
        }
    }

    /**
     * Only 0 and 1 change the buttons; when neither is selected, buildPlanList and
     * buildPlanRequests send cycle 2.
     */
    private void selectCycle(int which) {
        switch (which) {
            case 0:
                tvEveryday.setSelected(true);
                tvNextDay.setSelected(false);
                break;
            case 1:
                tvEveryday.setSelected(false);
                tvNextDay.setSelected(true);
                break;
            default:
                break;
        }

    }

    private String getCycleLabel() {
        if (tvEveryday.isSelected()) {
            return "";
        } else if (tvNextDay.isSelected()) {
            return "";
        }
        return "";
    }

    /**
     * New mode seeds "07:00", the default time of the morning slot and of a new dynamic reminder.
     * Edit mode adds the formatted time of every edited plan, whether it ended up in a slot or a
     * row.
     */
    private void initReminderTimes() {
        reminderTimes.clear();
        if (makeMode.equals("make_new")) {
            if (!reminderTimes.contains("07:00")) {
                reminderTimes.add("07:00");
            }
        } else if (makeMode.equals("make_edit")) {
            if (!editPlanList.isEmpty()) {
                for (PlanBean bean : editPlanList) {
                    reminderTimes.add(DateUtils.formatTime(bean.getTakeAt()));
                }
            }
        }
    }

    //Check reminder time. If another reminder time is within 3 hours, show a prompt.
    private boolean checkReminderTime(String removeTime, String addTime) {
        // The time being replaced is removed first, so editing a reminder does not clash with its
        // own old value. A new time fails when it differs from any remaining time by 1 to 179
        // minutes: 07:00 against 09:30 is 150 and fails, 07:00 against 10:00 is 180 and passes,
        // and an identical time gives 0 and passes. The difference does not wrap past midnight, so
        // 23:00 against 01:00 counts as 1320.
        reminderTimes.remove(removeTime);
        boolean canAdd = true;
        for (String oldTime : reminderTimes) {
            int diff = Math.abs(DateUtils.parseTime(oldTime) - DateUtils.parseTime(addTime));
            if (diff < 180 && diff != 0) {
                canAdd = false;
                ToastUtils2.show(this, getString(R.string.medicine_select_reminder_tip));
                break;
            }
        }
        if (canAdd) {
            // Passing times are added at most once.
            if (!reminderTimes.contains(addTime)) {
                reminderTimes.add(addTime);
            }
        } else {
            // On failure the removed time is put back, unless it was the placeholder that stood
            // for a reminder not yet set.
            if (!TextUtils.equals(getString(R.string.medicine_medicine_time), removeTime)) {
                reminderTimes.add(removeTime);
            }
        }
        return canAdd;
    }

    /**
     * Rebuilds the dynamic rows from scratch; only edit mode adds rows, one per plan left in
     * editPlans. Each row's dose is the per-piece dose times the stored count divided by
     * ApiUrls.dosageRatio, and the count text uses the same division. Cycle days of -1, 0 and 1
     * get the temporary, every-day and alternate-day labels; any other value gets no label.
     */
    private void fillPlanViews() {
        if (makeMode.equals("make_new")) {
            reminderItems.clear();
            llAddMedicAreaList.removeAllViews();
        } else if (makeMode.equals("make_edit")) {
            reminderItems.clear();
            llAddMedicAreaList.removeAllViews();
            if (editPlans == null || editPlans.isEmpty()) {
                return;
            }
            for (PlanBean bean : editPlans) {
                // The index is taken before the view is added, so rows are numbered 0, 1, 2 in
                // step with reminderItems.
                ReminderItemView itemView = new ReminderItemView(this, llAddMedicAreaList.getChildCount());
                llAddMedicAreaList.addView(itemView.view);
                itemView.setTime(DateUtils.formatTime(bean.getTakeAt()));
                if (planBean.getDosage() == 0 && planBean.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                    // Dosage unknown
                    itemView.setDosageText(getString(R.string.medicine_unit_eng_line));
                } else {
                    double doseValue = TextUtils.isEmpty(PlanTextUtils.getTextValue(tvPieceDose)) ? 0
                            : Double.parseDouble(PlanTextUtils.getTextValue(tvPieceDose)) * bean.getCount() / ApiUrls.dosageRatio;
                    String formattedDose = decimalFormat.format(doseValue);
                    formattedDose = StringUtils.trimTrailingZeros(formattedDose);
                    itemView.setDosageText(formattedDose + planBean.getDosageUnit());
                }
                itemView.setCountText(StringUtils.formatDose((double) bean.getCount() / ApiUrls.dosageRatio));
                itemView.setUnit(planBean.getDosageFormUnit());
                if (bean.getCycleDays() == -1) {
                    itemView.setCycleLabel(getString(R.string.medicine_temporary));
                } else if (bean.getCycleDays() == 0) {
                    itemView.setCycleLabel(getString(R.string.medicine_every_day));
                } else if (bean.getCycleDays() == 1) {
                    itemView.setCycleLabel(getString(R.string.medicine_qd_alt_day));
                }
                reminderItems.add(itemView);
            }
        }
    }

    /**
     * A dynamic row asks to be edited through this event; only a mode other than new reopens the
     * picker with the row's time and count. Confirm refreshes the row at event.index, which must
     * be a valid position in reminderItems. Cancel clears every row and its times from
     * reminderTimes, again only when more than one reminder remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReminderEditEvent event) {
        if (!"make_reminder_new".equals(event.mode)) {
            pickerDialog = MedicPlanPickerDialogFragment.newInstance("make_reminder_edit", "make_medic_dialog", event.time, event.dose, dosageFormUnit, isUnknownMedic, new MedicPlanPickerDialogFragment.MedicPlanPickerListener() {
                @Override
                public void onConfirm(String originTime, String newTime, String pieceDosageUnit) {
                    if (!checkReminderTime(event.time, originTime)) {
                        return;
                    }
                    if (isTimeOccupied(originTime)) {
                        ToastUtils2.show(MedicEditPlanActivity.this, R.string.medicine_time_occupied);
                        return;
                    }
                    pickerDialog.getDialog().dismiss();
                    llAddMedicPlanReminder.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llAddMedicPlanReminder, View.GONE);
                    llAddMedicAreaList.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llAddMedicAreaList, View.VISIBLE);
                    if (reminderItems.isEmpty()) {
                        return;
                    }
                    // The index comes from the event and is not range-checked; the check above
                    // only covers an empty list.
                    ReminderItemView itemView = reminderItems.get(event.index);
                    if (isUnknownMedic) {
                        // Update measurement unit for unknown medicine
                        planBean.setDosageFormUnit(pieceDosageUnit);
                        dosageFormUnit = pieceDosageUnit;
                        updateDosageUnit(pieceDosageUnit);
                    }
                    fillReminderItem(itemView, originTime, newTime);
                }

                @Override
                public void onCancel() {
                    if (!checkRemainingReminder()) {
                        return;
                    }
                    for (ReminderItemView itemView : reminderItems) {
                        reminderTimes.remove(itemView.getTime());
                    }
                    reminderItems.clear();
                    llAddMedicAreaList.removeAllViews();
                    llAddMedicPlanReminder.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llAddMedicPlanReminder, View.VISIBLE);
                    llAddMedicAreaList.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llAddMedicAreaList, View.GONE);
                }
            });
            pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
            VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
        }
    }

    //Add new medication plan
    private void submitNewPlan() {
        // Posts a new plan with the stored token as a bearer header. On a parsed response it
        // resets the stored box position to 0, saves and announces the returned plans, and posts a
        // CloseEvent that asks for a refresh before finishing. When the response cannot be parsed
        // nothing more happens; errors go to CommonStringCallBack.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore.getToken(this));
        final MedicPlanRequestBean requestBean = buildRequest();
        if (requestBean == null) {
            ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
            return;
        }
        String json = new Gson().toJson(requestBean);
        PostRequest postRequest = new PostRequest(ApiUrls.apiPlanUrl, null, headers, json, MediaType.parse("application/json;charset=UTF-8"));
        RequestCall requestCall = new RequestCall(postRequest);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                // Records an analytics event for the added medicine before the response is parsed.
                GrowingIO.getInstance().track("add_medicine");
                TokenStore.setPositionNo(MedicEditPlanActivity.this, 0);
                SucMedicPlanBean planBean = new JsonParser<SucMedicPlanBean>().parse(response, SucMedicPlanBean.class);
                if (planBean != null) {
                    PlanUtils.savePlans(planBean.data.plans);
                    PlanUtils.notifyPlanSaved(MedicEditPlanActivity.this);
                    ToastUtils2.show(MedicEditPlanActivity.this, R.string.add_success);
                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.refreshPlans = true;
                    closeEvent.closeSelf = true;
                    EventBus.getDefault().post(closeEvent);
                    finish();
                }
            }
        });

    }

    //Edit existing medication plan(The plan already exists)
    private void submitEditPlan() {
        // Same flow as submitNewPlan, but with PATCH and the planIds that buildRequest includes in
        // edit mode. The old plans are archived under the request's timestamp before the returned
        // plans are saved, so both share one time marker.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore.getToken(this));
        final MedicPlanRequestBean requestBean = buildRequest();
        if (requestBean == null) {
            ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
            return;
        }
        String json = new Gson().toJson(requestBean);
        PatchRequest patchRequest = new PatchRequest(ApiUrls.apiPlanUrl, null, headers, json, MediaType.parse("application/json;charset=UTF-8"));
        RequestCall requestCall = new RequestCall(patchRequest);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                TokenStore.setPositionNo(MedicEditPlanActivity.this, 0);
                SucMedicPlanBean planBean = new JsonParser<SucMedicPlanBean>().parse(response, SucMedicPlanBean.class);
                if (planBean != null) {
                    PlanUtils.archivePlans(MedicEditPlanActivity.this, editPlanList, String.valueOf(requestBean.getTimestamp()));
                    PlanUtils.savePlans(planBean.data.plans);
                    PlanUtils.notifyPlanSaved(MedicEditPlanActivity.this);
                    ToastUtils2.show(MedicEditPlanActivity.this, R.string.update_success);
                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.refreshPlans = true;
                    closeEvent.closeSelf = true;
                    EventBus.getDefault().post(closeEvent);
                    finish();
                }
            }
        });

    }

    /**
     * Assembles the request from planBean, the slots and the rows. The position comes from
     * TokenStore at the moment of sending, so a box chosen after opening is used. A box uuid is
     * added only when a box object exists and the position is above 0, and picture ids only when
     * there are any.
     */
    private MedicPlanRequestBean buildRequest() {
        MedicPlanRequestBean requestBean = new MedicPlanRequestBean();
        requestBean.setPositionNo(TokenStore.getPositionNo(this));
        requestBean.setMedicineName(planBean.getMedicineName());
        requestBean.setMedicineId(planBean.getMedicineId());
        requestBean.setDosage(planBean.getDosage());
        requestBean.setTimestamp(System.currentTimeMillis());
        requestBean.setSearchBy(planBean.getMedicineVia());
        requestBean.setDosageUnit(planBean.getDosageUnit());
        requestBean.setDosageFormUnit(planBean.getDosageFormUnit());
        requestBean.setCommodityName(planBean.getCommodityName());
        requestBean.setIsUnknown(planBean.getIsUnknown());
        requestBean.setIngredient(planBean.getIngredient());
        requestBean.setCategory(planBean.getCategory());
        if (imageIds != null && imageIds.size() > 0) {
            requestBean.setImageId(imageIds.toArray(new String[imageIds.size()]));
        }
        if (ApiUrls.connectedBox != null && requestBean.getPositionNo() > 0) {
            requestBean.setBoxUuid(ApiUrls.connectedBox.getImei());
        }
        requestBean.setPlans(buildPlanList());
        if (makeMode.equals("make_edit")) {
            requestBean.setPlanIds(planIds);
        }
        return requestBean;
    }

    /**
     * Slot requests come first, then the dynamic rows converted by PlanUtils with the same cycle
     * value.
     */
    private ArrayList<PlanRequestBean> buildPlanList() {
        ArrayList<PlanRequestBean> beans = buildPlanRequests();
        int cycle = 2;
        if (tvEveryday.isSelected()) cycle = 0;
        else if (tvNextDay.isSelected()) cycle = 1;
        beans.addAll(PlanUtils.buildPlanRequests(cycle, reminderItems));
        return beans;
    }

    /**
     * Builds one request per selected slot: takeAt is parsed from the time text, and the count is
     * the dosage text with its unit stripped, multiplied by ApiUrls.dosageRatio and truncated by
     * the int cast. The cycle is worked out from the buttons for each slot, giving 2 when neither
     * button is selected.
     */
    private ArrayList<PlanRequestBean> buildPlanRequests() {
        ArrayList<PlanRequestBean> beans = new ArrayList<>();
        if (morningTimeView.isSelected()) {
            PlanRequestBean bean = new PlanRequestBean();
            bean.setTakeAt(DateUtils.parseTime(morningTimeView.getText().toString().trim()));
            int cycle = 2;
            if (tvEveryday.isSelected()) cycle = 0;
            else if (tvNextDay.isSelected()) cycle = 1;
            bean.setCycleDays(cycle);
            bean.setCount((int) ((double) Float.parseFloat(PlanTextUtils.stripUnit(morningDosageView.getText().toString().trim())) * ApiUrls.dosageRatio));
            beans.add(bean);
        }
        if (noonTimeView.isSelected()) {
            PlanRequestBean bean = new PlanRequestBean();
            bean.setTakeAt(DateUtils.parseTime(noonTimeView.getText().toString().trim()));
            int cycle = 2;
            if (tvEveryday.isSelected()) cycle = 0;
            else if (tvNextDay.isSelected()) cycle = 1;
            bean.setCycleDays(cycle);
            bean.setCount((int) ((double) Float.parseFloat(PlanTextUtils.stripUnit(noonDosageView.getText().toString().trim())) * ApiUrls.dosageRatio));
            beans.add(bean);
        }
        if (nightTimeView.isSelected()) {
            PlanRequestBean bean = new PlanRequestBean();
            bean.setTakeAt(DateUtils.parseTime(nightTimeView.getText().toString().trim()));
            int cycle = 2;
            if (tvEveryday.isSelected()) cycle = 0;
            else if (tvNextDay.isSelected()) cycle = 1;
            bean.setCycleDays(cycle);
            bean.setCount((int) ((double) Float.parseFloat(PlanTextUtils.stripUnit(nightDosageView.getText().toString().trim())) * ApiUrls.dosageRatio));
            beans.add(bean);
        }
        return beans;
    }

    // At least one reminder must remain; shows a toast otherwise
    private boolean checkRemainingReminder() {
        // Counts every current reminder, slots and rows; more than one means removing one still
        // leaves a reminder, so a single reminder can never be removed.
        if (buildPlanList().size() > 1) {
            return true;
        }
        ToastUtils2.show(this, R.string.medicine_must_remain_one_reminder);
        return false;
    }

    /**
     * When connected, the box door for the current position is opened first and the plan is sent
     * only if that succeeds. In local mode the plan sync type is saved and a progress dialog stays
     * until a DialogEvent arrives. In cloud mode the binder sends the request, with editPlanList
     * passed for edits, and reports back through uiHandler.
     */
    private void saveToBox() {
        AppPreferences.init(this);
        if (AppPreferences.isConnected()) {
            BluetoothSender.getInstance(this)
                    .openDoor(ApiUrls.connectedBox, TokenStore.getPositionNo(MedicEditPlanActivity.this), 0, 0L, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                        @Override
                        public void onSuccess(BoxActionResponseBean obj) {
                            sendBoxPlan();
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils2.show(MedicEditPlanActivity.this, msg);
                        }
                    });

        } else if (ApiUrls.isLocalMode) {
            // The pending type set here is what the DialogEvent handler compares against before
            // submitting to the server.
            ApiUrls.pendingSyncType = ApiUrls.SYNC_TYPE_PLAN;
            PlanUtils.saveSyncType(this, ApiUrls.pendingSyncType);
            showProgress();
        } else if (ApiUrls.isCloudMode) {
            final MedicPlanRequestBean requestBean = buildRequest();
            if (requestBean == null) {
                ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
                return;
            }
            // Progress is shown before binding; the handler messages dismiss it on both success
            // and failure.
            showProgress();
            if (makeMode.equals("make_new")) {
                MedicBoxBinder.create(this, requestBean, 2).bind(ApiUrls.connectedBox, new BindCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        uiHandler.sendEmptyMessage(0);
                        CloseEvent closeEvent = new CloseEvent();
                        closeEvent.refreshPlans = true;
                        closeEvent.closeSelf = true;
                        EventBus.getDefault().post(closeEvent);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = msg;
                        uiHandler.sendMessage(message);
                    }
                });
            } else if (makeMode.equals("make_edit")) {
                MedicBoxBinder.create(this, requestBean, 4, editPlanList).bind(ApiUrls.connectedBox, new BindCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        uiHandler.sendEmptyMessage(1);
                        CloseEvent closeEvent = new CloseEvent();
                        closeEvent.refreshPlans = true;
                        closeEvent.closeSelf = true;
                        EventBus.getDefault().post(closeEvent);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = msg;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Sends the plan over Bluetooth after the door is open and prepares the voice-screen data from
     * voicePath and the box position. A new plan always opens the voice screen. An edit opens it
     * only when the medicine was out of the box at open time; otherwise it reports update success.
     */
    private void sendBoxPlan() {
        final MedicPlanRequestBean requestBean = buildRequest();
        if (requestBean == null) {
            ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
            return;
        }
        MedicBoxVoiceLatticeBean voiceBean = new MedicBoxVoiceLatticeBean();
        voiceBean.setSendVoicePath(voicePath);
        voiceBean.setMedicBoxCode(requestBean.getPositionNo());
        if (ApiUrls.connectedBox != null) {
            if (TextUtils.equals(ApiUrls.connectedBox.getBoxVer(), "")) {
                voiceBean.setMedicName(requestBean.getMedicineName());
            } else if (TextUtils.equals(ApiUrls.connectedBox.getBoxVer(), "")) {
                voiceBean.setMedicName(voiceShowName);
            } else {
                voiceBean.setMedicName(requestBean.getMedicineName());
            }
        } else {
            voiceBean.setMedicName(requestBean.getMedicineName());
        }
        // Progress stays up until a handler message dismisses it.
        showProgress();
        final MedicBoxVoiceLatticeBean finalVoiceBean = voiceBean;
        if (makeMode.equals("make_new")) {
            BluetoothSender.getInstance(this)
                    .sendPlan(requestBean, ApiUrls.connectedBox, 90000L,
                            new BluetoothSendCallback<BoxActionResponseBean>() {
                                @Override
                                public void onSuccess(BoxActionResponseBean obj) {
                                    CloseEvent closeEvent = new CloseEvent();
                                    closeEvent.refreshPlans = true;
                                    closeEvent.closeSelf = true;
                                    EventBus.getDefault().post(closeEvent);
                                    VoiceLatticeActivity.start(MedicEditPlanActivity.this, finalVoiceBean);
                                    uiHandler.sendEmptyMessage(5);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = msg;
                                    uiHandler.sendMessage(message);
                                }
                            });
        } else if (makeMode.equals("make_edit")) {
            BluetoothSender.getInstance(this)
                    .updatePlan(editPlanList, requestBean, ApiUrls.connectedBox, 90000L,
                            new BluetoothSendCallback<BaseMedicBoxBean>() {
                                @Override
                                public void onSuccess(BaseMedicBoxBean obj) {
                                    // oldBoxCode 0 means the medicine was out of the box when the
                                    // screen opened, so it now needs the voice screen as a first
                                    // placement would.
                                    if (oldBoxCode == 0) {
                                        // Previously out of the box: show the voice screen
                                        CloseEvent closeEvent = new CloseEvent();
                                        closeEvent.refreshPlans = true;
                                        closeEvent.closeSelf = true;
                                        EventBus.getDefault().post(closeEvent);
                                        uiHandler.sendEmptyMessage(5);
                                        VoiceLatticeActivity.start(MedicEditPlanActivity.this, finalVoiceBean);
                                    } else {
                                        uiHandler.sendEmptyMessage(1);
                                        CloseEvent closeEvent = new CloseEvent();
                                        closeEvent.refreshPlans = true;
                                        closeEvent.closeSelf = true;
                                        EventBus.getDefault().post(closeEvent);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Message message = new Message();
                                    message.what = 3;
                                    message.obj = msg;
                                    uiHandler.sendMessage(message);
                                }
                            });
        }
    }

    /**
     * Progress is dismissed for every DialogEvent, but only a successful plan-type sync goes on to
     * submit to the server; a failed sync only removes the progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DialogEvent dialogEvent) {
        dismissProgress();
        if (dialogEvent.type != ApiUrls.SYNC_TYPE_PLAN) {
            return;
        }
        if (dialogEvent.success) {
            if (makeMode.equals("make_new")) {
                submitNewPlan();
            } else if (makeMode.equals("make_edit")) {
                submitEditPlan();
            }
        }
    }

    /**
     * Stores the voice file path and name that needVoiceSync checks before a box save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceMessageEvent voiceEvent) {
        LogUtils.log("");
        voicePath = voiceEvent.getVoicePath();
        voiceShowName = voiceEvent.getVoiceShowName();
    }

    // Shows the alarm tip, then saves the plan
    public void showAlarmTipDialog(Context context) {
        // The dialog is shown before its window content is replaced, so the tip view replaces the
        // default alert layout. Acknowledging repeats the save routing from onClick without the
        // unsaved-state check, which prevents the tip from reopening.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicPlanAlarmTipView alarmTipView = new MedicPlanAlarmTipView(context);
        alarmTipView.setListener(new MedicPlanAlarmTipView.AlarmKnowCallback() {
            @Override
            public void onKnow() {
                dialog.dismiss();
                if (!ApiUrls.isLocalMode && !ApiUrls.isCloudMode) {
                    AppPreferences.init(context);
                    if (!AppPreferences.isConnected()) {
                        // No device connected: save on the server only
                        if (makeMode.equals("make_new")) {
                            submitNewPlan();
                        } else if (makeMode.equals("make_edit")) {
                            submitEditPlan();
                        }
                        return;
                    }
                }
                if (ApiUrls.connectedBox != null) {
                    if (!PlanUtils.isValidBoxCode(oldBoxCode) && !PlanUtils.isValidBoxCode(TokenStore.getPositionNo(context))) {
                        if (makeMode.equals("make_new")) {
                            submitNewPlan();
                        } else if (makeMode.equals("make_edit")) {
                            submitEditPlan();
                        }
                        return;
                    }
                    if (!needVoiceSync()) {
                        return;
                    }
                    saveToBox();
                    return;
                }
                if (makeMode.equals("make_new")) {
                    submitNewPlan();
                } else if (makeMode.equals("make_edit")) {
                    submitEditPlan();
                }
            }
        });
        dialog.getWindow().setContentView(alarmTipView.getView());
        PlanUtils.applyDialogLayout(dialog, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    // Shows the voice tip and starts syncing the medicine voice
    public void showVoiceTipDialog(Context context) {
        // Acknowledging the tip starts the voice sync service for this medicine id; a later save
        // succeeds only once the voice fields have been filled.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicNameChangeVoiceTipView alarmTipView = new MedicNameChangeVoiceTipView(context);
        alarmTipView.setListener(new MedicNameChangeVoiceTipView.VoiceTipKnowCallback() {
            @Override
            public void onKnow() {
                dialog.dismiss();
                // Sync the medicine voice file
                Intent intent = new Intent(MedicEditPlanActivity.this, SyncBoxVoiceFileService.class);
                intent.putExtra("MEDIC_ID", planBean.getMedicineId());
                startService(intent);
            }
        });
        dialog.getWindow().setContentView(alarmTipView.getView());
        PlanUtils.applyDialogLayout(dialog, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    //update dosage unit
    private void updateDosageUnit(String unit) {
        // Swaps the form unit inside the dosage text of every selected slot; among the dynamic
        // rows only the first gets the new unit.
        if (morningTimeView.isSelected()) {
            String replaceStr = PlanTextUtils.replaceUnit(morningDosageView.getText().toString().trim(), unit);
            morningDosageView.setText(replaceStr);
        }
        if (noonTimeView.isSelected()) {
            String replaceStr = PlanTextUtils.replaceUnit(noonDosageView.getText().toString().trim(), unit);
            noonDosageView.setText(replaceStr);
        }
        if (nightTimeView.isSelected()) {
            String replaceStr = PlanTextUtils.replaceUnit(nightDosageView.getText().toString().trim(), unit);
            nightDosageView.setText(replaceStr);
        }
        if (!reminderItems.isEmpty()) {
            ReminderItemView tempView = reminderItems.get(0);
            tempView.setUnit(unit);
        }
    }

    /**
     * Voice readiness is checked only while connected; without a connection this returns true and
     * the save continues.
     */
    private boolean needVoiceSync() {
        AppPreferences.init(this);
        if (AppPreferences.isConnected()) {
            LogUtils.log(voicePath);
            if (ImageCompressUtils.fileExists(voicePath) && !StringUtils.isEmpty(voiceShowName)) {
            } else {
                showVoiceTipDialog(this);
                return false;
            }
        }
        return true;
    }

    /**
     * Behaves like the title back action without the confirm dialog: with a connected box and a
     * position above 0, the door is opened and the screen closes only when that succeeds.
     */
    @Override
    public void onBackPressed() {
        if (ApiUrls.connectedBox != null) {
            AppPreferences.init(this);
            if (AppPreferences.isConnected()) {
                if (TokenStore.getPositionNo(this) > 0) {
                    BluetoothSender.getInstance(this).openDoor(ApiUrls.connectedBox, TokenStore.getPositionNo(this), 0, 0L, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                        @Override
                        public void onSuccess(BoxActionResponseBean obj) {
                            finish();
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils2.show(MedicEditPlanActivity.this, msg);
                        }
                    });
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the global box code, unregisters from the bus, switches plan editing back on, and
     * drops pending handler messages so that no toast or finish runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiUrls.currentBoxCode = 0;
        EventBus.getDefault().unregister(this);
        AppPreferences.init(this);
        AppPreferences.setPlanEditing(true);
        uiHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Sets the unknown-dosage pair, dosage 0 with the "other" unit, that the dose displays test,
     * and shows placeholders in the dose and unit views.
     */
    private void setUnknownDosage() {
        tvPieceDose.setText(getString(R.string.medicine_unit_eng_line));
        tvPieceUnit.setText(getString(R.string.medicine_unit_eng_line));
        planBean.setDosage(0);
        planBean.setDosageUnit(getString(R.string.medicine_unit_eng_other));
    }

    /**
     * The unit selector row found in initView and hidden whenever the medicine is unknown.
     */
    private LinearLayout llSelectMedicUnit;
}
