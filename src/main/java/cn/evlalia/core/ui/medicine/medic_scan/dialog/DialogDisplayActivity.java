/*
 * Hosts a chain of on-demand dialogs that narrow a medicine lookup result down to one KeyWordBean,
 * then route it to plan creation, medicine box slot selection, box filling or doctor binding.
 * readIntentExtras must run before handleAcceptType, because the latter reads acceptType,
 * dialogType, planList and searchBy, which the former stores from the Intent. Candidates are
 * narrowed level by level (company, unit strength, strength, package strength). At each level the
 * code either shows a picker or falls through when only one distinct value remains, and the winner
 * is kept in selectedBean. handleSelectedBean then branches on acceptType and on the mode flags in
 * ApiUrls and AppPreferences to call the server, BluetoothSender, BoxConnector or a next activity.
 * The legacy box path completes through a DialogEvent handled by onEventMainThread, so the
 * activity stays registered with EventBus from onCreate to onDestroy.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.box.standalone.api.BoxSlotController;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.box.standalone.api.MedicPlanApi;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.standalone.client.BoxClient;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucUserNameInfoBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicInsulinPlanActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.KeyWordPicker;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.ManyKindsPicker;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.MedicFillSelectView;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.utils.box.BoxPlanUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogDisplayActivity extends BaseActivity2 {

    /**
     * Plans handed over by the caller through MEDIC_LIST_BEAN; only the fill path reads them, and
     * handleFillPlans compares against the first element.
     */
    private List<PlanBean> planList;
    /**
     * Both type strings are compared with equals without a null check in handleAcceptType, so the
     * caller must supply both extras.
     */
    private String dialogType;
    private String acceptType;
    private List<KeyWordBean> keyWordList;
    /**
     * Candidates grouped in inner lists. They are either flattened into one list or offered group
     * by group through ManyKindsPicker.
     */
    private List<List<KeyWordBean>> groupedKeyWordList;
    /**
     * The bean the narrowing chain settled on. Async callbacks read it after the picker that set
     * it is gone (deletePlansAndBox, onEventMainThread), and queryPlans reads it when no device is
     * current.
     */
    private KeyWordBean selectedBean;

    /**
     * Defaults to 2 when the extra is absent; only the value 2 makes the narrowing steps persist
     * the chosen bean through BoxPlanUtils.saveKeyWord.
     */
    private int searchBy;
    /**
     * Created only when ApiUrls.currentDevice is set in readIntentExtras; otherwise it stays null.
     */
    private BoxClient boxClient;
    /**
     * 是否是填充模式
     */
    private boolean isFillMode;
    /**
     * Slot count taken from TokenStore when a device is current, else left at 0. It is the value
     * passed to the gif activities, not the slot sent to the device.
     */
    private int positionNo;
    /**
     * Held so a later showLoadingDialog or dismissLoadingDialog can reach the dialog currently
     * shown.
     */
    private LoadingDialog progressDialog;

    /**
     * The layout is only a backdrop; every visible element is a Dialog built later on top of it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_display);
        // Registration lets onEventMainThread receive the DialogEvent that completes the legacy
        // fill path; it is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        acceptType = intent.getStringExtra("MEDIC_ACTIVITY_ACCEPT_TYPE");
        dialogType = intent.getStringExtra("MEDIC_DIALOG_TYPE");
        // The cast is unchecked: a list of another element type would only fail later, where
        // elements are read as PlanBean.
        planList = (List<PlanBean>) getIntent().getSerializableExtra("MEDIC_LIST_BEAN");
        searchBy = intent.getIntExtra("search_by", 2);
        // Device-dependent state is read only when a device is selected, so positionNo stays 0 and
        // boxClient stays null otherwise.
        if (null != ApiUrls.currentDevice) {
            positionNo = TokenStore.getSlotCount(this);
            boxClient = BoxClient.create(this, ApiUrls.currentDevice);
        }
        // BoxPlanUtils is initialised here, before any narrowing step can call
        // BoxPlanUtils.saveKeyWord.
        BoxPlanUtils.init(this);
    }

    @Override
    protected void handleAcceptType() {
        // The two list-based modes share the narrowing chain and only diverge inside
        // handleSelectedBean; an unrecognised acceptType shows nothing and leaves the activity
        // open.
        if (acceptType.equals("MEDIC_OTHER_ACTIVITY") || acceptType.equals("MEDIC_FILL_ACTIVITY")) {
            if (dialogType.equals("MEDIC_DIALOG_SINGLE_KIND")) {
                keyWordList = (List<KeyWordBean>) getIntent().getSerializableExtra("MEDIC_KEY_WORD_DATA");
                handleKeyWords(keyWordList, searchBy);
            } else if (dialogType.equals("MEDIC_DIALOG_MANY_KINDS")) {  // 多厂家
                groupedKeyWordList = (List<List<KeyWordBean>>) getIntent().getSerializableExtra("MEDIC_KEY_WORD_DATA");
                // Only the first bean per company is kept, so the size is the number of distinct
                // companies. For example, groups [[A(X), B(X)], [C(X)]] give one company, so no
                // company picker appears and A, B and C are narrowed together.
                List<KeyWordBean> keyWordBeans = uniqueByCompany(groupedKeyWordList);
                if (keyWordBeans.size() > 1) {   // 多厂家选择
                    showManyKindsPicker(groupedKeyWordList);
                } else {
                    List<KeyWordBean> keywords = flattenKeyWords(groupedKeyWordList);
                    handleKeyWords(keywords, searchBy);

                }
            }
        } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
            // Edit mode skips narrowing: a bean carrying only the dosage form goes straight to
            // slot selection, with the old slot defaulting to 0.
            int oldPositionNo = getIntent().getIntExtra("OLD_MEDIC_BOX_CODE", 0);
            String dosageForm = getIntent().getStringExtra("MEDIC_KEY_WORD_DOSAGE_FORM");
            selectedBean = new KeyWordBean();
            selectedBean.setDosageForm(dosageForm);
            // isFillMode is still false here, because only handleFillPlans sets it.
            SelectBoxCodeActivity.start(this, oldPositionNo, searchBy, acceptType, selectedBean, isFillMode);
        } else if (acceptType.equals("HOME_SCAN_BIND_DOCTOR")) {
            DoctorInfoBean doctorInfoBean = getIntent().getParcelableExtra("DOCTOR_INFO_DATA");
            // showDoctorBind shows a non-cancelable card whose buttons either finish the activity
            // or hand over to ConsultationDialogHelper.
            showDoctorBind(doctorInfoBean);
        }
    }

    /**
     * Entry point of the narrowing chain. One bean is used directly, several go through the
     * strength levels, and an empty list shows nothing, so the activity stays open with no dialog.
     */
    private void handleKeyWords(List<KeyWordBean> keyWordBeans, int searchBy) {
        if (keyWordBeans.size() == 1) {
            selectedBean = keyWordBeans.get(0);
            handleSelectedBean(selectedBean, searchBy);
        } else if (keyWordBeans.size() > 1) {              //单厂家
            handleByUnitStrength(keyWordBeans, searchBy);
        }
    }

    /**
     * Unit strength is the outermost of the three strength levels. For example, beans with unit
     * strengths 10mg, 10mg and 20mg give two distinct values, so the unit-strength picker is shown
     * instead of going deeper.
     */
    private void handleByUnitStrength(List<KeyWordBean> keyWordBeans, int searchBy) {
        List<KeyWordBean> unitList = uniqueByUnitStrength(keyWordBeans);
        // uniqueByUnitStrength ignores blank unit strengths, so a list where every bean has a
        // blank unit strength yields 0 and also falls through to the strength level.
        if (unitList.size() > 1) {                      //单位剂量多
            showUnitStrengthPicker(keyWordBeans, searchBy);
        } else {
            handleByStrength(keyWordBeans, searchBy);
        }
    }

    /**
     * Second level: reached when unit strength does not separate the beans. It picks or falls
     * through on the strength value in the same way.
     */
    private void handleByStrength(List<KeyWordBean> keyWordBeans, int searchBy) {
        List<KeyWordBean> strengthList = uniqueByStrength(keyWordBeans);
        if (strengthList.size() > 1) {                 //规格多
            showStrengthPicker(keyWordBeans, searchBy);
        } else {
            handleByPkgStrength(keyWordBeans, searchBy);
        }
    }

    /**
     * Last level. If package strength still does not separate the beans, they are treated as
     * interchangeable.
     */
    private void handleByPkgStrength(List<KeyWordBean> keyWordBeans, int searchBy) {
        List<KeyWordBean> pkgStrengthList = uniqueByPkgStrength(keyWordBeans);
        if (pkgStrengthList.size() > 1) {                 //包装规格多
            showPkgStrengthPicker(keyWordBeans, searchBy);
        } else {
            // Every remaining bean shares one package strength here, so the first is taken; the
            // list is non-empty because handleKeyWords only enters the chain with more than one
            // bean.
            selectedBean = keyWordBeans.get(0);
            if (searchBy == 2) {
                BoxPlanUtils.saveKeyWord(selectedBean);
            }
            handleSelectedBean(selectedBean, searchBy);
        }
    }

    /**
     * Only MEDIC_OTHER_ACTIVITY and MEDIC_FILL_ACTIVITY reach here, because handleAcceptType
     * starts narrowing only for these two types.
     */
    private void handleSelectedBean(KeyWordBean bean, int searchBy) {
        if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
            handleMedicBox(bean, searchBy);
        } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
            handleFillPlans(planList, bean, searchBy);
        }

    }

    private void showDoctorBind(DoctorInfoBean doctorInfoBean) {
        // The doctor-bind flow passes false as the isFrom flag that bindDoctor receives.
        showDoctorDialog(doctorInfoBean, false);
    }

    /**
     * 显示医生信息
     */
    private void showDoctorDialog(final DoctorInfoBean doctorInfoBean, final boolean isFrom) {
        // The dialog is shown first and its window content is replaced afterwards, so the inflated
        // layout takes the place of the AlertDialog's own content.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so back and outside touches are ignored and the card closes only through
        // its own buttons.
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);

        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_bind_doctor, null);
        CircleImageView iv_doctor_head = (CircleImageView) inflate.findViewById(R.id.iv_doctor_head);
        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_doctor_name);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_doctor_title);
        TextView tv_hospital = (TextView) inflate.findViewById(R.id.tv_doctor_hospital);
        TextView tv_select_close = (TextView) inflate.findViewById(R.id.tv_select_close);
        TextView tv_edit_btn = (TextView) inflate.findViewById(R.id.tv_edit_btn);
        TextView tv_free_manager = (TextView) inflate.findViewById(R.id.tv_free_manager);

        ImageLoader.load(context, iv_doctor_head, doctorInfoBean.getAvatar(),
                R.drawable.user_default_portrait_70);
        tv_name.setText(doctorInfoBean.getName());
        // Builds the subtitle: title and department as "title | department", either one alone when
        // the other is empty, or an empty string when both are empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(doctorInfoBean.getTitle())) {
            stringBuffer.append(doctorInfoBean.getTitle());
            if (!TextUtils.isEmpty(doctorInfoBean.getDepartmentName())) {
                stringBuffer.append(" | ");
                stringBuffer.append(doctorInfoBean.getDepartmentName());
            }
        } else {
            if (!TextUtils.isEmpty(doctorInfoBean.getDepartmentName())) {
                stringBuffer.append(doctorInfoBean.getDepartmentName());
            }
        }

        if (StringUtils.isBlank(doctorInfoBean.getPrice()) || doctorInfoBean.getPrice().equals("0")) {//= 0,免费
            tv_free_manager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_free_manager, View.GONE);
        } else {
            tv_free_manager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_free_manager, View.GONE);
        }
        tv_title.setText(stringBuffer.toString());
        tv_hospital.setText(doctorInfoBean.getHospitalName());

        tv_select_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishing the activity also removes the dialog, so no explicit dismiss is needed
                // on close.
                finish();
            }
        });
        tv_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Binding requires the SCAN_DOCTOR_RESULT extra; when it is empty a toast appears
                // and the dialog stays open for another choice.
                String stringExtra = getIntent().getStringExtra("SCAN_DOCTOR_RESULT");
                if (TextUtils.isEmpty(stringExtra)) {
                    ToastUtils2.show(DialogDisplayActivity.this, R.string.bind_doctor_fail);
                    return;
                } else {
                    dialog.dismiss();
                    ConsultationDialogHelper.bindDoctor(DialogDisplayActivity.this, doctorInfoBean, isFrom);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(inflate);
        // Height 0 leaves the window's height unchanged; only the width and background are
        // applied.
        applyDialogLayout(dialog, 0,
                getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    /**
     * Decides where a chosen non-fill bean goes. Insulin goes to the insulin plan screen;
     * otherwise the box mode and the stored slot value choose between the plan editor, the
     * duplicate-plan picker, slot selection, a Bluetooth send, the legacy wait or a box
     * connection.
     */
    private void handleMedicBox(final KeyWordBean bean, final int searchBy) {
        // Insulin is detected by the bean name containing the localized insulin string, so the
        // match depends on the current locale's resource.
        if (bean.getName().contains(getString(R.string.insulin))) {    // 胰岛素
            openInsulinPlan(bean, searchBy);
        } else {
            // 老版、蓝牙或发送模式下,有药盒时走药盒流程
            boolean boxMode = ApiUrls.legacyMode || ApiUrls.bleMode;
            // When neither global mode flag is set, the bound flag from AppPreferences decides box
            // mode instead.
            if (!boxMode) {
                AppPreferences.load(context);
                boxMode = AppPreferences.isBound();
            }
            // Without box mode or a current device there is no box to load, so only a plan is
            // created.
            if (!boxMode || ApiUrls.currentDevice == null) {
                openMedicEditPlan(bean, searchBy);
            } else {
                // queryPlans also stores the first match's slot in TokenStore. A match means the
                // medicine already has a plan on this device, so the picker is shown instead of a
                // new slot.
                final List<PlanBean> foundPlans = queryPlans(bean);
                if (foundPlans != null && !foundPlans.isEmpty()) {    // 重复计划
                    DialogUtils.showPlanPicker(this, foundPlans);
                } else {
                    // The value read from TokenStore selects the branch: 0 leads to slot
                    // selection, any other value is sent to or connected with the device as the
                    // slot.
                    final int emptySlot = TokenStore.getSlotCount(this);
                    if (emptySlot == 0) {
                        AppPreferences.load(this);
                        if (AppPreferences.isBound()) {   // 发送模式
                            // In bound mode the medicine detail is fetched from medicDetailUrl
                            // plus the medicine id, and slot selection opens only when the
                            // response carries data.
                            OkHttpManager.getInstance().url(ApiUrls.medicDetailUrl + "/" + bean.getMedicId()).build().enqueue(new ResultCallBack<SucUserNameInfoBean>(this, SucUserNameInfoBean.class) {
                                @Override
                                public void onSuccess(SucUserNameInfoBean response, int seqNo) {
                                    handleUserInfo(response, seqNo);
                                }

                                public void handleUserInfo(SucUserNameInfoBean userNameBean, int seqNo) {
                                    if (userNameBean.data != null) {
                                        SelectBoxCodeActivity.start(DialogDisplayActivity.this, emptySlot, searchBy, acceptType, bean, isFillMode);
                                    } else {
                                        // A response without data clears the bound flag, shows an
                                        // error and falls back to the plain plan editor before
                                        // finishing.
                                        AppPreferences.load(DialogDisplayActivity.this);
                                        AppPreferences.setBound(false);
                                        ToastUtils2.show(DialogDisplayActivity.this, DialogDisplayActivity.this.getString(R.string.medic_box_medicine_data_exception));
                                        openMedicEditPlan(bean, searchBy);
                                        finish();
                                    }

                                }

                                @Override
                                public void onError(String e) {
                                    // A request error in this branch only shows a toast and leaves
                                    // the activity open, unlike the non-zero branch below, which
                                    // also finishes.
                                    ToastUtils2.show(DialogDisplayActivity.this, e);
                                }
                            });
                        } else {
                            SelectBoxCodeActivity.start(this, emptySlot, searchBy, acceptType, bean, isFillMode);
                        }
                    } else {
                        // Every non-zero-slot route needs the network, so it is checked before any
                        // request or device call.
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            ToastUtils2.show(this, getString(R.string.exception_network_connect));
                        } else {
                            AppPreferences.load(this);
                            if (AppPreferences.isBound()) {   // 发送模式
                                OkHttpManager.getInstance().url(ApiUrls.medicDetailUrl + "/" + bean.getMedicId()).build().enqueue(new ResultCallBack<SucUserNameInfoBean>(this, SucUserNameInfoBean.class) {
                                    @Override
                                    public void onSuccess(SucUserNameInfoBean response, int seqNo) {
                                        handleUserInfo(response, seqNo);
                                    }

                                    @Override
                                    public void onError(String e) {
                                        ToastUtils2.show(DialogDisplayActivity.this, e);
                                        finish();
                                    }

                                    public void handleUserInfo(SucUserNameInfoBean userNameBean, int seqNo) {
                                        if (userNameBean.data != null) {
                                            // The device is given a one-element list holding just
                                            // the stored slot number.
                                            List<Integer> plans = new ArrayList<>();
                                            plans.add(emptySlot);
                                            showProgress();
                                            BluetoothSender.of(DialogDisplayActivity.this).send(ApiUrls.currentDevice, plans, 1, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                                                @Override
                                                public void onSuccess(BoxActionResponseBean response) {
                                                    hideProgress();
                                                    // The outer searchBy field and positionNo from
                                                    // readIntentExtras are passed on here, not the
                                                    // emptySlot value that was sent.
                                                    FourthBoxGifActivity.start(DialogDisplayActivity.this, DialogDisplayActivity.this.searchBy, positionNo, acceptType, isFillMode, bean);
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(String error) {
                                                    hideProgress();
                                                    ToastUtils2.show(DialogDisplayActivity.this, error);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            ToastUtils2.show(DialogDisplayActivity.this, DialogDisplayActivity.this.getString(R.string.medic_box_medicine_data_exception));
                                            finish();
                                        }

                                    }
                                });
                            } else {  // 单机模式
                                // Legacy mode does not call the device here. It shows a blocking
                                // loading dialog and records ACTION_FILL, and onEventMainThread
                                // finishes the flow when a matching DialogEvent arrives.
                                if (ApiUrls.legacyMode) {   // 老版模式
                                    DialogDisplayActivity.this.showLoadingDialog();
                                    ApiUrls.pendingAction = ApiUrls.ACTION_FILL;
                                    // The pending action is both set on the static field and
                                    // handed to BoxPlanUtils, so it is available beyond this
                                    // activity instance.
                                    BoxPlanUtils.setPendingAction(DialogDisplayActivity.this, ApiUrls.pendingAction);
                                } else if (ApiUrls.bleMode) { //蓝牙下载模式
                                    showProgress();
                                    // Bluetooth mode connects with the stored slot. Success opens
                                    // BoxGifActivity without finishing this activity, and failure
                                    // shows a connect error and leaves it open.
                                    BoxConnector.connect(this, ApiUrls.currentDevice, emptySlot, new BindCallback() {
                                        @Override
                                        public void onSuccess(Object status) {
                                            hideProgress();
                                            BoxGifActivity.start4(DialogDisplayActivity.this, DialogDisplayActivity.this.searchBy, positionNo, acceptType, isFillMode, bean);
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            hideProgress();
                                            ToastUtils2.show(DialogDisplayActivity.this, DialogDisplayActivity.this.getString(R.string.medic_box_connect_fail));
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty result starts the editor with make_new and finishes; a non-empty result shows the
     * duplicate-plan picker; a null result does nothing.
     */
    private void openMedicEditPlan(KeyWordBean bean, int searchBy) {
        final List<PlanBean> foundPlans = queryPlans(bean);
        if (foundPlans != null && foundPlans.isEmpty()) {
            Intent intent = new Intent(this, MedicEditPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");   // 制订新计划
            intent.putExtra("key_word_bean", bean);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);
            finish();
        } else if (foundPlans != null && !foundPlans.isEmpty()) {
            DialogUtils.showPlanPicker(this, foundPlans);
        }
    }

    /**
     * Same routing as openMedicEditPlan but for insulin, with the picker skipped once the activity
     * is already finishing.
     */
    private void openInsulinPlan(KeyWordBean bean, int searchBy) {
        final List<PlanBean> foundPlans = queryPlans(bean);
        if (foundPlans != null && foundPlans.isEmpty()) {
            Intent intent = new Intent(this, MedicInsulinPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");   // 制订新计划
            intent.putExtra("key_word_bean", bean);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);
            finish();
        } else if (foundPlans != null && !foundPlans.isEmpty() && !isFinishing()) {
            DialogUtils.showInsulinPicker(this, foundPlans);
        }
    }

    /**
     * 查询计划
     */
    private List<PlanBean> queryPlans(KeyWordBean bean) {
        // With a device, plans are looked up by medicine hash and device IMEI. Without one, the
        // lookup uses selectedBean's hash, so that field must be set before this is called.
        List<PlanBean> foundPlans;
        if (ApiUrls.currentDevice != null) {
            foundPlans = PlanDao.findByHashAndImei(bean.getMedicineHash(), ApiUrls.currentDevice.getImei());
            if (foundPlans != null && !foundPlans.isEmpty()) {
                // Remembers the slot of the first existing plan in TokenStore, where later code
                // such as onEventMainThread reads it back.
                TokenStore.saveSlot(this, foundPlans.get(0).getPositionNo());
            }
        } else {
            foundPlans = PlanDao.findByHash(selectedBean.getMedicineHash());
        }
        return foundPlans;
    }


    /**
     * 选择厂家
     */
    private void showManyKindsPicker(final List<List<KeyWordBean>> groupedKeyWordList) {
        // The company picker: cancel closes the whole activity, and a selection restarts
        // handleKeyWords with only that group's beans.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);

        ManyKindsPicker picker = new ManyKindsPicker(this, groupedKeyWordList);
        picker.setListener(new ManyKindsPicker.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSelected(List<KeyWordBean> foundBeans) {
                dialog.dismiss();
                DialogDisplayActivity.this.handleKeyWords(foundBeans, searchBy);
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(picker.getRootView());
        applyDialogLayout(dialog, 0,
                getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }


    /**
     * 显示选择单位剂量选择对话框
     */
    private void showUnitStrengthPicker(final List<KeyWordBean> keyWordBeans, final int searchBy) {
        // A single selected bean is final. Several go on to the strength level, skipping unit
        // strength since they already share it, and an empty selection does nothing.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        KeyWordPicker picker = new KeyWordPicker(this, keyWordBeans, KeyWordPicker.UNIT_STRENGTH);
        picker.setListener(new KeyWordPicker.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSelected(List<KeyWordBean> foundBeans) {
                dialog.dismiss();
                if (foundBeans.size() == 1) {
                    selectedBean = foundBeans.get(0);
                    // The captured parameter and the searchBy field hold the same value, because
                    // every caller passes the field down.
                    if (searchBy == 2) {
                        BoxPlanUtils.saveKeyWord(selectedBean);
                    }
                    handleSelectedBean(selectedBean, DialogDisplayActivity.this.searchBy);
                } else if (foundBeans.size() > 1) {                 //规格多
                    handleByStrength(foundBeans, searchBy);
                }

            }
        });

        Window window = dialog.getWindow();
        window.setContentView(picker.getRootView());
        applyDialogLayout(dialog, 0,
                getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }


    /**
     * 显示选择规格对话框
     */
    private void showStrengthPicker(final List<KeyWordBean> keyWordBeans, final int searchBy) {
        // A single selected bean is final, while several go on to the package-strength level; an
        // empty selection does nothing.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);

        KeyWordPicker picker = new KeyWordPicker(this, keyWordBeans, KeyWordPicker.STRENGTH);
        picker.setListener(new KeyWordPicker.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSelected(List<KeyWordBean> foundBeans) {
                dialog.dismiss();
                if (foundBeans.size() == 1) {
                    selectedBean = foundBeans.get(0);
                    if (searchBy == 2) {
                        BoxPlanUtils.saveKeyWord(selectedBean);
                    }
                    handleSelectedBean(selectedBean, DialogDisplayActivity.this.searchBy);
                } else if (foundBeans.size() > 1) {
                    handleByPkgStrength(foundBeans, searchBy);

                }

            }
        });

        Window window = dialog.getWindow();
        window.setContentView(picker.getRootView());
        applyDialogLayout(dialog, 0, getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    /**
     * 显示选择包装单位选择对话框
     */
    private void showPkgStrengthPicker(final List<KeyWordBean> keyWordBeans, final int searchBy) {
        // The last picker takes the first selected bean, so the picker is expected to return at
        // least one.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);

        KeyWordPicker picker = new KeyWordPicker(this, keyWordBeans, KeyWordPicker.PKG_STRENGTH);
        picker.setListener(new KeyWordPicker.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSelected(List<KeyWordBean> foundBeans) {
                dialog.dismiss();
                selectedBean = foundBeans.get(0);
                if (searchBy == 2) {
                    BoxPlanUtils.saveKeyWord(selectedBean);
                }
                handleSelectedBean(selectedBean, searchBy);
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(picker.getRootView());
        applyDialogLayout(dialog, 0,
                getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }


    /**
     * 多维数组转成一维数组
     */
    public List<KeyWordBean> flattenKeyWords(List<List<KeyWordBean>> groupedKeyWordList) {
        // Concatenates the groups in order, keeping duplicates. For example, [[A, B], [C]] becomes
        // [A, B, C].
        List<KeyWordBean> keyWordBeans = new ArrayList<>();
        for (List<KeyWordBean> beans : groupedKeyWordList) {
            for (KeyWordBean bean : beans) {
                keyWordBeans.add(bean);
            }
        }
        return keyWordBeans;
    }


    /**
     * 去重，保留不同公司的
     */
    private List<KeyWordBean> uniqueByCompany(List<List<KeyWordBean>> groupedKeyWordList) {
        // A bean is kept only if its company has not been seen, so encounter order decides which
        // bean represents each company. A null company counts as one key, since HashSet accepts
        // null.
        Set<String> comSet = new HashSet<>(); // kw去重集合
        List<KeyWordBean> uniqueKeyWords = new ArrayList<>();   // 去重后的返回
        for (List<KeyWordBean> subs : groupedKeyWordList) {
            for (KeyWordBean kw : subs) {
                if (!comSet.contains(kw.getCompany())) {
                    comSet.add(kw.getCompany());
                    uniqueKeyWords.add(kw);
                }
            }
        }
        return uniqueKeyWords;
    }

    /**
     * 去重单位剂量集合
     */
    private List<KeyWordBean> uniqueByUnitStrength(List<KeyWordBean> keyWordBeans) {
        // Blank unit strengths are skipped entirely. For example, ["10mg", "", "10mg", "20mg"]
        // yields two beans, the first 10mg and the 20mg.
        Set<String> idSet = new HashSet<>(); // kw去重集合
        List<KeyWordBean> uniqueKeyWords = new ArrayList<>();   // 去重后的返回
        for (KeyWordBean kw : keyWordBeans) {
            if ((!StringUtils.isBlank(kw.getUnitStrength())) && !idSet.contains(kw.getUnitStrength())) {
                idSet.add(kw.getUnitStrength());
                uniqueKeyWords.add(kw);
            }
        }
        return uniqueKeyWords;
    }

    /**
     * 去重规格集合
     */
    private List<KeyWordBean> uniqueByStrength(List<KeyWordBean> keyWordBeans) {
        // Unlike the unit-strength version there is no blank filter, so an empty or null strength
        // counts as its own distinct value.
        Set<String> idSet = new HashSet<>(); // kw去重集合
        List<KeyWordBean> uniqueKeyWords = new ArrayList<>();   // 去重后的返回
        for (KeyWordBean kw : keyWordBeans) {
            if (!idSet.contains(kw.getStrength())) {
                idSet.add(kw.getStrength());
                uniqueKeyWords.add(kw);
            }
        }
        return uniqueKeyWords;
    }

    /**
     * 去重包装单位集合
     */
    private List<KeyWordBean> uniqueByPkgStrength(List<KeyWordBean> keyWordBeans) {
        // Same first-seen rule on package strength; empty and null values each count as a distinct
        // value.
        Set<String> idSet = new HashSet<>(); // kw去重集合
        List<KeyWordBean> uniqueKeyWords = new ArrayList<>();   // 去重后的返回
        for (KeyWordBean kw : keyWordBeans) {
            if (!idSet.contains(kw.getPkgStrength())) {
                idSet.add(kw.getPkgStrength());
                uniqueKeyWords.add(kw);
            }
        }
        return uniqueKeyWords;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Zero enter and exit animations in onStart and onPause make the dialogs appear over the
        // previous screen without a visible activity transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Returning true consumes the first back-key event, so the loading dialog ignores back;
     * auto-repeated events return false.
     */
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    @Override
    protected void initViews() {

    }

    @Override
    protected void onLayoutReady() {

    }


    /**
     * 处理填充模式
     */
    private void handleFillPlans(final List<PlanBean> planBeans, final KeyWordBean keyWordBean, final int searchBy) {
        // Assumes planList is non-empty; only its first plan's hash and slot are used for the
        // comparison and the device call.
        PlanBean planBean = planBeans.get(0);
        final List<PlanBean> list = planBeans;
        if (planBean.getMedicineHash().equals(keyWordBean.getMedicineHash())) {
            // Set before any start call, because the next screens receive isFillMode as an
            // argument.
            isFillMode = true;
            showProgress();
            AppPreferences.load(context);
            if (AppPreferences.isBound()) {
                // Bound mode sends just the existing plan's slot; only success moves on, and
                // failure keeps this activity open.
                List<Integer> plans = new ArrayList<>();
                plans.add(planBean.getPositionNo());
                BluetoothSender.of(this).send(ApiUrls.currentDevice, plans, 1, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                    @Override
                    public void onSuccess(BoxActionResponseBean response) {
                        hideProgress();
                        FourthBoxGifActivity.start(DialogDisplayActivity.this, DialogDisplayActivity.this.searchBy, positionNo, acceptType, isFillMode, keyWordBean);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        hideProgress();
                        ToastUtils2.show(DialogDisplayActivity.this, error);
                    }
                });
            } else {
                // Without a bound device, the slot is marked locally: the default slot is reset
                // first, then the plan's position is marked as used, before the animation screen
                // opens.
                BoxSlotController.forDevice(this, ApiUrls.currentDevice.getImei()).setDefaultSlot(ApiUrls.DEFAULT_SLOT);
                BoxSlotController.forDevice(this, ApiUrls.currentDevice.getImei()).setSlotUsed(true, planBeans.get(0).getPositionNo());
                BoxGifActivity.start4(this, searchBy, positionNo, acceptType, isFillMode, keyWordBean);
            }
        } else {  // 药品不对
            AppPreferences.load(context);
            if (AppPreferences.isBound()) {  // 1. 发送模式,都不能操作
                // In bound mode a medicine mismatch cannot be resolved here, so only the blocking
                // notice is shown.
                DialogUtils.showFillBlocked(this);
            } else {
                // Cleared because continuing means the old plans are deleted and the slot is
                // filled as a new medicine, not topped up.
                this.isFillMode = false;
                final Dialog dialog1 = new AlertDialog.Builder(this).create();
                dialog1.setCancelable(false);
                dialog1.show();
                VdsAgent.showDialog(dialog1);
                MedicFillSelectView view = new MedicFillSelectView(DialogDisplayActivity.this);
                view.setListener(new MedicFillSelectView.Listener() {
                    @Override
                    public void onCancel() {
                        // Cancelling posts a CloseEvent with closed set to true and finishes this
                        // activity.
                        showProgress();
                        dialog1.dismiss();
                        ToastUtils2.show(DialogDisplayActivity.this, R.string.medicine_fill_cancel);
                        CloseEvent event = new CloseEvent();
                        event.closed = true;
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onContinue() {
                        dialog1.dismiss();
                        // Passes the full plan list so every old plan id is deleted, not only the
                        // first.
                        deletePlansAndBox(list, searchBy);  // 删除药盒计划
                    }
                });
                Window window = dialog1.getWindow();
                window.setContentView(view.getRootView());
                applyDialogLayout(dialog1, 0,
                        getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                        R.drawable.corner_l_r_t_b_half_white_bg);
            }
        }
    }


    /**
     * 删除原计划后继续填充
     */
    private void deletePlansAndBox(final List<PlanBean> list, final int searchBy) {
        // Builds one delete request holding all plan ids and the current time. The same timestamp
        // is later stored with the saved box plan in the legacy branch.
        final DeleteMedicPlanBean delete = new DeleteMedicPlanBean();
        final long deleteTime = System.currentTimeMillis();
        delete.setTimestamp(deleteTime);
        List<String> planIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            planIds.add(list.get(i).getPlanId());
        }
        delete.setIds(planIds);

        AppPreferences.load(context);
        // Mode order matters: the bound check comes before the legacy and Bluetooth flags, and if
        // none of the three holds, nothing is sent and the activity stays as it is.
        if (AppPreferences.isBound()) {  // 发送模式
            showProgress();
            BluetoothSender.of(context)
                    .sendDelete(list, ApiUrls.currentDevice, 90000L,
                            new BluetoothSendCallback<BaseResponseBean>() {
                                @Override
                                public void onSuccess(BaseResponseBean response) {
                                    hideProgress();
                                    // After a device-side delete, the chosen selectedBean, not the
                                    // old plans, is passed on to the next screen.
                                    FourthBoxGifActivity.start(DialogDisplayActivity.this, DialogDisplayActivity.this.searchBy, positionNo, acceptType, isFillMode, selectedBean);
                                    finish();
                                }

                                @Override
                                public void onFailure(String error) {
                                    // On failure the CloseEvent is posted too, so the flow ends
                                    // the same way as a cancel.
                                    hideProgress();
                                    ToastUtils2.show(DialogDisplayActivity.this, error);
                                    CloseEvent event = new CloseEvent();
                                    event.closed = true;
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            });
        } else if (ApiUrls.legacyMode) { // 单机模式,老版
            // The legacy path deletes on the server; only a response with isSuccess true updates
            // local state, and any other response leaves the activity open with no message.
            MedicPlanApi.deletePlans(DialogDisplayActivity.this, delete).enqueue(
                    new BindCallback<BaseResponseBean>() {
                        @Override
                        public void onSuccess(BaseResponseBean value) {
                            if (value.isSuccess()) {
                                // The deleted plans are saved under the delete timestamp, and then
                                // clearBoxPlan is called; these two calls run in this order.
                                BoxPlanUtils.saveBoxPlan(DialogDisplayActivity.this, list,
                                        String.valueOf(deleteTime));
                                BoxPlanUtils.clearBoxPlan((Context) DialogDisplayActivity.this);
                                CloseEvent event = new CloseEvent();
                                event.closed = true;
                                EventBus.getDefault().post(event);
                                // Slot marking mirrors the non-bound fill path: the default slot
                                // is reset, then the old plans' first slot is marked as used.
                                BoxSlotController.forDevice(DialogDisplayActivity.this, ApiUrls.currentDevice.getImei())
                                        .setDefaultSlot(ApiUrls.DEFAULT_SLOT);
                                BoxSlotController.forDevice(DialogDisplayActivity.this, ApiUrls.currentDevice.getImei())
                                        .setSlotUsed(true, list.get(0).getPositionNo());
                                BoxGifActivity.start4(DialogDisplayActivity.this, searchBy, positionNo,
                                        acceptType, isFillMode, selectedBean);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtils2.show(DialogDisplayActivity.this, error);
                            CloseEvent event = new CloseEvent();
                            event.closed = true;
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    });
        } else if (ApiUrls.bleMode) { // 单机模式,蓝牙
            showProgress();
            // In Bluetooth mode the binder is run on the old plan list first, and the box
            // connection to the first plan's slot only starts after it succeeds.
            MedicBoxBinder.create(DialogDisplayActivity.this, null,
                    3, list)
                    .bind(ApiUrls.currentDevice, new BindCallback() {

                        @Override
                        public void onSuccess(Object value) {

                            // The connection targets the slot of the deleted plans, so the new
                            // medicine takes the same position.
                            BoxConnector.connect(DialogDisplayActivity.this,
                                    ApiUrls.currentDevice, list.get(0).getPositionNo(),
                                    new BindCallback() {

                                        @Override
                                        public void onSuccess(Object value) {
                                            hideProgress();
                                            CloseEvent event = new CloseEvent();
                                            event.closed = true;
                                            EventBus.getDefault().post(event);
                                            BoxGifActivity.start4(DialogDisplayActivity.this, searchBy, positionNo,
                                                    acceptType, isFillMode, selectedBean);
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            hideProgress();
                                            ToastUtils2.show(DialogDisplayActivity.this,
                                                    getString(R.string.medic_box_connect_fail));
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(String error) {
                            hideProgress();
                            // A blank error message is replaced by the generic delete failure
                            // string, so the user always gets a readable toast.
                            if (StringUtils.isBlank(error)) {
                                ToastUtils2.show(DialogDisplayActivity.this, getString(R.string.delete_fail));
                            } else {
                                ToastUtils2.show(DialogDisplayActivity.this, error);
                            }
                        }
                    });
        }
    }


    /**
     * 窗口基本显示布局设置
     */
    private Window applyDialogLayout(Dialog dialog, int height, int width, int bgResId) {
        // Centres the dialog window. A 0 for height, width or background means that attribute is
        // left as the window already has it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        if (height != 0)
            p.height = height;
        if (width != 0)
            p.width = width;
        window.setAttributes(p);

        if (bgResId != 0)
            window.setBackgroundDrawableResource(bgResId);

        return window;
    }


    /**
     * 接收eventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DialogEvent event) {
        if (event.action == ApiUrls.ACTION_FILL) {
            if (event.success) {
                // On success the slot read from TokenStore is marked as used after resetting the
                // default slot. That value was stored by queryPlans or earlier code.
                BoxSlotController.forDevice(DialogDisplayActivity.this, ApiUrls.currentDevice.getImei()).setDefaultSlot(ApiUrls.DEFAULT_SLOT);
                BoxSlotController.forDevice(DialogDisplayActivity.this, ApiUrls.currentDevice.getImei()).setSlotUsed(true, TokenStore.getSlotCount(this));
                dismissLoadingDialog();
                BoxGifActivity.start4(this, searchBy, positionNo, acceptType, isFillMode, selectedBean);
            } else {
                // A failed fill closes the loading dialog and ends this activity without a
                // message.
                dismissLoadingDialog();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so no DialogEvent reaches a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    public void showLoadingDialog() {
        // Any previous loading dialog is dismissed first so at most one is open. Errors while
        // showing are printed, not propagated.
        try {
            dismissLoadingDialog();
            // Built non-cancelable and given backKeyListener, so neither back nor touches close
            // it; only dismissLoadingDialog or the activity ending removes it.
            progressDialog = new LoadingDialog(this, false);
            progressDialog.setOnKeyListener(backKeyListener);
            progressDialog.setCancelable(false);
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        // The reference is kept after dismissing, so repeated calls dismiss the same dialog again;
        // exceptions are printed and swallowed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
