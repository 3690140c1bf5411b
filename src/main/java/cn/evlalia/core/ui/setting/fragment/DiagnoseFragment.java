/*
 * Loads and shows a patient's diagnosis page in four parts: basic patient data, the medical record
 * (other conditions, family history, risk factors, the four chronic conditions), the doctor's
 * diagnosis and the treatment plan. Once the view exists and the fragment is visible, lazyLoad
 * starts three HTTP requests at the same time. The patient-info response sets category and
 * isTumour and only then starts the treatment request, because the treatment rows are sorted by
 * category. Each success handler writes to ButterKnife-bound views only while viewCreated is true.
 * onDestroyView clears that flag and resets firstLoad, so a recreated view fetches again.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.SucDiagnosePatientInfoBean;
import cn.evlalia.core.model.bean.success.SucDiagnosisBean;
import cn.evlalia.core.model.bean.success.SucDiagnosisTreatmentBean;
import cn.evlalia.core.model.bean.success.SucMedicalrecordBean;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.setting.adapter.MedicHeartDiagnosisAdapter;
import cn.evlalia.core.ui.setting.adapter.MedicHeartDiagnosisTreatmentAdapter;
import cn.evlalia.core.ui.setting.adapter.MedicTumourTreatmentAdapter;
import cn.evlalia.core.ui.setting.adapter.MedicalOtherDiagnosisAdapter;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.medical.MedicalStatusUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the inherited visible flag together with its own viewCreated flag to decide when the data
 * may be fetched.
 */
public class DiagnoseFragment extends BaseLazyFragment {

    Unbinder unbinder;
    /**
     * True from the end of onCreateView until onDestroyView. Each success handler checks it, so a
     * response that arrives after the view is gone does not write to unbound views.
     */
    private boolean viewCreated;
    /**
     * Set in onAttach and used for the layout managers, the HTTP callbacks, the token lookup and
     * starting the upload screen.
     */
    private Context context;
    // 科别，决定诊断标题和处理方案的展示方式
    private String category;

    /**
     * Creates the fragment with an empty arguments Bundle; it reads no arguments, so the data it
     * shows comes only from the network and the local user table.
     */
    public static DiagnoseFragment dispatchVisible() {
        Bundle bundle = new Bundle();
        DiagnoseFragment fragment = new DiagnoseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before onCreateView, so context is already set when initViews builds the layout
     * managers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The order matters: views are bound before initViews uses the RecyclerViews, and viewCreated
     * is set before lazyLoad, which returns at once while viewCreated is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnose, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        viewCreated = true;
        // Covers the case where visible is already true when the view is built; if the fragment is
        // not yet visible, this call returns without loading.
        lazyLoad();
        return view;
    }

    /**
     * Instance-level and reset in onDestroyView, so data is fetched at most once per created view;
     * recreating the view after onDestroyView fetches again.
     */
    private boolean firstLoad = true;

    /**
     * Loads only when both gates are open. For example, if visible is true but viewCreated is
     * false, nothing happens, and the lazyLoad call at the end of onCreateView does the load
     * later. firstLoad stops a second load while the same view lives.
     */
    @Override
    protected void lazyLoad() {

        if (!viewCreated || !visible) {
            return;
        }

        if (firstLoad) {
            firstLoad = false;
            loadData();
        }

    }

    /**
     * Every adapter must exist before the first response arrives, because the show methods call
     * setNewData on them without a null check.
     */
    private void initViews() {

        initOtherDiagnosisView();
        initRecyclerViews();
    }

    /**
     * Each adapter is created empty (with null) in initViews and refilled with setNewData when its
     * response arrives.
     */
    private MedicTumourTreatmentAdapter tumourTreatmentAdapter;
    private MedicHeartDiagnosisTreatmentAdapter heartProcessAdapter;
    private MedicalOtherDiagnosisAdapter otherDiagnosisAdapter;
    private MedicHeartDiagnosisAdapter heartDiagnosisAdapter;

    /**
     * Each of the three vertical lists has nested scrolling turned off, so it scrolls with its
     * parent instead of on its own.
     */
    private void initRecyclerViews() {
        /*心脏和心脏处理*/
        heartDiagnosisAdapter = new MedicHeartDiagnosisAdapter(null);
        rvHeartDiagnosis.setLayoutManager(new LinearLayoutManager(context));
        rvHeartDiagnosis.setAdapter(heartDiagnosisAdapter);
        rvHeartDiagnosis.setNestedScrollingEnabled(false);

        heartProcessAdapter = new MedicHeartDiagnosisTreatmentAdapter(null);
        rvHeartProcess.setLayoutManager(new LinearLayoutManager(context));
        rvHeartProcess.setAdapter(heartProcessAdapter);
        rvHeartProcess.setNestedScrollingEnabled(false);

        tumourTreatmentAdapter = new MedicTumourTreatmentAdapter(null);
        rvTumourTreatment.setLayoutManager(new LinearLayoutManager(context));
        rvTumourTreatment.setAdapter(tumourTreatmentAdapter);
        rvTumourTreatment.setNestedScrollingEnabled(false);

    }

    /**
     * A FullyGridLayoutManager with a span count of 1 lays out the extra-disease list in a single
     * column.
     */
    private void initOtherDiagnosisView() {
        otherDiagnosisAdapter = new MedicalOtherDiagnosisAdapter(null);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 1);
        rvOtherDiagnosis.setLayoutManager(gridLayoutManager);
        rvOtherDiagnosis.setAdapter(otherDiagnosisAdapter);
    }

    /**
     * The three requests are queued without waiting for one another, so their responses may arrive
     * in any order. Treatment is not requested here; loadPatientInfo requests it after category is
     * known.
     */
    private void loadData() {
        loadPatientInfo();
        loadMedicalRecord();
        loadDiagnosisInfo();

    }

    /**
     * 心脏和心脏处理
     * <p>
     * 获取医生诊断数据
     */
    private void loadDiagnosisInfo() {
        // On error the message is shown as a toast. On a successful response, and only while the
        // view is alive, the diagnosis list is shown.
        OkHttpManager.getInstance().url(ApiUrls.DIAGNOSIS_URL).build()
                .enqueue(new ResultCallBack<SucDiagnosisBean>(context, SucDiagnosisBean.class) {
                    @Override
                    public void onError(String message) {
                        ToastUtils2.show(activity, message);
                    }

                    @Override
                    public void onResponse(SucDiagnosisBean response, int id) {
                        handleDiagnosis(response, id);
                    }

                    // If isSuccess is false, nothing changes and the list keeps whatever it showed
                    // before.
                    public void handleDiagnosis(SucDiagnosisBean response, int id) {
                        if (response.isSuccess() && viewCreated) {
                            showDiagnosisInfo(response.data);
                        }
                    }
                });

    }

    /**
     * A null bean, a null list and an empty list all hide the specialist-diagnosis list. Otherwise
     * the list is made visible and its adapter data is replaced in full.
     */
    private void showDiagnosisInfo(SucDiagnosisBean.DiagnosisBean data) {
        if (data == null || data.getDiagnosisInfo() == null ||
                data.getDiagnosisInfo().size() == 0) {
            rvHeartDiagnosis.setVisibility(View.GONE);
        } else {
            rvHeartDiagnosis.setVisibility(View.VISIBLE);
            heartDiagnosisAdapter.setNewData(data.getDiagnosisInfo());
        }
    }

    /**
     * 心脏和心脏处理
     * <p>
     * 获取医生诊断处理的相关数据
     */
    private void loadTreatment() {
        // Called only from the patient-info success handler, so category and isTumour are set when
        // showTreatment runs. If the patient-info request fails, this request is never sent.
        OkHttpManager.getInstance().url(ApiUrls.TREATMENT_URL).build()
                .enqueue(new ResultCallBack<SucDiagnosisTreatmentBean>(context, SucDiagnosisTreatmentBean.class) {
                    @Override
                    public void onError(String message) {
                        ToastUtils2.show(activity, message);
                    }

                    @Override
                    public void onResponse(SucDiagnosisTreatmentBean response, int id) {
                        handleTreatment(response, id);
                    }

                    public void handleTreatment(SucDiagnosisTreatmentBean response, int id) {
                        if (response.isSuccess() && viewCreated) {
                            showTreatment(response.data);
                        }
                    }
                });

    }

    /**
     * Splits the server's treatment entries by their category string. With no entries, the process
     * list is hidden only for non-tumour patients, and tvTreatmentTip is left as it was. With
     * entries, the tumour branch fills both adapters and the default branch fills only the process
     * adapter; then the tip's visibility is set from the tumour adapter.
     */
    private void showTreatment(SucDiagnosisTreatmentBean.DiagnosisTreatmentBean data) {
        if (data == null || data.getTreatment() == null ||
                data.getTreatment().size() == 0) {
            if (!isTumour)
                rvHeartProcess.setVisibility(View.GONE);
        } else {
            rvHeartProcess.setVisibility(View.VISIBLE);
            List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> treamentList = new ArrayList<>();
            // When category is null or empty, neither branch runs: both adapters keep their old
            // data, but the process list is still made visible and the tip is still updated below.
            if (!TextUtils.isEmpty(category)) {
                //肿瘤
                switch (category) {
                    // Example: entries [CHEMOTHERAPY with no info, DIAGNOSIS_TREATMENT with 2 info
                    // items] give tumourList one bean (holding one placeholder info item) and
                    // treamentList two items.
                    case "TUMOUR":

                        List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean> tumourList = new ArrayList<>();
                        for (SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean treatmentBean : data.getTreatment()) {
                            if (TextUtils.equals("CHEMOTHERAPY", treatmentBean.getCategory())) {
                                // Replaces a null or empty info list with a single
                                // default-constructed TreatmentInfoBean. This changes the response
                                // bean itself, so each kept tumour category carries one info entry
                                // even when the server sent none.
                                if (treatmentBean.getTreatmentInfo() == null || treatmentBean.getTreatmentInfo().size() == 0) {
                                    List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> emptyList = new ArrayList<>();
                                    emptyList.add(new SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean());
                                    treatmentBean.setTreatmentInfo(emptyList);
                                }
                                // Beans keep the server's order. A bean is added at most once,
                                // because its category can equal only one of the three compared
                                // strings.
                                tumourList.add(treatmentBean);
                            }
                            if (TextUtils.equals("RADIOTHERAPY", treatmentBean.getCategory())) {
                                if (treatmentBean.getTreatmentInfo() == null || treatmentBean.getTreatmentInfo().size() == 0) {
                                    List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> emptyList = new ArrayList<>();
                                    emptyList.add(new SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean());
                                    treatmentBean.setTreatmentInfo(emptyList);
                                }
                                tumourList.add(treatmentBean);
                            }
                            if (TextUtils.equals("OTHER_TREATMENT", treatmentBean.getCategory())) {
                                if (treatmentBean.getTreatmentInfo() == null || treatmentBean.getTreatmentInfo().size() == 0) {
                                    List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> emptyList = new ArrayList<>();
                                    emptyList.add(new SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean());
                                    treatmentBean.setTreatmentInfo(emptyList);
                                }
                                tumourList.add(treatmentBean);
                            }
                        }
                        tumourTreatmentAdapter.setNewData(tumourList);
                        // A second pass over the same entries flattens the info items of every
                        // DIAGNOSIS_TREATMENT entry into one list, in server order. Entries with
                        // null or empty info add nothing.
                        for (SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean treatmentBean : data.getTreatment()) {
                            if (TextUtils.equals("DIAGNOSIS_TREATMENT", treatmentBean.getCategory())) {
                                if (treatmentBean.getTreatmentInfo() != null && treatmentBean.getTreatmentInfo().size() > 0) {
                                    treamentList.addAll(treatmentBean.getTreatmentInfo());
                                }
                            }
                        }

                        // The tumour branch passes 4 as the process adapter's index offset; the
                        // default branch passes 1.
                        heartProcessAdapter.setIndexOffset(4);
                        heartProcessAdapter.setNewData(treamentList);
                        break;
                    // Covers every other non-empty category, including NEUROLOGY and
                    // CARDIOVASCULAR. Only DIAGNOSIS_TREATMENT entries are used; chemotherapy,
                    // radiotherapy and other-treatment entries are dropped, and the tumour adapter
                    // gets no new data.
                    default:

                        for (SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean treatmentBean : data.getTreatment()) {
                            if (TextUtils.equals("DIAGNOSIS_TREATMENT", treatmentBean.getCategory())) {
                                if (treatmentBean.getTreatmentInfo() != null && treatmentBean.getTreatmentInfo().size() > 0) {
                                    treamentList.addAll(treatmentBean.getTreatmentInfo());
                                }
                            }
                        }

                        heartProcessAdapter.setIndexOffset(1);
                        heartProcessAdapter.setNewData(treamentList);
                        break;
                }
            }

            // Depends only on the tumour adapter's current data. In the default branch that
            // adapter is not refilled here, so the tip follows whatever data the adapter already
            // holds.
            if (tumourTreatmentAdapter.getData().size() == 0) {
                tvTreatmentTip.setVisibility(View.VISIBLE);
            } else {
                tvTreatmentTip.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 获取病历数据 : 其他病
     * <p>
     * 这个接口将会反馈四高、其他疾病、风险因素三个模块
     */
    private void loadMedicalRecord() {

        // A successful response fills three sections in order: other diagnoses, family and risk
        // history, then the four chronic conditions. Before that, the whole response is logged as
        // JSON through Gson.
        OkHttpManager.getInstance().url(ApiUrls.MEDICAL_RECORD_URL).build()
                .enqueue(new ResultCallBack<SucMedicalrecordBean>(context, SucMedicalrecordBean.class) {
                    @Override
                    public void onError(String message) {
                        ToastUtils2.show(activity, message);
                    }

                    @Override
                    public void onResponse(SucMedicalrecordBean response, int id) {

                        handleMedicalRecord(response, id);
                    }

                    public void handleMedicalRecord(SucMedicalrecordBean response, int id) {
                        if (response.isSuccess() && viewCreated) {
                            LogUtils.json(new Gson().toJson(response));

                            showOtherDiagnosis(response.data.getOtherDiagnosis());

                            showFamilyHistory(response.data.getIntegratedHistory());

                            showFourHighInfo(response.data.getFourHighInfo());
                        }
                    }
                });
    }

    /* 其他病的慢性肾病，肾动脉狭窄，睡眠窒息综合症，消化性溃疡，幽门螺杆菌 */

    @BindView(R.id.tv_other_nephrotic_year)
    TextView tvOtherNephroticYear;
    @BindView(R.id.tv_other_nephrotic_status)
    TextView tvOtherNephroticStatus;

    @BindView(R.id.tv_other_renal_artery_year)
    TextView tvOtherRenalArteryYear;
    @BindView(R.id.tv_other_renal_artery_status)
    TextView tvOtherRenalArteryStatus;

    @BindView(R.id.tv_other_sleep_apnea_year)
    TextView tvOtherSleepApneaYear;
    @BindView(R.id.tv_other_sleep_apnea_status)
    TextView tvOtherSleepApneaStatus;

    @BindView(R.id.tv_other_duodenal_ulcer_year)
    TextView tvOtherDuodenalUlcerYear;
    @BindView(R.id.tv_other_duodenal_ulcer_status)
    TextView tvOtherDuodenalUlcerStatus;

    @BindView(R.id.tv_other_pylori_year)
    TextView tvOtherPyloriYear;
    @BindView(R.id.tv_other_pylori_year_status)
    TextView tvOtherPyloriYearStatus;

    /**
     * Conditions other than H. pylori follow one pattern. If the status is "SICK", the year view
     * is shown unless the since value is empty or "0", and the status text comes from formatCure.
     * Otherwise the status shows the no_illness string and the year is hidden. With a null info
     * bean, all five conditions show no_illness.
     */
    private void showOtherDiagnosis(SucMedicalrecordBean.DataBean.OtherDiagnosisBean info) {

        // 慢性肾病详情
        if (info != null && TextUtils.equals(info.getNephroticSyndrome(), "SICK")) {
            String nephroticSyndromeSince = info.getNephroticSyndromeSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(nephroticSyndromeSince) || TextUtils.equals(nephroticSyndromeSince, "0")) {
                tvOtherNephroticYear.setVisibility(View.GONE);
            } else {
                tvOtherNephroticYear.setVisibility(View.VISIBLE);
                tvOtherNephroticYear.setText(StringUtils.formatSince(nephroticSyndromeSince));
            }

            tvOtherNephroticStatus.setText(MedicalStatusUtils.formatCure(info.getNephroticSyndromeCure()));
        } else {
            tvOtherNephroticStatus.setText(getResources().getString(R.string.no_illness));
            tvOtherNephroticYear.setVisibility(View.GONE);
        }

        if (info != null && TextUtils.equals(info.getRenalArteryStenosis(), "SICK")) {
            String renalArteryStenosisSice = info.getRenalArteryStenosisSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(renalArteryStenosisSice) || TextUtils.equals(renalArteryStenosisSice, "0")) {
                tvOtherRenalArteryYear.setVisibility(View.GONE);
            } else {
                tvOtherRenalArteryYear.setVisibility(View.VISIBLE);
                tvOtherRenalArteryYear.setText(StringUtils.formatSince(renalArteryStenosisSice));
            }

            tvOtherRenalArteryStatus.setText(MedicalStatusUtils.formatCure(info.getRenalArteryStenosisCure()));
        } else {
            tvOtherRenalArteryStatus.setText(getResources().getString(R.string.no_illness));
            tvOtherRenalArteryYear.setVisibility(View.GONE);
        }

        if (info != null && TextUtils.equals(info.getSleepApnea(), "SICK")) {
            String sleepApneaSince = info.getSleepApneaSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(sleepApneaSince) || TextUtils.equals(sleepApneaSince, "0")) {
                tvOtherSleepApneaYear.setVisibility(View.GONE);
            } else {
                tvOtherSleepApneaYear.setVisibility(View.VISIBLE);
                tvOtherSleepApneaYear.setText(StringUtils.formatSince(sleepApneaSince));
            }

            tvOtherSleepApneaStatus.setText(MedicalStatusUtils.formatCure(info.getSleepApneaCure()));
        } else {
            tvOtherSleepApneaStatus.setText(getResources().getString(R.string.no_illness));
            tvOtherSleepApneaYear.setVisibility(View.GONE);
        }

        if (info != null && TextUtils.equals(info.getDuodenalUlcer(), "SICK")) {
            String duodenalUlcerSince = info.getDuodenalUlcerSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(duodenalUlcerSince) || TextUtils.equals(duodenalUlcerSince, "0")) {
                tvOtherDuodenalUlcerYear.setVisibility(View.GONE);
            } else {
                tvOtherDuodenalUlcerYear.setVisibility(View.VISIBLE);
                tvOtherDuodenalUlcerYear.setText(StringUtils.formatSince(duodenalUlcerSince));
            }

            tvOtherDuodenalUlcerStatus.setText(MedicalStatusUtils.formatCure(info.getDuodenalUlcerCure()));
        } else {
            tvOtherDuodenalUlcerStatus.setText(getResources().getString(R.string.no_illness));
            tvOtherDuodenalUlcerYear.setVisibility(View.GONE);
        }

        // H. pylori has no year step here; only the status text is set. A null pyloriStatus gives
        // "无", "FEMININE" gives "阴性", and any other non-null value gives "阳性".
        if (info != null && TextUtils.equals(info.getPylori(), "SICK")) {

            String pyloriInfo = "无";
            if (info.getPyloriStatus() != null) {
                if (info.getPyloriStatus().equals("FEMININE")) {
                    pyloriInfo = "阴性";
                } else {
                    pyloriInfo = "阳性";
                }
            }

            tvOtherPyloriYearStatus.setText(pyloriInfo);
        } else {
            tvOtherPyloriYearStatus.setText(getResources().getString(R.string.no_illness));
        }


        // The extra-disease list is replaced only when info is non-null; with null info it keeps
        // its previous rows.
        if (info != null)
            otherDiagnosisAdapter.setNewData(info.getExtraDisease());

    }

    /* 家族史 */

    @BindView(R.id.tv_family_no_data)
    TextView tvFamilyNoData;

    @BindView(R.id.ll_family_history)
    LinearLayout llFamilyHistory;
    @BindView(R.id.ll_family_father)
    LinearLayout llFamilyFather;
    @BindView(R.id.ll_family_mother)
    LinearLayout llFamilyMother;
    @BindView(R.id.ll_family_brother)
    LinearLayout llFamilyBrother;

    @BindView(R.id.tv_father_illness)
    TextView tvFatherIllness;
    @BindView(R.id.tv_mother_illness)
    TextView tvMotherIllness;
    @BindView(R.id.tv_brother_illness)
    TextView tvBrotherIllness;

    /**
     * Fills family history, smoking, drinking and allergy from one bean. If family history is
     * "SICK", the family block is shown and the no-data text hidden. Each relative's row gets the
     * names of the set flags, joined with "、", and is hidden when the relative's bean is null or
     * no flag is set. For any other value the block is hidden and the no-data text shown; the
     * relative rows are left untouched.
     */
    private void showFamilyHistory(SucMedicalrecordBean.DataBean.IntegratedHistoryBean integratedHistory) {

        if (TextUtils.equals(integratedHistory.getFamilyHistory(), "SICK")) {
            llFamilyHistory.setVisibility(View.VISIBLE);
            tvFamilyNoData.setVisibility(View.GONE);


            StringBuilder fatherIllnessInfo = new StringBuilder();
            if (integratedHistory.getFatherFamilyHistory() == null) {
                llFamilyFather.setVisibility(View.GONE);
            } else {
                SucMedicalrecordBean.DataBean.IntegratedHistoryBean.FatherFamilyHistoryBean fatherFamilyHistory = integratedHistory.getFatherFamilyHistory();
                if (fatherFamilyHistory.isHypertension()) {
                    fatherIllnessInfo.append("高血压、");
                }

                if (fatherFamilyHistory.isHyperlipemia()) {
                    fatherIllnessInfo.append("高血脂、");
                }

                if (fatherFamilyHistory.isHyperglycemia()) {
                    fatherIllnessInfo.append("糖尿病、");
                }

                if (fatherFamilyHistory.isCoronary()) {
                    fatherIllnessInfo.append("冠心病、");
                }

                if (fatherFamilyHistory.isPeripheralVascular()) {
                    fatherIllnessInfo.append("外周血管病、");
                }

                if (fatherFamilyHistory.isGout()) {
                    fatherIllnessInfo.append("痛风、");
                }

                if (fatherFamilyHistory.isTumour()) {
                    fatherIllnessInfo.append("肿瘤、");
                }

                // "、" is a single UTF-16 character, so removing the last character drops only the
                // trailing separator. Example: hypertension and gout give "高血压、痛风、", then
                // "高血压、痛风".
                if (fatherIllnessInfo.length() > 0) {

                    fatherIllnessInfo.deleteCharAt(fatherIllnessInfo.length() - 1);
                    tvFatherIllness.setText(fatherIllnessInfo.toString());

                    llFamilyFather.setVisibility(View.VISIBLE);
                } else {
                    llFamilyFather.setVisibility(View.GONE);
                }
            }


            StringBuilder motherIllnessInfo = new StringBuilder();
            if (integratedHistory.getMotherFamilyHistory() == null) {
                llFamilyMother.setVisibility(View.GONE);
            } else {
                SucMedicalrecordBean.DataBean.IntegratedHistoryBean.MotherFamilyHistoryBean motherFamilyHistory = integratedHistory.getMotherFamilyHistory();
                if (motherFamilyHistory.isHypertension()) {
                    motherIllnessInfo.append("高血压、");
                }

                if (motherFamilyHistory.isHyperlipemia()) {
                    motherIllnessInfo.append("高血脂、");

                }

                if (motherFamilyHistory.isHyperglycemia()) {
                    motherIllnessInfo.append("糖尿病、");
                }

                if (motherFamilyHistory.isCoronary()) {
                    motherIllnessInfo.append("冠心病、");
                }

                if (motherFamilyHistory.isPeripheralVascular()) {
                    motherIllnessInfo.append("外周血管病、");
                }

                if (motherFamilyHistory.isGout()) {
                    motherIllnessInfo.append("痛风、");
                }

                if (motherFamilyHistory.isTumour()) {
                    motherIllnessInfo.append("肿瘤、");
                }

                if (motherIllnessInfo.length() > 0) {

                    motherIllnessInfo.deleteCharAt(motherIllnessInfo.length() - 1);
                    tvMotherIllness.setText(motherIllnessInfo.toString());

                    llFamilyMother.setVisibility(View.VISIBLE);
                } else {
                    llFamilyMother.setVisibility(View.GONE);
                }


            }


            StringBuilder brotherIllnessInfo = new StringBuilder();
            if (integratedHistory.getBrotherFamilyHistory() == null) {
                llFamilyBrother.setVisibility(View.GONE);
            } else {
                SucMedicalrecordBean.DataBean.IntegratedHistoryBean.BrotherFamilyHistoryBean brotherFamilyHistory = integratedHistory.getBrotherFamilyHistory();
                if (brotherFamilyHistory.isHypertension()) {
                    brotherIllnessInfo.append("高血压、");
                }

                if (brotherFamilyHistory.isHyperlipemia()) {
                    brotherIllnessInfo.append("高血脂、");
                }

                if (brotherFamilyHistory.isHyperglycemia()) {
                    brotherIllnessInfo.append("糖尿病、");
                }

                if (brotherFamilyHistory.isCoronary()) {
                    brotherIllnessInfo.append("冠心病、");
                }

                if (brotherFamilyHistory.isPeripheralVascular()) {
                    brotherIllnessInfo.append("外周血管病、");
                }

                if (brotherFamilyHistory.isGout()) {
                    brotherIllnessInfo.append("痛风、");
                }

                if (brotherFamilyHistory.isTumour()) {
                    brotherIllnessInfo.append("肿瘤、");
                }

                if (brotherIllnessInfo.length() > 0) {

                    brotherIllnessInfo.deleteCharAt(brotherIllnessInfo.length() - 1);
                    tvBrotherIllness.setText(brotherIllnessInfo.toString());

                    llFamilyBrother.setVisibility(View.VISIBLE);
                } else {
                    llFamilyBrother.setVisibility(View.GONE);
                }

            }


        } else {
            llFamilyHistory.setVisibility(View.GONE);
            tvFamilyNoData.setVisibility(View.VISIBLE);

        }

        // One divider drawable is placed to the right of the year and rate views.
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set once here to
        // its intrinsic size; without this the divider would have zero size.
        Drawable smoking = getResources().getDrawable(R.drawable.divider_line_medic_diseases);
        smoking.setBounds(0, 0, smoking.getIntrinsicWidth(), smoking.getIntrinsicHeight());

        /* 风险因素 */
        if (TextUtils.equals(integratedHistory.getSmoking(), "SICK")) {
            // Both views are shown first; each is then hidden again if its own field is empty.
            tvSmokingYear.setVisibility(View.VISIBLE);
            tvSmokingRate.setVisibility(View.VISIBLE);

            String smokingSince = integratedHistory.getSmokingSince();
            if (TextUtils.isEmpty(smokingSince)) {
                tvSmokingYear.setVisibility(View.GONE);
            } else {
                // The divider after the year separates it from the rate or the quit status that
                // follows.
                tvSmokingYear.setCompoundDrawables(null, null, smoking, null);

                tvSmokingYear.setVisibility(View.VISIBLE);
                tvSmokingYear.setText(smokingSince + "年");
            }


            if (TextUtils.isEmpty(integratedHistory.getSmokingLevel())) {
                tvSmokingRate.setVisibility(View.GONE);
            } else {
                tvSmokingRate.setCompoundDrawables(null, null, smoking, null);
                tvSmokingRate.setVisibility(View.VISIBLE);
                tvSmokingRate.setText(MedicalStatusUtils.formatSmoking(integratedHistory.getSmokingLevel()));
            }

            // With no quit status there is nothing after the last shown item, so its divider is
            // removed: the rate if it is visible, else the year. Example: year "5", empty rate and
            // empty quit status show "5年" with no divider and an empty status.
            if (TextUtils.isEmpty(integratedHistory.getQuitSmoking())) {
                if (tvSmokingRate.getVisibility() == View.VISIBLE) {
                    tvSmokingRate.setCompoundDrawables(null, null, null, null);
                } else if (tvSmokingYear.getVisibility() == View.VISIBLE) {
                    tvSmokingYear.setCompoundDrawables(null, null, null, null);
                }
                tvSmokingStatus.setText("");
            } else {
                // "REMAIN" means still smoking. Any other non-empty value counts as quit, with
                // years when given; for example, since "3" gives "已戒烟(3年)".
                if (TextUtils.equals(integratedHistory.getQuitSmoking(), "REMAIN")) {
                    tvSmokingStatus.setText("未戒烟");
                } else {
                    String quitSmokingSince = integratedHistory.getQuitSmokingSince();
                    String quitInfo;
                    if (TextUtils.isEmpty(quitSmokingSince)) {
                        quitInfo = "已戒烟";
                    } else {
                        quitInfo = "已戒烟" + "(" + quitSmokingSince + "年)";
                    }

                    tvSmokingStatus.setText(quitInfo);
                }
            }

        } else {
            tvSmokingYear.setVisibility(View.GONE);
            tvSmokingRate.setVisibility(View.GONE);
            tvSmokingStatus.setText(getString(R.string.no_illness));
        }

        /* 饮酒 */
        if (TextUtils.equals(integratedHistory.getDrinking(), "SICK")) {
            // Same flow as smoking, with one difference: "年" is appended to the local string, and
            // setText runs whether or not the string was empty.
            tvDrinkingYear.setVisibility(View.VISIBLE);
            tvDrinkingRate.setVisibility(View.VISIBLE);

            String drinkingSince = integratedHistory.getDrinkingSince();
            if (TextUtils.isEmpty(drinkingSince)) {
                tvDrinkingYear.setVisibility(View.GONE);
            } else {
                tvDrinkingYear.setCompoundDrawables(null, null, smoking, null);
                tvDrinkingYear.setVisibility(View.VISIBLE);
                drinkingSince += "年";
            }

            // When drinkingSince is empty, the view is already hidden and receives that empty or
            // null value.
            tvDrinkingYear.setText(drinkingSince);


            if (TextUtils.isEmpty(integratedHistory.getDrinkingLevel())) {
                tvDrinkingRate.setVisibility(View.GONE);
            } else {
                tvDrinkingRate.setVisibility(View.VISIBLE);
                tvDrinkingRate.setCompoundDrawables(null, null, smoking, null);
                tvDrinkingRate.setText(MedicalStatusUtils.formatDrinking(integratedHistory.getDrinkingLevel()));
            }

            if (TextUtils.isEmpty(integratedHistory.getQuitDrinking())) {
                if (tvDrinkingRate.getVisibility() == View.VISIBLE) {
                    tvDrinkingRate.setCompoundDrawables(null, null, null, null);
                } else if (tvDrinkingYear.getVisibility() == View.VISIBLE) {
                    tvDrinkingYear.setCompoundDrawables(null, null, null, null);
                }
                tvDrinkingStatus.setText("");
            } else {
                if (TextUtils.equals(integratedHistory.getQuitDrinking(), "REMAIN")) {
                    tvDrinkingStatus.setText("未戒酒");
                } else {
                    String quitDrinkingSince = integratedHistory.getQuitDrinkingSince();
                    String quitInfo;
                    if (TextUtils.isEmpty(quitDrinkingSince)) {
                        quitInfo = "已戒酒";
                    } else {
                        quitInfo = "已戒酒" + "(" + quitDrinkingSince + "年)";
                    }

                    tvDrinkingStatus.setText(quitInfo);
                }
            }

        } else {
            tvDrinkingYear.setVisibility(View.GONE);
            tvDrinkingRate.setVisibility(View.GONE);
            tvDrinkingStatus.setText(getString(R.string.no_illness));
        }

        // The allergy value is trimmed before it is compared, so surrounding whitespace still
        // matches "SICK". "SICK" with no allergy text shows the same not-allergic string as any
        // other value.
        if (TextUtils.equals(integratedHistory.getAllergy().toString().trim(), "SICK")) {
            if (TextUtils.isEmpty(integratedHistory.getAllergyInfo())) {
                tvAllergyContent.setText(getString(R.string.diagnosis_patient_not_allergy));
            } else {
                tvAllergyContent.setText(integratedHistory.getAllergyInfo());
            }
        } else {
            tvAllergyContent.setText(getString(R.string.diagnosis_patient_not_allergy));
        }

    }

    /**
     * Year and status views for the four chronic conditions, filled by showFourHighInfo.
     */
    @BindView(R.id.tv_high_blood_year)
    TextView tvHighBloodYear;
    @BindView(R.id.tv_high_blood_status)
    TextView tvHighBloodStatus;

    @BindView(R.id.tv_sugar_illness_year)
    TextView tvSugarIllnessYear;
    @BindView(R.id.tv_sugar_illness_status)
    TextView tvSugarIllnessStatus;

    @BindView(R.id.tv_high_fat_year)
    TextView tvHighFatYear;
    @BindView(R.id.tv_high_fat_status)
    TextView tvHighFatStatus;

    @BindView(R.id.tv_high_uric_year)
    TextView tvHighUricYear;
    @BindView(R.id.tv_high_uric_status)
    TextView tvHighUricStatus;

    /* 四高的数据 */
    private void showFourHighInfo(SucMedicalrecordBean.DataBean.FourHighInfoBean fourHigh) {

        /* 高血压 */
        if (TextUtils.equals(fourHigh.getHypertension(), "SICK")) {
            // All four conditions follow one pattern. If the status is "SICK", the year is shown
            // unless the since value is empty or "0" (for example "0" hides it), and the status
            // text comes from formatPharmacy. Otherwise the status shows no_illness and the year
            // is hidden.
            String hypertensionSince = fourHigh.getHypertensionSince();
            // 为空或 0 为未填写不显示年限，否则显示

            if (TextUtils.isEmpty(hypertensionSince) || TextUtils.equals(hypertensionSince, "0")) {
                tvHighBloodYear.setVisibility(View.GONE);
            } else {
                tvHighBloodYear.setVisibility(View.VISIBLE);
                tvHighBloodYear.setText(StringUtils.formatSince(hypertensionSince));
            }
            tvHighBloodStatus.setText(MedicalStatusUtils.formatPharmacy(fourHigh.getHypertensionPharmacy()));
        } else {
            tvHighBloodStatus.setText(getResources().getString(R.string.no_illness));
            tvHighBloodYear.setVisibility(View.GONE);
        }

        /* 糖尿病 */
        if (TextUtils.equals(fourHigh.getHyperglycemia(), "SICK")) {
            String hyperglycemiaSince = fourHigh.getHyperglycemiaSince();
            // 为空或 0 为未填写不显示年限，否则显示

            if (TextUtils.isEmpty(hyperglycemiaSince) || TextUtils.equals(hyperglycemiaSince, "0")) {
                tvSugarIllnessYear.setVisibility(View.GONE);
            } else {
                tvSugarIllnessYear.setVisibility(View.VISIBLE);
                tvSugarIllnessYear.setText(StringUtils.formatSince(hyperglycemiaSince));
            }

            tvSugarIllnessStatus.setText(MedicalStatusUtils.formatPharmacy(fourHigh.getHyperglycemiaPharmacy()));
        } else {
            tvSugarIllnessStatus.setText(getResources().getString(R.string.no_illness));
            tvSugarIllnessYear.setVisibility(View.GONE);
        }


        /* 高血脂 */
        if (TextUtils.equals(fourHigh.getHyperlipemia(), "SICK")) {
            String hyperlipemiaSince = fourHigh.getHyperlipemiaSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(hyperlipemiaSince) || TextUtils.equals(hyperlipemiaSince, "0")) {
                tvHighFatYear.setVisibility(View.GONE);
            } else {
                tvHighFatYear.setVisibility(View.VISIBLE);
                tvHighFatYear.setText(StringUtils.formatSince(hyperlipemiaSince));
            }
            tvHighFatStatus.setText(MedicalStatusUtils.formatPharmacy(fourHigh.getHyperlipemiaPharmacy()));

        } else {
            tvHighFatStatus.setText(getResources().getString(R.string.no_illness));
            tvHighFatYear.setVisibility(View.GONE);
        }

        /* 高尿酸 */
        if (TextUtils.equals(fourHigh.getHyperuricemia(), "SICK")) {
            String hyperuricemiaSince = fourHigh.getHyperuricemiaSince();
            // 为空或 0 为未填写不显示年限，否则显示
            if (TextUtils.isEmpty(hyperuricemiaSince) || TextUtils.equals(hyperuricemiaSince, "0")) {
                tvHighUricYear.setVisibility(View.GONE);
            } else {
                tvHighUricYear.setVisibility(View.VISIBLE);
                tvHighUricYear.setText(StringUtils.formatSince(hyperuricemiaSince));
            }

            tvHighUricStatus.setText(MedicalStatusUtils.formatPharmacy(fourHigh.getHyperuricemiaPharmacy()));
        } else {
            tvHighUricStatus.setText(getResources().getString(R.string.no_illness));
            tvHighUricYear.setVisibility(View.GONE);
        }

    }

    /* Name + age etc */
    @BindView(R.id.tv_name_desc)
    TextView tvNameDesc;
    @BindView(R.id.tv_other)
    TextView tvOther;   // 腰围 BMI etc

    /* 查看自己的个人信息 */
    private void loadPatientInfo() {

        // A toast reports errors. Because the treatment request starts only from a successful
        // response here, an error or a non-success response leaves both treatment lists unfilled.
        OkHttpManager.getInstance().url(ApiUrls.PATIENT_INFO_URL).build()
                .enqueue(new ResultCallBack<SucDiagnosePatientInfoBean>(context, SucDiagnosePatientInfoBean.class) {
                    @Override
                    public void onError(String message) {
                        ToastUtils2.show(activity, message);
                    }

                    @Override
                    public void onResponse(SucDiagnosePatientInfoBean response, int id) {
                        handlePatientInfo(response, id);

                    }

                    public void handlePatientInfo(SucDiagnosePatientInfoBean response, int id) {
                        if (response.isSuccess() && viewCreated) {
                            LogUtils.json(new Gson().toJson(response));
                            showPatientInfo(response.data);

                            // 获取治疗方案放到后面加载是为了处理肿瘤
                            loadTreatment();

                        }
                    }
                });

    }

    /**
     * Set by showPatientInfo and read by showTreatment: with no treatment entries, the process
     * list stays visible for tumour patients. It is false until patient info arrives.
     */
    private boolean isTumour;

    /**
     * Sets the diagnosis title by category: only TUMOUR gets its own title and sets isTumour.
     * NEUROLOGY, CARDIOVASCULAR, any other value and an empty category share one title. It then
     * builds the name/age/height/weight line and the waistline/BMI line.
     */
    private void showPatientInfo(SucDiagnosePatientInfoBean.DataBean data) {

        // Must be stored before loadTreatment runs, because showTreatment chooses its branch from
        // it. It may be null or empty.
        category = data.getCategory();

        // 肿瘤科单独显示标题，其他科别使用同一标题
        isTumour = false;
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "TUMOUR":
                    tvHeartDiagnosisTitle.setText("肿瘤诊断及处理");
                    isTumour = true;
                    break;
                case "NEUROLOGY":
                    tvHeartDiagnosisTitle.setText("专科诊断及处理(心脑肾胃肠妇科等)");
                    break;
                case "CARDIOVASCULAR":
                    tvHeartDiagnosisTitle.setText("专科诊断及处理(心脑肾胃肠妇科等)");
                    break;
                default:
                    tvHeartDiagnosisTitle.setText("专科诊断及处理(心脑肾胃肠妇科等)");

                    break;
            }
        } else {
            tvHeartDiagnosisTitle.setText("专科诊断及处理(心脑肾胃肠妇科等)");
        }

        // 姓名 年龄  身高 体重
        StringBuffer infoBuffer = new StringBuffer();

        // The name comes from the locally stored user found by the saved token. An empty name is
        // replaced by the masked phone number, placed into the home_user_name string. With no
        // stored user the line has no name, so it can begin with the separator, for example "  |
        // 30岁".
        UserBean userBean = UserDao.findUserByToken(TokenStore.getToken(context));
        if (userBean != null) {
            String name = userBean.getName();
            if (TextUtils.isEmpty(name)) {
                name = StringUtils.maskPhone(userBean.getTel());
                name = getString(R.string.home_user_name, name);
            }
            infoBuffer.append(name);
        }

        // Age is appended when it is non-zero; height and weight only when positive. Example: age
        // 30, height 0, weight 65 give "name  |  30岁  |  65kg".
        if (data.getAge() != 0) {
            infoBuffer.append("  |  ");
            infoBuffer.append(data.getAge());
            infoBuffer.append("岁");
        }

        if (data.getHeight() > 0) {
            infoBuffer.append("  |  ");
            infoBuffer.append(data.getHeight());
            infoBuffer.append("cm");
        }

        if (data.getWeight() > 0) {
            infoBuffer.append("  |  ");
            infoBuffer.append(data.getWeight());
            infoBuffer.append("kg");
        }

        tvNameDesc.setText(infoBuffer.toString());

        // 腰围和 BMI
        StringBuffer otherBuffer = new StringBuffer();

        // The BMI part always starts with a separator, so a zero waistline and a positive BMI give
        // text that starts with "  |  BMI: ".
        if (data.getWaistline() > 0) {
            otherBuffer.append("腰围: ");
            otherBuffer.append(data.getWaistline());
            otherBuffer.append("cm");
        }

        if (data.getBmi() > 0) {
            otherBuffer.append("  |  ");
            otherBuffer.append("BMI: ");
            otherBuffer.append(data.getBmi());
        }

        // Hidden only when neither waistline nor BMI is positive.
        if (otherBuffer.length() == 0) {
            tvOther.setVisibility(View.GONE);
        } else {
            tvOther.setVisibility(View.VISIBLE);
            tvOther.setText(otherBuffer.toString());
        }
    }


    /* treatment */

    @BindView(R.id.tv_heart_process)
    TextView tvHeartProcess; // 处理方案

    @BindView(R.id.rv_heart_process) // 诊断处理方案
            RecyclerView rvHeartProcess;

    /**
     * Shown by showTreatment when the tumour adapter holds no data, and hidden otherwise.
     */
    @BindView(R.id.tv_treatment_tip)
    TextView tvTreatmentTip;

    @BindView(R.id.rv_tumour_treatment) // 肿瘤的处理方案
            RecyclerView rvTumourTreatment;

    /* diagnose */
    @BindView(R.id.tv_heart_diagnosis)  // 专科诊断及建议
            TextView tvHeartDiagnosis;

    @BindView(R.id.rv_heart_diagnosis)  // 专科诊断及建议
            RecyclerView rvHeartDiagnosis;

    @BindView(R.id.rv_other_diagnosis)  // 其他诊断及建议
            RecyclerView rvOtherDiagnosis;

    @BindView(R.id.tv_heart_diagnosis_title)  // 专科诊断及建议  标题
            TextView tvHeartDiagnosisTitle;

    /* medical record */
    @BindView(R.id.tv_heart_title)
    TextView tvHeartTitle;

    @BindView(R.id.tv_heart_tip)
    TextView tvHeartTip;

    @BindView(R.id.rv_heart)
    RecyclerView rvHeart;

    @BindView(R.id.tv_drinking_year)
    TextView tvDrinkingYear;
    @BindView(R.id.tv_drinking_rate)
    TextView tvDrinkingRate;
    @BindView(R.id.tv_drinking_status)
    TextView tvDrinkingStatus;

    @BindView(R.id.tv_smoking_year)
    TextView tvSmokingYear;
    @BindView(R.id.tv_smoking_rate)
    TextView tvSmokingRate;
    @BindView(R.id.tv_smoking_status)
    TextView tvSmokingStatus;

    @BindView(R.id.tv_allergy_content)
    TextView tvAllergyContent;


    /**
     * Opens the upload screen with the fixed code "102" and the diagnose_my_bill string as its
     * title.
     */
    @OnClick(R.id.fl_upload_my_bill)
    public void onViewClicked() {
        UploadRecieptActivity.start(context, "102", getString(R.string.diagnose_my_bill));
    }

    /**
     * Releases the ButterKnife bindings together with the view. The fragment instance keeps
     * category and isTumour; firstLoad is reset so a recreated view loads again.
     */
    @Override
    public void onDestroyView() {
        // viewCreated is cleared before unbinding, so any success callback still queued skips its
        // view updates. After unbind the bound fields must not be used.
        super.onDestroyView();
        viewCreated = false;
        firstLoad = true;
        unbinder.unbind();
    }
}
