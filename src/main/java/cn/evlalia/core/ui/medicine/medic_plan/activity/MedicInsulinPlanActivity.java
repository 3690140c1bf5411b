/*
 * Builds or edits an insulin dosing plan. A PlanBean draft holds the medicine's basic data, and
 * the screen shows three fixed morning, noon and night slots plus a list of extra reminder rows.
 * initData reads the Intent and picks new or edit mode. It then splits any existing plans into
 * slot plans and unselected plans, and renders the slots, the rows and the list of taken reminder
 * times. Each slot or row edit goes through a picker dialog whose callbacks keep reminderTimes in
 * step and reject times under three hours from another. Saving builds one request from the draft,
 * every selected slot and every row, then POSTs it for a new plan or PATCHes it for an edit,
 * stores the returned plans, posts a CloseEvent and finishes.
 */
package cn.evlalia.core.ui.medicine.medic_plan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.ReminderEditEvent;
import cn.evlalia.core.model.bean.MedicPlanRequestBean;
import cn.evlalia.core.model.bean.PlanRequestBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.dialog.MedicInsulinPlanPickerDialogFragment;
import cn.evlalia.core.ui.common.views.ReminderItemView;
import cn.evlalia.core.ui.medicine.medic_plan.PlanTextUtils;
import cn.evlalia.core.ui.medicine.medic_plan.dialog.MedicPlanAlarmTipView;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.plan.PlanHelper;
import cn.evlalia.core.utils.plan.PlanUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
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
 * 制定胰岛素用药计划
 * 1、首先进行基本药品信息核对，包括药品名称、药盒位置、是否已知以及剂量信息
 * 2、然后进行服药频率设置，每天或隔天
 * 3、通过每次点击选择提醒的时刻，设置每次服药提醒
 */
public class MedicInsulinPlanActivity extends BaseActivity2 implements View.OnClickListener {
    
    
    
    /**
     * Tap targets for the three slots, bound by ButterKnife in initViews. In onClick a tap on one
     * of them clears a slot that is already set, or falls through to open that slot's picker.
     */
    @BindView(R.id.ll_morning)
    LinearLayout llMorning;
    @BindView(R.id.ll_night)
    LinearLayout llNight;
    @BindView(R.id.ll_noon)
    LinearLayout llNoon;
    
    
    /**
     * These views are found by id in initViews rather than bound. They stay null until initViews
     * runs, and initData, bindListeners and the click handlers all dereference them.
     */
    private TextView medicineNameView,
            pieceDoseView,
            pieceUnitView,
            dosageUnitView,
            boxNumView,
            everydayView,
            nextDayView,
            saveView,
            morningTimeView,
            noonTimeView,
            nightTimeView,
            morningDoseView,
            noonDoseView,
            nightDoseView,
            unknownUnitView;
    private LinearLayout boxNumLayout,
            unitSelectLayout,
            addReminderLayout,
            morningSelectLayout,
            noonSelectLayout,
            nightSelectLayout;
    /**
     * Holds the extra reminder rows. Each new ReminderItemView gets the current child count as its
     * index, so views here and entries in reminderViews are added together.
     */
    private LinearLayout reminderListLayout;
    
    /**
     * Only make_new and make_edit are acted on. Any other value leaves most of the draft unset,
     * and the save handlers then submit nothing.
     */
    private String mode;//制定计划的模式
    /**
     * Read once in initData and passed to the box picker as the old box code. buildRequest rereads
     * TokenStore instead of using this field.
     */
    private int boxCode;//药盒位置
    /**
     * Sent to the box picker. In edit mode it stays null when the form unit is neither pieces nor
     * pellet.
     */
    private String dosageForm;//剂型
    
    /**
     * Row objects in the same order as the views in reminderListLayout. collectPlans turns them
     * into plan requests, and ReminderEditEvent.index addresses them by position.
     */
    private ArrayList<ReminderItemView> reminderViews = new ArrayList<>();
    /**
     * Working copy of the medicine data that buildRequest copies from. Dosage 0 together with the
     * medicine_unit_eng_other unit marks the dose as unknown everywhere in this class.
     */
    private PlanBean planDraft = new PlanBean();
    
    /**
     * 已存在的计划分为选中和未选中；
     * 选中计划最多三个，按早、中、晚三个时段填充；
     */
    private List<PlanBean> selectedPlans = new ArrayList<>();
    /**
     * Existing plans that did not get a slot; initReminderViews shows each one as a reminder row.
     */
    private List<PlanBean> unselectedPlans = new ArrayList<>();
    /**
     * Stays null in make_new mode. preparePlans checks for null, while initReminderTimes and
     * submitEditPlan only read it in edit mode.
     */
    private List<PlanBean> editPlans;//编辑前的计划，从Intent获取而来
    /**
     * Set only in edit mode, from the first existing plan, and passed on unchanged by
     * buildRequest.
     */
    private List<String> imageIds;//图片ID
    
    /**
     * Holds the id of every existing plan, selected or not, and buildRequest sends all of them in
     * edit mode.
     */
    private List<String> planIds = new ArrayList<>();//需要编辑的计划ID，提交编辑计划时用
    /**
     * Always gives exactly three decimals. Values are formatted with it and then stripped of
     * trailing zeros; for example 0.5 is formatted as "0.500" before stripping.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");
    /**
     * Times in the same form as "07:00", one per active slot or row. checkReminderTime compares a
     * candidate against every entry, so an entry that is still here keeps blocking times near it.
     */
    private List<String> reminderTimes = new ArrayList<>();//已占用的提醒时间
    
    //记录时间拾取器的模式、时间和剂量
    private String pickerMode;
    private String pickerTime;
    private String pickerDose;
    
    
    /**
     * The most recently opened picker. Every onConfirm dismisses the dialog through this field, so
     * it is reassigned before each show.
     */
    private MedicInsulinPlanPickerDialogFragment pickerDialog = null;
    
    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ReminderEditEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }
    
    /**
     * 加载布局并获取控件
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        View view = View.inflate(this, R.layout.activity_medic_insulin_plan, null);
        // The layout is added before ButterKnife.bind, because binding looks up the bound ids in
        // the activity's view tree.
        addView(view);
        unbinder = ButterKnife.bind(this);
        reminderListLayout = findViewById(R.id.ll_add_medic_area_list);
        // Starts empty; rows are added only by initReminderViews or by the add reminder picker.
        reminderListLayout.removeAllViews();
        pieceDoseView = findViewById(R.id.tv_piece_dose);
        medicineNameView = findViewById(R.id.tv_medic_name);//药品名称
        pieceUnitView = findViewById(R.id.tv_piece_unit);
        dosageUnitView = findViewById(R.id.tv_piece_dosage_unit);
        boxNumView = findViewById(R.id.tv_medic_box_num);//药盒位置
        addReminderLayout = findViewById(R.id.ll_add_medic_plan_reminder);//添加提醒
        everydayView = findViewById(R.id.tv_everyday);//每天/隔天按钮
        nextDayView = findViewById(R.id.tv_next_day);
        boxNumLayout = findViewById(R.id.ll_select_medic_box_num);//药盒
        saveView = findViewById(R.id.tv_medic_plan_save);//保存
        morningSelectLayout = findViewById(R.id.ll_user_select_morning);
        noonSelectLayout = findViewById(R.id.ll_user_select_noon);
        nightSelectLayout = findViewById(R.id.ll_user_select_night);
        morningTimeView = findViewById(R.id.tv_medic_plan_morning_time);
        morningDoseView = findViewById(R.id.tv_medic_plan_morning_dosage);
        noonTimeView = findViewById(R.id.tv_medic_plan_noon_time);
        noonDoseView = findViewById(R.id.tv_medic_plan_noon_dosage);
        nightTimeView = findViewById(R.id.tv_medic_plan_night_time);
        nightDoseView = findViewById(R.id.tv_medic_plan_night_dosage);
        unitSelectLayout = findViewById(R.id.ll_select_medic_unit);
        unknownUnitView = findViewById(R.id.tv_unknown_unit);
    }
    
    /**
     * 设置药品基本信息
     */
    @Override
    protected void initData() {
        // Selects every day before any plan is read; renderPlans may switch the choice to
        // alternate days afterwards.
        setCycleSelected(0);//默认每天
        boxCode = TokenStore.getBoxCode(this);//获取药盒位置
        mode = getIntent().getStringExtra("make_medic_mode");//制定计划的模式
        // Defaults to 2 when the extra is absent. The value is stored on the draft and sent as
        // searchBy.
        int searchBy = getIntent().getIntExtra("search_by", 2);//获取检索方式
        planDraft.setMedicineVia(searchBy);
        // Shared static value for the current box, cleared back to 0 in onDestroy.
        ApiUrls.currentBoxCode = TokenStore.getBoxCode(this);//获取当前药盒位置
        //设置计划基本信息
        if (mode.equals("make_new")) {//先前没有计划，设置计划信息
            setTitleText(getString(R.string.medicine_add_medicine_plan));//设置头部标题

            // make_new expects a KeyWordBean under key_word_bean. Its fields fill both the labels
            // and planDraft.
            KeyWordBean keywordBean = (KeyWordBean) this.getIntent().getSerializableExtra("key_word_bean");
            dosageForm = keywordBean.getDosageForm();//设置剂型
            medicineNameView.setText(keywordBean.getName());//设置药品名称
            if (TokenStore.getBoxCode(this) == 0) {//设置药品位置
                boxNumView.setText(getString(R.string.medic_box_no_code));
            } else {
                boxNumView.setText(String.valueOf(TokenStore.getBoxCode(this)));
            }
            String strengthString = "";
            String displayDose = "";
            // Any failure while extracting or parsing the strength number is swallowed.
            // displayDose then stays empty, the dose label is blank and the stored dosage becomes
            // 0.
            try {
                strengthString = StringUtils.extractNumber(keywordBean.getStrength());//获取单个药品的剂量
                // Example: an extracted "0.5" is parsed and formatted as "0.500", and
                // stripTrailingZeros then produces the shown text.
                strengthString = decimalFormat.format(Double.parseDouble(strengthString));
                displayDose = StringUtils.stripTrailingZeros(strengthString);
            } catch (Exception e) {
            }
            pieceDoseView.setText(displayDose);//设置单个药品剂量
            //设置药品剂量单位
            pieceUnitView.setText(ToastUtils2.localizeUnit(this, StringUtils.extractUnit(keywordBean.getStrength())));
            //剂型单位
            dosageUnitView.setText("/" + keywordBean.getDosageFormUnit());

            //单位为空时默认为mg
            if (StringUtils.isEmpty(StringUtils.extractUnit(keywordBean.getStrength()))) {
                planDraft.setDosageUnit(getString(R.string.medicine_unit_eng_mg));//设置单位
            } else {
                planDraft.setDosageUnit(StringUtils.extractUnit(keywordBean.getStrength()));
            }
            // The shown dose is multiplied by ApiUrls.doseScale and truncated to int, so any
            // fraction of one scaled unit is dropped. An empty dose gives 0.
            planDraft.setDosage((int) (TextUtils.isEmpty(displayDose) ? 0 : Double.parseDouble(displayDose) * ApiUrls.doseScale));//设置剂量
            // Runs after the unit was set, so setUnknownDosage overrides both the dosage and the
            // unit with the unknown marker values. It applies when the strength is empty or equals
            // the line marker.
            if (getString(R.string.medicine_unit_eng_line).equals(keywordBean.getStrength()) || StringUtils.isEmpty(keywordBean.getStrength())) {
                // 未知剂量
                setUnknownDosage();
            }
            //设置其他信息
            planDraft.setMedicineName(keywordBean.getName());
            planDraft.setMedicineId(keywordBean.getMedicId());
            planDraft.setPositionNo(TokenStore.getBoxCode(this));

            planDraft.setIngredient(keywordBean.getIngredient());
            planDraft.setDosageFormUnit(keywordBean.getDosageFormUnit());
            planDraft.setCommodityName(keywordBean.getCommodityName());
            planDraft.setCategory(keywordBean.getCategory());
            // A new plan built from a KeyWordBean is always flagged KNOWN, even when the dose
            // itself was set to unknown above.
            planDraft.setIsUnknown("KNOWN");
        } else if (mode.equals("make_edit")) {
            setTitleText(getString(R.string.medicine_edit_medicine_plan));//设置头部信息
            //之前有计划，设置获取计划基本信息
            editPlans = (List<PlanBean>) getIntent().getSerializableExtra("medic_data_list");//获取原有计划
            PlanBean pb = editPlans.get(0);//获取第一个计划的基本信息
            imageIds = pb.getImageId();
            //设置剂型单位
            if (pb.getDosageFormUnit() == null) {
                pb.setDosageFormUnit(getString(R.string.medicine_unit_pieces));
            }
            if (pb.getDosageFormUnit().equals(getString(R.string.medicine_unit_pieces))) {
                dosageForm = getString(R.string.medic_dose_format_1);
            } else if (pb.getDosageFormUnit().equals(getString(R.string.medicine_unit_pellet))) {
                dosageForm = getString(R.string.medic_dose_format_2);
            }//设置剂型
            //对未知药品的处理
            if (TextUtils.equals(pb.getIsUnknown(), "UNKNOWN")) {//未知计划
                unitSelectLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(unitSelectLayout, View.GONE);
                unknownUnitView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(unknownUnitView, View.VISIBLE);
                pieceDoseView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(pieceDoseView, View.GONE);
            }

    
            String unitText = ToastUtils2.localizeUnit(this, pb.getDosageUnit());
            // The generic unknown name is shown only when the plan is unknown and ToastUtils2
            // recognizes its name as the default one.
            if (TextUtils.equals(pb.getIsUnknown(), "UNKNOWN")
                    && ToastUtils2.isDefaultMedicName(this, pb.getMedicineName())) {
                medicineNameView.setText(getString(R.string.unknown_medic));
            } else {
                medicineNameView.setText(pb.getMedicineName());
            }

            // The stored dosage is scaled. Dividing by doseScale gives the shown number, the
            // reverse of the multiplication used in make_new.
            double doseA = pb.getDosage();//剂量
            String doseB = StringUtils.formatDouble(doseA / ApiUrls.doseScale);
            pieceDoseView.setText(doseB);
            pieceUnitView.setText(unitText);//单位
            dosageUnitView.setText("/" + pb.getDosageFormUnit());

            if (pb.getPositionNo() == 0) {//位置
                boxNumView.setText(getString(R.string.medic_out_of_box));
            } else {
                boxNumView.setText(String.valueOf(pb.getPositionNo()));
            }
            //设置计划草稿
            planDraft.setDosageUnit(pb.getDosageUnit());
            planDraft.setDosage(pb.getDosage());
            //检测单位，设置未知信息
            if (planDraft.getDosage() == 0 && planDraft.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                setUnknownDosage();
            }

            planDraft.setMedicineName(pb.getMedicineName());
            planDraft.setMedicineId(pb.getMedicineId());
            planDraft.setPositionNo(pb.getPositionNo());

            planDraft.setIngredient(pb.getIngredient());
            planDraft.setDosageFormUnit(pb.getDosageFormUnit());
            planDraft.setCommodityName(pb.getCommodityName());
            planDraft.setCategory(pb.getCategory());
            // Unlike make_new, the cycle days and the unknown flag are copied from the first
            // existing plan.
            planDraft.setCycleDays(pb.getCycleDays());
            planDraft.setIsUnknown(pb.getIsUnknown());
        }
        //整理已有计划并显示
        preparePlans();
        renderPlans();
        //设置提醒列表
        initReminderViews();
        initReminderTimes();
    }
    
    /**
     * 把已有计划分为选中（早、中、晚时段）和未选中两部分
     */
    private void preparePlans() {
        // With no existing plans, one default morning slot is created so the screen starts with a
        // reminder. initReminderTimes registers the matching 07:00 for make_new.
        if (editPlans == null || editPlans.isEmpty()) {//没有已有计划时，添加默认的早上计划
            PlanBean focusPlan = new PlanBean();
            focusPlan.setTakeAt(7 * 60);//07:00
            focusPlan.setZone(0);//早上
            focusPlan.setCycleDays(0);//每天
            // The count is stored in scaled units and is divided by doseScale when rendered.
            focusPlan.setCount(15000);//剂量
            selectedPlans.add(focusPlan);
        } else {
            // Every existing plan starts unselected and keeps its id for the PATCH. addPlanForSlot
            // then moves at most one plan per zone into selectedPlans.
            for (PlanBean e : editPlans) {
                planIds.add(e.getPlanId());//提取计划ID
                unselectedPlans.add(e);
            }
            // Every-day plans are tried first, and alternate-day plans only if no every-day plan
            // filled any zone. Example: A (cycle 0, zone 0), B (cycle 0, zone 2) and C (cycle 1,
            // zone 1) give selected [A, B] and unselected [C].
            addPlanForSlot(0, 0);
            addPlanForSlot(0, 1);
            addPlanForSlot(0, 2);

            if (selectedPlans.size() == 0) {
                addPlanForSlot(1, 0);
                addPlanForSlot(1, 1);
                addPlanForSlot(1, 2);
            }
            //选中计划少于未选中计划时，两者互换
            if (selectedPlans.size() < unselectedPlans.size()) {
                List<PlanBean> temp = new ArrayList<>();
                temp.addAll(selectedPlans);
                selectedPlans.clear();
                selectedPlans.addAll(unselectedPlans);
                unselectedPlans.clear();
                unselectedPlans.addAll(temp);
            }
        }
    }
    
    //为指定周期和时段挑选一个已有计划
    private void addPlanForSlot(int cycleDays, int zone) {
        if (selectedPlans.size() >= 3) {
            return;
        }
        for (PlanBean e : editPlans) {
            if (cycleDays == e.getCycleDays() && zone == e.getZone()
                    && PlanTextUtils.isValidTakeAt(e.getTakeAt())) {
                selectedPlans.add(e);
                // List.remove uses equals and removes the first equal element.
                unselectedPlans.remove(e);
                break;
            }
        }
    }
    /**
     * 判断是否出现几个时间段都选择同一个时间
     */
    private boolean isTimeOccupied(String time) {
        boolean occupied = false;
        //判断晨时间片是否相同
        if (morningTimeView.isSelected() && morningTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        if (noonTimeView.isSelected() && noonTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        if (nightTimeView.isSelected() && nightTimeView.getText().toString().trim().equals(time)) {
            occupied = true;
        }
        return occupied;
    }
    
    /**
     * 显示选中的药品计划
     */
    private void renderPlans() {
        if (selectedPlans.size() > 0) {
            for (PlanBean e : selectedPlans) {
                setCycleSelected(e.getCycleDays());//周期
                int zone = e.getZone();//获取服药时间片
                String time = DateUtils.minutesToTime(e.getTakeAt());//将服药开始时间格式化
                double dosage = e.getCount();
                double x = ApiUrls.doseScale;
                dosage = dosage / x;
                String doseStr = StringUtils.stripTrailingZeros(String.valueOf(dosage));
                renderSlot(zone, time, doseStr);
            }
        }
    }
    
    /**
     * 提醒时间片
     */
    private void renderSlot(int zone, String time, String dose) {
        // Zone 0 is morning, 1 is noon and 2 is night; a plan with any other zone gets no slot on
        // screen.
        switch (zone) {
            case 0:
                //选择晨时间片
                setSlotState(true, morningTimeView, morningDoseView, time, dose);
                break;
            case 1:
                //选择中时间片
                setSlotState(true, noonTimeView, noonDoseView, time, dose);
                break;
            case 2:
                setSlotState(true, nightTimeView, nightDoseView, time, dose);
                break;
            default:
                break;
        }
    }
    
    /**
     * 设置标题栏和药盒入口
     */
    @Override
    protected void initTitleBar() {
        hideButton(rightButton);
        rightTitleText.setText(getString(R.string.save));//右上角保存
        rightTitleText.setTextColor(getResources().getColorStateList(R.color.c_3592de));
        // The box row is shown only when at least one box type is supported and ApiUrls.boxDevice
        // is set, and only then is PlanHelper.refreshBoxState called.
        if ((!ApiUrls.supportsBoxA && !ApiUrls.supportsBoxB) || ApiUrls.boxDevice == null) {
            //不支持药盒A，不支持药盒B，或者药盒为空
            boxNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(boxNumLayout, View.GONE);
        } else {
            PlanHelper.refreshBoxState(this);
            boxNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(boxNumLayout, View.VISIBLE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The box label is reread from TokenStore on every resume, so a value stored while another
        // screen was in front is shown on return. Position 0 shows the out-of-box text here.
        if (TokenStore.getBoxCode(this) == 0) {
            boxNumView.setText(getString(R.string.medic_out_of_box));
        } else {
            boxNumView.setText(String.valueOf(TokenStore.getBoxCode(this)));
        }
    }
    
    
    @Override
    protected void bindListeners() {
        // The inner selector layouts and the ButterKnife-bound ll_ rows all go to onClick, which
        // treats them differently when a slot is already set.
        leftTitleLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        addReminderLayout.setOnClickListener(this);
        boxNumLayout.setOnClickListener(this);
        morningSelectLayout.setOnClickListener(this);
        noonSelectLayout.setOnClickListener(this);
        nightSelectLayout.setOnClickListener(this);
        everydayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        llNight.setOnClickListener(this);
        llNoon.setOnClickListener(this);
        llMorning.setOnClickListener(this);

    }
    
    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Back asks for confirmation with a message that depends on the mode. Only the
            // positive button finishes the activity.
            case R.id.rl_title_left:
                String tip = "";
                if (mode.equals("make_edit")) {
                    tip = getString(R.string.medicine_cancel_edit_plan_tip);
                } else if (mode.equals("make_new")) {
                    tip = getString(R.string.medicine_cancel_add_plan_tip);
                }
                DialogUtils.showConfirmDialog(this, getString(R.string.prompt), tip,
                        getString(R.string.sure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Instrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        });
                break;
            case R.id.rl_title_right:
            case R.id.tv_medic_plan_save:
                // When AppPreferences asks for the alarm tip, saving waits until the user
                // acknowledges it in showAlarmTipDialog, which then submits.
                if (AppPreferences.getInstance(this).isAlarmTipRequired()) {
                    //需要时先显示服药提醒提示
                    showAlarmTipDialog(this);
                } else if (mode.equals("make_new")) {//新制定药品计划
                    submitNewPlan();
                } else if (mode.equals("make_edit")) {//编辑药品计划
                    submitEditPlan();
                }
                break;
            case R.id.tv_everyday:
                setCycleSelected(0);
                break;
            case R.id.tv_next_day:
                setCycleSelected(1);
                break;
            // The add button opens a new picker preset to 07:00 and dose 15. Confirming adds one
            // row and hides the button, so it adds no second row until a cancel shows it again.
            case R.id.ll_add_medic_plan_reminder:
                //点击添加提醒时间片
                pickerDialog = MedicInsulinPlanPickerDialogFragment.newInstance("make_reminder_new", "make_medic_dialog",
                        "07:00", "15", new MedicInsulinPlanPickerDialogFragment.InsulinPlanPickerListener() {
                            @Override
                            public void onConfirm(String time, String dose) {
                                //检查与已有提醒的时间间隔
                                if (checkReminderTime(getString(R.string.medicine_medicine_time), time)) {
                                    // Slot times are checked separately because checkReminderTime
                                    // lets an identical time through when the difference is 0.
                                    if (isTimeOccupied(time)) {//时间被占用
                                        ToastUtils2.show(MedicInsulinPlanActivity.this, R.string.medicine_time_occupied);
                                    } else {
                                        pickerDialog.getDialog().dismiss();//关闭选择框
                                        addReminderLayout.setVisibility(View.GONE);
                                        VdsAgent.onSetViewVisibility(addReminderLayout, View.GONE);
                                        reminderListLayout.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(reminderListLayout, View.VISIBLE);
                                        // The row index is the child count taken before the view
                                        // is added, so the first row gets 0.
                                        ReminderItemView reminderItemView = new ReminderItemView(
                                                MedicInsulinPlanActivity.this,
                                                reminderListLayout.getChildCount());
                                        fillReminderView(reminderItemView, time, dose);//设置提醒时间片
                                        reminderListLayout.addView(reminderItemView.view);//新增提醒时间片
                                        reminderViews.add(reminderItemView);//新增提醒时间片
                                    }
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                // Cancel in this picker removes every reminder row, but only when
                                // canRemoveReminder allows it. Only the first row's time is taken
                                // out of reminderTimes.
                                if (canRemoveReminder()) {
                                    if (!reminderViews.isEmpty()) {
                                        ReminderItemView reminderItemView = reminderViews.get(0);
                                        reminderTimes.remove(reminderItemView.getTime());
                                    }
                                    //所有提醒时间片置为消失
                                    reminderListLayout.removeAllViews();
                                    reminderViews.clear();
                                    addReminderLayout.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(addReminderLayout, View.VISIBLE);
                                    reminderListLayout.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(reminderListLayout, View.GONE);
                                }
                            }
                        });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            
            // A tap on a set morning slot clears it, if another plan remains, and stops at the
            // break. An unset slot falls through to the next case and opens the picker, so the
            // case order and this break must stay as they are.
            case R.id.ll_morning:
                if (isSlotSet(morningTimeView)) {
                    //晨时间片不再设选定状态
                    if (canRemoveReminder()) {
                        // The time is removed before the text is reset, because the slot's text is
                        // its key in reminderTimes.
                        reminderTimes.remove(morningTimeView.getText().toString().trim());
                        setSlotState(false, morningTimeView, morningDoseView,
                                getString(R.string.medicine_medicine_time), getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                //未设置时继续打开时间选择框
            case R.id.ll_user_select_morning:
                // Editing starts from the slot's own time and its dose with the unit stripped. A
                // new slot starts from 07:00 and 15.
                if (isSlotSet(morningTimeView)) {//被选中的晨时间片
                    pickerTime = morningTimeView.getText().toString().trim();
                    pickerDose = PlanTextUtils.stripUnit(morningDoseView.getText().toString().trim());
                    pickerMode = "make_reminder_edit";
                } else {
                    pickerMode = "make_reminder_new";
                    pickerTime = "07:00";
                    pickerDose = "15";
                }
                pickerDialog = MedicInsulinPlanPickerDialogFragment.newInstance(pickerMode, "make_medic_morning",
                        pickerTime, pickerDose, new MedicInsulinPlanPickerDialogFragment.InsulinPlanPickerListener() {
                            @Override
                            public void onConfirm(String time, String dose) {
                                // The slot's current text is the old time. For an unset slot that
                                // text is the placeholder, which checkReminderTime neither removes
                                // nor restores.
                                if (checkReminderTime(morningTimeView.getText().toString().trim(), time)) {
                                    pickerDialog.getDialog().dismiss();
                                    setSlotState(true, morningTimeView, morningDoseView, time, dose);//设置晨时间片
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                //是否需要删除
                                if (canRemoveReminder()) {
                                    reminderTimes.remove(morningTimeView.getText().toString().trim());
                                    //清空晨时间片
                                    setSlotState(false, morningTimeView, morningDoseView,
                                            getString(R.string.medicine_medicine_time),
                                            getString(R.string.medicine_medicine_dose));
                                }
                            }
                        });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");//设置早上时间片
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_noon:
                // Same toggle and fall-through as the morning case; the noon defaults below are
                // 12:00 and 15.
                if (isSlotSet(noonTimeView)) {//点击中时间片
                    if (canRemoveReminder()) {
                        reminderTimes.remove(noonTimeView.getText().toString().trim());
                        setSlotState(false, noonTimeView, noonDoseView, getString(R.string.medicine_medicine_time),
                                getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                //未设置时继续打开时间选择框
            case R.id.ll_user_select_noon:
                if (isSlotSet(noonTimeView)) {//中时间片
                    pickerTime = noonTimeView.getText().toString().trim();
                    pickerDose = PlanTextUtils.stripUnit(noonDoseView.getText().toString().trim());
                    pickerMode = "make_reminder_edit";
                } else {
                    pickerMode = "make_reminder_new";
                    pickerTime = "12:00";
                    pickerDose = "15";
                }
                pickerDialog = MedicInsulinPlanPickerDialogFragment.newInstance(pickerMode, "make_medic_noon",
                        pickerTime, pickerDose, new MedicInsulinPlanPickerDialogFragment.InsulinPlanPickerListener() {
                            @Override
                            public void onConfirm(String time, String dose) {
                                if (checkReminderTime(noonTimeView.getText().toString().trim(), time)) {
                                    pickerDialog.getDialog().dismiss();
                                    setSlotState(true, noonTimeView, noonDoseView, time, dose);
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                if (canRemoveReminder()) {
                                    reminderTimes.remove(noonTimeView.getText().toString().trim());
                                    //清空中时间片
                                    setSlotState(false, noonTimeView, noonDoseView,
                                            getString(R.string.medicine_medicine_time),
                                            getString(R.string.medicine_medicine_dose));
                                }
                            }
                        });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");//设置中时间片
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_night:
                // Same toggle and fall-through as the morning case; the night defaults below are
                // 19:00 and 15.
                if (isSlotSet(nightTimeView)) {//夜时间片不再设选定状态
                    if (canRemoveReminder()) {
                        reminderTimes.remove(nightTimeView.getText().toString().trim());
                        //设置夜时间片的属性
                        setSlotState(false, nightTimeView, nightDoseView,
                                getString(R.string.medicine_medicine_time), getString(R.string.medicine_medicine_dose));
                    }
                    break;
                }
                //未设置时继续打开时间选择框
            case R.id.ll_user_select_night:
                if (isSlotSet(nightTimeView)) {//夜时间片
                    pickerTime = nightTimeView.getText().toString().trim();
                    pickerDose = PlanTextUtils.stripUnit(nightDoseView.getText().toString().trim());
                    pickerMode = "make_reminder_edit";
                } else {
                    pickerMode = "make_reminder_new";
                    pickerTime = "19:00";
                    pickerDose = "15";
                }
                pickerDialog = MedicInsulinPlanPickerDialogFragment.newInstance(pickerMode, "make_medic_night",
                        pickerTime, pickerDose, new MedicInsulinPlanPickerDialogFragment.InsulinPlanPickerListener() {
                            @Override
                            public void onConfirm(String time, String dose) {
                                if (checkReminderTime(nightTimeView.getText().toString().trim(), time)) {
                                    pickerDialog.getDialog().dismiss();
                                    setSlotState(true, nightTimeView, nightDoseView, time, dose);
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                if (canRemoveReminder()) {
                                    reminderTimes.remove(nightTimeView.getText().toString().trim());
                                    setSlotState(false, nightTimeView, nightDoseView,
                                            getString(R.string.medicine_medicine_time),
                                            getString(R.string.medicine_medicine_dose));
                                }
                            }
                        });
                pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");//设置夜时间片
                VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
                break;
            case R.id.ll_select_medic_box_num:
                // Opens the box picker with the box code read in initData, the dosage form and the
                // search method. The box label is refreshed from TokenStore in onResume when this
                // screen returns.
                Intent intent2 = new Intent(MedicInsulinPlanActivity.this, DialogDisplayActivity.class);
                intent2.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_EDIT_ACTIVITY");
                intent2.putExtra("OLD_MEDIC_BOX_CODE", boxCode);
                intent2.putExtra("MEDIC_KEY_WORD_DOSAGE_FORM", dosageForm);//设置剂型
                intent2.putExtra("search_by", planDraft.getMedicineVia());
                startActivity(intent2);
                break;
        }
    }
    
    /**
     * 设置提醒时间片，是点击完成之后设置
     */
    private void fillReminderView(ReminderItemView reminderItemView, String time, String dose) {
        // For an unknown dose the line marker is set as the dosage text before applyLayout, and
        // the count, unit and cycle label are set after it.
        reminderItemView.setTime(time);//设置提醒时间
        if (planDraft.getDosage() == 0 && planDraft.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
            reminderItemView.setDosageText(getString(R.string.medicine_unit_eng_line));
        }
        reminderItemView.applyLayout();
        reminderItemView.setCountText(dose);//设置剂量
        reminderItemView.setUnit(getString(R.string.medicine_unit_ul));
        reminderItemView.setCycleLabel(getCycleText());//设置周期
    }
    
    /**
     * 判断计划制定时间段是否被选中，参数为“待判断的时间段”
     */
    private boolean isSlotSet(TextView timeView) {
        // A slot counts as set only when it is selected and not showing the placeholder time
        // label. setSlotState(false, …) restores that placeholder at every call in this class.
        return timeView.isSelected() && !TextUtils.equals(timeView.getText().toString().toString(),
                getString(R.string.medicine_medicine_time));
    }
    
    /**
     * 设置时间片是否选中，以及显示的时间和剂量
     * @param selected  时间片是否选中
     * @param timeView  时间片的时间视图
     * @param doseView  时间片的剂量视图
     * @param time      待显示的时间字符串
     * @param dose      待显示的剂量描述（字符串）
     */
    private void setSlotState(boolean selected, TextView timeView, TextView doseView, String time, String dose) {
        // Example of the shown dose: "15" becomes "15" followed by the medicine_unit_ul text. For
        // an unknown dose it becomes the line marker, then "(15", that unit and ")". Unselected
        // slots show the given texts unchanged, and callers here always pass the placeholder
        // labels.
        timeView.setSelected(selected);//设置时间片选中状态
        if (selected) {//选中
            //设置颜色值
            timeView.setTextColor(getResources().getColor(R.color.c_181818));
            doseView.setTextColor(getResources().getColor(R.color.c_181818));
            timeView.setText(time);
            if (planDraft.getDosage() == 0 && planDraft.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                //单位为未知，相应组件相应显示
                doseView.setText(new StringBuffer().append(getString(R.string.medicine_unit_eng_line)).append("(")
                        .append(dose).append(getString(R.string.medicine_unit_ul)).append(")").toString());
            } else {//单位已知，相应组件显示
                doseView.setText(new StringBuffer().append(dose).append(getString(R.string.medicine_unit_ul)).toString());
            }
        } else {//没有选中
            //设置灰色
            timeView.setTextColor(getResources().getColor(R.color.c_c5c5c5));
            doseView.setTextColor(getResources().getColor(R.color.c_c5c5c5));
            timeView.setText(time);
            doseView.setText(dose);
        }
    }
    
    /**
     * 设置制定服药计划的周期
     */
    private void setCycleSelected(int cycle) {
        // Only 0 (every day) and 1 (alternate days) change the buttons; any other value, such as
        // -1, keeps the current choice.
        switch (cycle) {
            case 0:
                everydayView.setSelected(true);
                nextDayView.setSelected(false);
                break;
            case 1:
                everydayView.setSelected(false);
                nextDayView.setSelected(true);
                break;
        }
    }
    
    /**
     * 获得使用周期
     */
    private String getCycleText() {
        if (everydayView.isSelected()) {
            return "";
        }
        if (nextDayView.isSelected()) {
            return "";
        }
        return "";
    }
    
    /**
     * 初始化已占用的提醒时间
     */
    private void initReminderTimes() {
        // Clearing first makes each call rebuild the list. make_new lists only 07:00, matching the
        // default morning slot from preparePlans. make_edit lists the time of every existing plan,
        // duplicates included.
        reminderTimes.clear();
        if (mode.equals("make_new")) {//新建计划，默认07:00
            if (!reminderTimes.contains("07:00")) {
                reminderTimes.add("07:00");
            }
        } else if (mode.equals("make_edit")) {//编辑计划
            if (!editPlans.isEmpty()) {
                for (PlanBean e : editPlans) {
                    reminderTimes.add(DateUtils.minutesToTime(e.getTakeAt()));
                }
            }
        }
    }
    
    /**
     * 判断是否可以替换新的的时间片
     */
    private boolean checkReminderTime(String oldTime, String newTime) {
        boolean toAllow = true;
        // The old time is taken out first so a slot can move to within three hours of its own
        // previous time. Example: with ["07:00", "12:00"], moving 12:00 to 09:00 removes 12:00 and
        // finds 07:00 only 120 minutes away. It then rejects the move, shows a toast and adds
        // 12:00 back.
        reminderTimes.remove(oldTime);
        for (String olderTime : reminderTimes) {
            int m1 = DateUtils.timeToMinutes(olderTime);
            int m2 = DateUtils.timeToMinutes(newTime);
            int m = Math.abs(m1 - m2);
            // A difference of exactly 0 passes, so identical times are caught only by
            // isTimeOccupied.
            if (m < 180 && m != 0) {
                //与已有提醒相隔不足3小时则不允许
                toAllow = false;
                ToastUtils2.show(this, getString(R.string.medicine_select_reminder_tip));
                break;
            }
        }
        //是否能正常更新
        if (toAllow) {
            // On success newTime is recorded once. On failure the old time is restored, unless it
            // was the placeholder label.
            if (!reminderTimes.contains(newTime)) {
                reminderTimes.add(newTime);
            }
        } else {
            if (!TextUtils.equals(getString(R.string.medicine_medicine_time), oldTime)) {
                reminderTimes.add(oldTime);
            }
        }
        return toAllow;
    }
    
    /**
     * 设置添加服药提醒时间片，是添加新的时间片，还是更换新的时间片
     */
    private void initReminderViews() {
        // Both modes start from an empty row list. Only make_edit adds rows, one per unselected
        // plan in list order, so reminderViews positions match the row indexes.
        if (mode.equals("make_new")) {//新增
            reminderViews.clear();
            reminderListLayout.removeAllViews();
        } else if (mode.equals("make_edit")) {//更换
            reminderViews.clear();
            reminderListLayout.removeAllViews();
            if (unselectedPlans == null || unselectedPlans.isEmpty()) {//针对所有未选中的服药计划
                return;
            }
    
            for (PlanBean e : unselectedPlans) {
                ReminderItemView reminderItemView = new ReminderItemView(this, reminderListLayout.getChildCount());
                reminderListLayout.addView(reminderItemView.view);
                reminderItemView.setTime(DateUtils.minutesToTime(e.getTakeAt()));
                if (planDraft.getDosage() == 0 && planDraft.getDosageUnit().equals(getString(R.string.medicine_unit_eng_other))) {
                    reminderItemView.setDosageText(getString(R.string.medicine_unit_eng_line));
                } else {
                    //计算一次服药剂量
                    double pieceDose = 0;
                    // An empty dose label leaves pieceDose at 0.
                    if (!TextUtils.isEmpty(PlanTextUtils.getTextValue(pieceDoseView))) {
                        pieceDose = Double.parseDouble(PlanTextUtils.getTextValue(pieceDoseView)) * e.getCount() / ApiUrls.doseScale;
                    }
                    String doseLabel = StringUtils.stripTrailingZeros(decimalFormat.format(pieceDose)) + planDraft.getDosageUnit();
                    reminderItemView.setDosageText(doseLabel);
                    reminderItemView.countView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reminderItemView.countView, View.GONE);
                }
                reminderItemView.applyLayout();
                reminderItemView.setCountText(StringUtils.formatDouble((double) e.getCount() / ApiUrls.doseScale));
                reminderItemView.setUnit(getString(R.string.medicine_unit_ul));
                //根据周期设置文字
                if (e.getCycleDays() == -1) {
                    reminderItemView.setCycleLabel(getString(R.string.medicine_temporary));
                } else if (e.getCycleDays() == 0) {
                    reminderItemView.setCycleLabel(getString(R.string.medicine_every_day));
                } else if (e.getCycleDays() == 1) {
                    reminderItemView.setCycleLabel(getString(R.string.medicine_qd_alt_day));
                }
                reminderViews.add(reminderItemView);
            }
        }
    }
    /**
     * 编辑提醒时间片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReminderEditEvent event) {
        // Runs on the main thread because it shows a dialog. Events in new mode are ignored.
        // event.index must be a valid position in reminderViews by the time confirm is pressed.
        if ("make_reminder_new".equals(event.mode)) {
            return;
        }
        pickerDialog = MedicInsulinPlanPickerDialogFragment.newInstance("make_reminder_edit", "make_medic_dialog",
                event.time, event.dose, new MedicInsulinPlanPickerDialogFragment.InsulinPlanPickerListener() {
                    @Override
                    public void onConfirm(String time, String dose) {
                        // The event's own time is the old time, so the row may move close to its
                        // previous value.
                        if (checkReminderTime(event.time, time)) {
                            if (isTimeOccupied(time)) {
                                ToastUtils2.show(MedicInsulinPlanActivity.this, R.string.medicine_time_occupied);
                            } else {
                                pickerDialog.getDialog().dismiss();
                                addReminderLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(addReminderLayout, View.GONE);
                                reminderListLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(reminderListLayout, View.VISIBLE);
                                // Only the row at event.index is rewritten; reminderTimes already
                                // holds the new time, added by checkReminderTime.
                                if (!reminderViews.isEmpty()) {//更新对应的提醒时间片
                                    ReminderItemView reminderItemView = reminderViews.get(event.index);
                                    fillReminderView(reminderItemView, time, dose);
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                        if (!canRemoveReminder()) {
                            return;
                        }
                        // Cancel here removes every row and all of their times, not only the
                        // edited one.
                        for (ReminderItemView reminderItemView : reminderViews) {
                            reminderTimes.remove(reminderItemView.getTime());
                        }
                        reminderViews.clear();
                        reminderListLayout.removeAllViews();
                        addReminderLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(addReminderLayout, View.VISIBLE);
                        reminderListLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(reminderListLayout, View.GONE);
                    }
                });
        pickerDialog.show(getSupportFragmentManager(), "showMedicPlanPicker");
        VdsAgent.showDialogFragment(pickerDialog, getSupportFragmentManager(), "showMedicPlanPicker");
    }
    /**
     * 制订新的服药计划
     */
    private void submitNewPlan() {
        Map<String, String> headers = new HashMap<>();
        // The request is sent as Gson JSON with a bearer token read from TokenStore.
        headers.put("Authorization", "Bearer " + TokenStore.getToken(this));

        final MedicPlanRequestBean planRequestBean = buildRequest();
        if (planRequestBean == null) {
            ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
            return;
        }
        Gson gson = new Gson();
        String params = gson.toJson(planRequestBean);

        PostRequest postRequest = new PostRequest(ApiUrls.planUrl, null, headers, params,
                MediaType.parse("application/json;charset=UTF-8"));
        RequestCall requestCall = new RequestCall(postRequest);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                // The stored box code is reset to 0 as soon as a response arrives, before parsing.
                // If parsing yields null, none of the success steps below run and the screen stays
                // open.
                TokenStore.setBoxCode(MedicInsulinPlanActivity.this, 0);
                SucMedicPlanBean medicPlanBean = new JsonParser<SucMedicPlanBean>()
                        .fromJson(response, SucMedicPlanBean.class);

                if (medicPlanBean != null) {
                    // Local plans are saved before the CloseEvent asks listeners to refresh, and
                    // the activity finishes last.
                    PlanUtils.savePlans(medicPlanBean.data.plans);
                    PlanUtils.notifyPlanSaved(MedicInsulinPlanActivity.this);
                    ToastUtils2.show(MedicInsulinPlanActivity.this, R.string.add_success);
                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.planChanged = true;
                    closeEvent.refreshList = true;
                    EventBus.getDefault().post(closeEvent);
                    finish();
                }
            }
        });
    }

    /**
     * 编辑修改药品信息
     */
    private void submitEditPlan() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore.getToken(this));

        final MedicPlanRequestBean planRequestBean = buildRequest();
        if (planRequestBean == null) {
            ToastUtils2.show(this, getString(R.string.medicine_add_medic_count_fail));
            return;
        }
        Gson gson = new Gson();
        String params = gson.toJson(planRequestBean);

        // Same flow as submitNewPlan but sent with PATCH. On success the old plans are archived
        // before the returned plans are saved.
        PatchRequest patchRequest = new PatchRequest(ApiUrls.planUrl, null, headers, params,
                MediaType.parse("application/json;charset=UTF-8"));
        RequestCall requestCall = new RequestCall(patchRequest);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                TokenStore.setBoxCode(MedicInsulinPlanActivity.this, 0);
                SucMedicPlanBean medicPlanBean = new JsonParser<SucMedicPlanBean>()
                        .fromJson(response, SucMedicPlanBean.class);
                if (medicPlanBean != null) {
                    // planRequestBean is final, so the callback archives under the same timestamp
                    // that was sent.
                    PlanUtils.archivePlans(MedicInsulinPlanActivity.this, editPlans,
                            String.valueOf(planRequestBean.getTimestamp()));
                    PlanUtils.savePlans(medicPlanBean.data.plans);
                    PlanUtils.notifyPlanSaved(MedicInsulinPlanActivity.this);
                    ToastUtils2.show(MedicInsulinPlanActivity.this, R.string.update_success);
                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.planChanged = true;
                    closeEvent.refreshList = true;
                    EventBus.getDefault().post(closeEvent);
                    finish();
                }
            }
        });
    }

    /**
     * 根据参数构建计划请求bean
     */
    private MedicPlanRequestBean buildRequest() {
        MedicPlanRequestBean request = new MedicPlanRequestBean();
        // The position is reread from TokenStore rather than taken from planDraft, so the latest
        // stored box code is the one sent.
        request.setPositionNo(TokenStore.getBoxCode(this));
        request.setMedicineName(planDraft.getMedicineName());
        request.setMedicineId(planDraft.getMedicineId());
        request.setDosage(planDraft.getDosage());
        // This timestamp is also the archive key used in submitEditPlan.
        request.setTimestamp(System.currentTimeMillis());
        request.setSearchBy(planDraft.getMedicineVia());
        request.setDosageUnit(planDraft.getDosageUnit());
        request.setDosageFormUnit(planDraft.getDosageFormUnit());
        request.setCommodityName(planDraft.getCommodityName());
        request.setIsUnknown(planDraft.getIsUnknown());
        request.setIngredient(planDraft.getIngredient());
        request.setCategory(planDraft.getCategory());
        // Images are sent only when the first existing plan had any, which happens only in edit
        // mode.
        if (imageIds != null && imageIds.size() > 0) {
            request.setImageId(imageIds.toArray(new String[imageIds.size()]));
        }
        // The box identifier is added only for a real box position while a box device is known.
        if (ApiUrls.boxDevice != null && request.getPositionNo() > 0) {
            request.setBoxUuid(ApiUrls.boxDevice.getImei());
        }
        request.setPlans(collectPlans());
        // Plan ids are sent only for edits, so the server receives the ids of all the plans being
        // edited.
        if (mode.equals("make_edit")) {
            request.setPlanIds(planIds);
        }
        return request;
    }

    /**
     * 收集所有计划，包括三个时刻计划、提醒的多个时刻计划
     */
    private ArrayList<PlanRequestBean> collectPlans() {
        // Slot plans come first, then the rows converted by PlanUtils.buildPlanRequests with the
        // shared cycle. The cycle is 0 for every day, 1 for alternate days, and 2 only when
        // neither button is selected.
        ArrayList<PlanRequestBean> planRequestBeans = collectSelectedPlans();
        int cycleDays = everydayView.isSelected() ? 0 :
                (nextDayView.isSelected() ? 1 : 2);
        planRequestBeans.addAll(PlanUtils.buildPlanRequests(cycleDays, reminderViews));
        return planRequestBeans;
    }

    /**
     * 收集选中的计划
     */
    private ArrayList<PlanRequestBean> collectSelectedPlans() {
        // Each selected slot gives one request: the take-at from its time text, the shared cycle,
        // and the dose. The dose text has its unit stripped, is parsed as a float and scaled.
        // Example: "15" becomes 15 × doseScale truncated to int.
        ArrayList<PlanRequestBean> plans = new ArrayList<>();
        if (morningTimeView.isSelected()) {
            PlanRequestBean morningPlan = new PlanRequestBean();
            int morningTake = DateUtils.timeToMinutes(morningTimeView.getText().toString().trim());
            morningPlan.setTakeAt(morningTake);
            morningPlan.setCycleDays(everydayView.isSelected() ? 0 : (nextDayView.isSelected() ? 1 : 2));
            // Float.parseFloat throws NumberFormatException if the stripped text is not a plain
            // number.
            double morningDose = Float.parseFloat(PlanTextUtils.stripUnit(morningDoseView.getText().toString().trim()));
            morningPlan.setCount((int) (morningDose * ApiUrls.doseScale));//设置计划剂量
            plans.add(morningPlan);
        }
        if (noonTimeView.isSelected()) {
            PlanRequestBean noonPlan = new PlanRequestBean();
            int noonTake = DateUtils.timeToMinutes(noonTimeView.getText().toString().trim());
            noonPlan.setTakeAt(noonTake);
            noonPlan.setCycleDays(everydayView.isSelected() ? 0 : (nextDayView.isSelected() ? 1 : 2));
            double noonDose = Float.parseFloat(PlanTextUtils.stripUnit(noonDoseView.getText().toString().trim()));
            noonPlan.setCount((int) (noonDose * ApiUrls.doseScale));
            plans.add(noonPlan);
        }
        if (nightTimeView.isSelected()) {
            PlanRequestBean nightPlan = new PlanRequestBean();
            int nightTake = DateUtils.timeToMinutes(nightTimeView.getText().toString().trim());
            nightPlan.setTakeAt(nightTake);
            nightPlan.setCycleDays(everydayView.isSelected() ? 0 : (nextDayView.isSelected() ? 1 : 2));
            double nightDose = Float.parseFloat(PlanTextUtils.stripUnit(nightDoseView.getText().toString().trim()));
            nightPlan.setCount((int) (nightDose * ApiUrls.doseScale));
            plans.add(nightPlan);
        }
        return plans;
    }

    /**
     * 是否可以减少一个提醒时刻，即至少保持一个提醒时刻
     */
    private boolean canRemoveReminder() {
        // Counts the requests collectPlans would send now, including the slot or row about to be
        // removed. So it returns true only while at least two exist, and otherwise it shows a
        // toast.
        if (collectPlans().size() <= 1) {
            ToastUtils2.show(this, R.string.medicine_must_remain_one_reminder);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 显示服药提示
     */
    public void showAlarmTipDialog(Context context) {
        // The dialog is shown first and its window content is replaced with the tip view
        // afterwards. The know button dismisses it and submits for the current mode, without going
        // back through the AppPreferences check in onClick.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicPlanAlarmTipView alarmTipView = new MedicPlanAlarmTipView(context);
        alarmTipView.setListener(new MedicPlanAlarmTipView.AlarmKnowCallback() {
            @Override
            public void onKnow() {
                dialog.dismiss();
                if (mode.equals("make_new")) {
                    submitNewPlan();
                } else if (mode.equals("make_edit")) {
                    submitEditPlan();
                }
            }
        });
        dialog.getWindow().setContentView(alarmTipView.getView());
        // Applies the sizing and rounded background to the dialog; the width comes from
        // dialog_box_num_width.
        PlanUtils.applyDialogLayout(dialog, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup in reverse: it resets the shared current box code, unregisters from the
        // EventBus and releases the ButterKnife bindings.
        super.onDestroy();
        ApiUrls.currentBoxCode = 0;
        EventBus.getDefault().unregister(this);//注销事件驱动机制
        unbinder.unbind();
    }
    
    /**
     * 设置为未知剂量
     */
    private void setUnknownDosage() {
        // Writes the marker pair the rest of the class tests for, dosage 0 and the eng_other unit,
        // and puts the line marker in both labels.
        pieceDoseView.setText(getString(R.string.medicine_unit_eng_line));
        pieceUnitView.setText(getString(R.string.medicine_unit_eng_line));
        planDraft.setDosage(0);//设置未知的剂量
        planDraft.setDosageUnit(getString(R.string.medicine_unit_eng_other));//设置未知的单位
    }
}
