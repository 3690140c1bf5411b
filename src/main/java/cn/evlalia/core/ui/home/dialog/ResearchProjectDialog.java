/*
 * Shows a prompt about a research project, a follow-up questionnaire or an inspection, and when
 * confirmed opens the matching screen. The constructor's mode picks the branch. updateContent uses
 * it to set the text and, for mode 2, to fill a list, and onViewClicked repeats the same branching
 * to choose the action. The two load methods fetch data over HTTP, wrap the response as JSON and
 * pass it to a web-page activity, while the dialog dismisses itself as soon as the request is
 * started.
 */
package cn.evlalia.core.ui.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.ResearchQuestionTableBean;
import cn.evlalia.core.model.bean.success.SucProjectDialogInfoBean;
import cn.evlalia.core.model.bean.success.SucProjectFileBean;
import cn.evlalia.core.model.bean.success.SucSubjectQuestionBean;
import cn.evlalia.core.ui.home.adapter.ResearchQuestionTableAdapter;
import cn.evlalia.core.ui.setting.mine.activity.QuestionTableActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchInspectDetailActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectFileWebActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ResearchProjectDialog extends Dialog {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.rv_table)
    RecyclerView rvTable;
    /**
     * Used for inflating, for resources and screen size, as the owner of the HTTP callbacks, and
     * to start the next activities.
     */
    private Activity activity;
    private int mode;
    /**
     * Set only by the first constructor and null otherwise, so any mode other than 2 needs that
     * constructor.
     */
    private SucProjectDialogInfoBean.DataBean projectInfo;
    /**
     * Set only by the second constructor, which mode 2 needs; onViewClicked reads its first entry,
     * so the list must hold at least one.
     */
    private List<ResearchQuestionTableBean.ScalePatientInfosBean> scalePatientInfos;

    public ResearchProjectDialog(Activity activity, int mode, SucProjectDialogInfoBean.DataBean projectInfo) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.mode = mode;
        this.projectInfo = projectInfo;
    }

    public ResearchProjectDialog(Activity activity, int mode, List<ResearchQuestionTableBean.ScalePatientInfosBean> scalePatientInfos) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.mode = mode;
        this.scalePatientInfos = scalePatientInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {

        // Inflated with a null parent, so layout parameters on the layout file's root are not
        // applied; the window width is set below instead.
        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_research_project, null);
        setContentView(viewDialog);
        // Binding must come after setContentView because the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // The back key cannot cancel the dialog, so it normally closes through the dismiss in the
        // confirm handler.
        setCancelable(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lps = dialogWindow.getAttributes();
            DisplayMetrics d = activity.getResources().getDisplayMetrics();
            // For example, a 1080-pixel-wide screen gives 1080 × 0.85 = 918 pixels after the int
            // cast; the height is left unchanged.
            lps.width = (int) (d.widthPixels * 0.85);
            dialogWindow.setAttributes(lps);
        }

        updateContent();
    }

    /**
     * Mode 0 shows the new-project text, and mode 2 shows the list and the multiple-questionnaire
     * text. Any other mode checks the scale type: type 0 gives the single-questionnaire text and
     * other types give the doctor-reminder text. If scaleInfos is null, msg stays empty.
     */
    private void updateContent() {

        // 项目邀请
        String msg = "";
        if (mode == 0) {

            // 新的项目
            msg = activity.getResources().getString(R.string.new_project_remind);
        } else if (mode == 2) {

            // The list stays hidden in the other modes; VdsAgent is told about the visibility
            // change as well.
            rvTable.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rvTable, View.VISIBLE);

            // The adapter starts without data and gets the list after the RecyclerView has its
            // layout manager and adapter.
            ResearchQuestionTableAdapter mTableAdapter = new ResearchQuestionTableAdapter(null);
            rvTable.setLayoutManager(new LinearLayoutManager(activity));
            rvTable.setAdapter(mTableAdapter);
            mTableAdapter.setNewData(scalePatientInfos);


            // 新的任务
            msg = activity.getResources().getString(R.string.new_question_table_multiple);
            // The button label changes only in the questionnaire cases; otherwise it keeps the
            // text from the layout.
            tvConfirm.setText("去填写");
        } else {

            if (projectInfo.getScaleInfos() != null) {

                if (projectInfo.getScaleInfos().getType() == 0) {

                    // 新的任务
                    tvConfirm.setText("去填写");
                    msg = activity.getResources().getString(R.string.new_question_table_single);
                } else {

                    msg = activity.getResources().getString(R.string.new_doctor_remind);
                }
            }
        }

        tvContent.setText(msg);
    }

    /**
     * Each branch mirrors updateContent, so the action matches the message that was shown.
     */
    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {

        if (mode == 0) {

            if (projectInfo.getProjectInfos() != null) {

                // 获取项目文件
                loadProjectFile(projectInfo.getProjectInfos().getProject_id(), projectInfo.getProjectInfos().getPatient_id());
            }
        } else if (mode == 2) {

            // Only the first entry is opened, with type fixed to 0, even though the whole list is
            // displayed.
            ResearchQuestionTableBean.ScalePatientInfosBean scalePatientInfosBean = scalePatientInfos.get(0);
            loadQuestionTable(scalePatientInfosBean.getScaleGroupId(), 0, scalePatientInfosBean.getId());
        } else {

            if (projectInfo.getScaleInfos() != null) {

                if (projectInfo.getScaleInfos().getType() == 0) {

                    // 访视表
                    loadQuestionTable(projectInfo.getScaleInfos().getScaleGroupId(), projectInfo.getScaleInfos().getType(), projectInfo.getScaleInfos().getId());
                } else {

                    ResearchInspectDetailActivity.start(activity, projectInfo.getScaleInfos().getProjectName(), projectInfo.getScaleInfos().getObjectiveScaleName());
                }
            }
        }
        // Runs even when no branch acted. The request keeps running after dismissal, and its
        // callback starts the next screen through the activity.
        dismiss();
    }

    private void loadProjectFile(int projectId, int patientId) {

        // The ids are ints and need no escaping; for example, 12 and 34 give
        // PROJECT_FILE_URL?projectId=12&patientId=34.
        String url = ApiUrls.PROJECT_FILE_URL
                + "?projectId=" + projectId
                + "&patientId=" + patientId;
        OkHttpManager.get().url(url).build().execute(
                new ResultCallBack(activity, SucProjectFileBean.class, false) {

                    @Override
                    public void onSuccess(Object o, int sourceType) {
                        onProjectFile((SucProjectFileBean) o, sourceType);
                    }

                    public void onProjectFile(SucProjectFileBean sucResult, int sourceType) {

                        // A response that is not successful is dropped without a message here;
                        // onFailure handles failures that come with a message.
                        if (sucResult.isSuccess()) {

                            MedicDescriptionBean inquireOrderBean = new MedicDescriptionBean();
                            inquireOrderBean.setAction("PROJECT_INVITATION_FILE"); // PROJECT_INVITATION_FILE
                            inquireOrderBean.setBusinessType("PROJECT_INVITATION_FILE");
                            // The data is first made into a JSON string, and then the whole bean
                            // is serialized again, so the page gets data as JSON nested inside a
                            // JSON string.
                            inquireOrderBean.setData(new Gson().toJson(sucResult.data));

                            // The page URL carries only the project id; the patient id reaches it
                            // only through the serialized data.
                            ResearchProjectFileWebActivity.start(context,
                                    ApiUrls.PROJECT_INVITATION_PAGE_URL + "?id=" + projectId,
                                    "项目邀请书",
                                    new Gson().toJson(inquireOrderBean));
                        }
                    }

                    @Override
                    public void onFailure(String ex) {
                        // An empty error message shows no toast.
                        if (!StringUtils.isEmpty(ex)) {
                            ToastUtils2.show(context, ex);
                        }
                    }
                });
    }

    private void loadQuestionTable(int scaleId, int type, int scalePatient) {

        // Both callers pass type 0: mode 2 passes it directly, and the other branch calls only
        // when getType() is 0.
        String url = ApiUrls.SUBJECT_QUESTION_URL + "?groupId=" + scaleId + "&type=" + type + "&scalePatientId=" + scalePatient;
        OkHttpManager.get().url(url).build().execute(
                new ResultCallBack(activity, SucSubjectQuestionBean.class, false) {

                    @Override
                    public void onSuccess(Object o, int sourceType) {
                        onQuestionTable((SucSubjectQuestionBean) o, sourceType);
                    }

                    public void onQuestionTable(SucSubjectQuestionBean sucResult, int sourceType) {

                        if (sucResult.isSuccess()) {

                            // 打开h5访视表
                            MedicDescriptionBean inquireOrderBean = new MedicDescriptionBean();
                            inquireOrderBean.setAction("QUESTIONNAIRE"); // QUESTIONNAIRE
                            inquireOrderBean.setBusinessType("QUESTIONNAIRE");
                            inquireOrderBean.setData(new Gson().toJson(sucResult.data));
                            // The page id is the scale-patient id, not the group id used in the
                            // request.
                            QuestionTableActivity.start(ResearchProjectDialog.this.activity,
                                    ApiUrls.QUESTION_TABLE_PAGE_URL + "?id=" + scalePatient, "随访表",
                                    new Gson().toJson(inquireOrderBean));
                        }
                    }

                    @Override
                    public void onFailure(String ex) {
                        if (!StringUtils.isEmpty(ex)) {
                            ToastUtils2.show(context, ex);
                        }
                    }
                });
    }
}
