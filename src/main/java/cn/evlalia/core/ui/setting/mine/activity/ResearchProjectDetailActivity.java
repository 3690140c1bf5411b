/*
 * Shows the detail of one follow-up research project and lets the user open its questionnaires,
 * inspection items and project files, or leave the project. The launch extras set the project id,
 * status and title. setupViews builds three lists and then sends the detail request; its reply
 * fills the basic-info block and the lists, and the first two lists are cut to three rows with a
 * show-all link. Tapping a row sends its own request or opens another screen. The status layout
 * moves between loading, content and error views, and its retry reloads the detail. Leaving the
 * project posts a request; on success it broadcasts a status event and closes the screen.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.ProjectStatusEvent;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.ProjectFileBean;
import cn.evlalia.core.model.bean.ResearchInspectBean;
import cn.evlalia.core.model.bean.ResearchProjectDetailBean;
import cn.evlalia.core.model.bean.ResearchQuestionBean;
import cn.evlalia.core.model.bean.request.ProjectExitRequestBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucProjectSingleFileBean;
import cn.evlalia.core.model.bean.success.SucResearchProjectDetailBean;
import cn.evlalia.core.model.bean.success.SucSubjectQuestionBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.mine.adapter.ProjectFileAdapter;
import cn.evlalia.core.ui.setting.mine.adapter.ResearchInspectAdapter;
import cn.evlalia.core.ui.setting.mine.adapter.ResearchQuestionAdapter;
import cn.evlalia.core.ui.setting.mine.dialog.ExitProjectDialog;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.StatusLayoutHelper;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.free.statuslayout.manager.StatusLayoutManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的  - 随访项目 - 研究详情
 */
public class ResearchProjectDetailActivity extends BaseActivity2 {
    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;
    @BindView(R.id.rv_inspect)
    RecyclerView rvInspect;
    @BindView(R.id.rv_project_file)
    RecyclerView rvProjectFile;
    @BindView(R.id.tv_basic_doctor_name)
    TextView tvBasicDoctorName;
    @BindView(R.id.tv_basic_hospital)
    TextView tvBasicHospital;
    @BindView(R.id.tv_basic_project_progress)
    TextView tvBasicProjectProgress;
    @BindView(R.id.tv_basic_project_cycle)
    TextView tvBasicProjectCycle;

    /**
     * Launch values read in initData. projectStatus also goes into the question adapter and into
     * the detail and questionnaire page URLs, and a value of 2 hides the exit row.
     */
    private int projectStatus;
    private int projectId;
    private String projectTitle;
    /**
     * Full lists from the last successful detail reply. The adapters may show only the first three
     * items, but click positions index into these lists. This works because the shown rows are
     * always a prefix of the list in the same order.
     */
    private List<ResearchQuestionBean> questions = new ArrayList<>();
    private List<ResearchInspectBean> inspects = new ArrayList<>();
    private ResearchQuestionAdapter questionAdapter;
    private ResearchInspectAdapter inspectAdapter;
    private ProjectFileAdapter projectFileAdapter;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.tv_question_all)
    TextView tvQuestionAll;
    @BindView(R.id.tv_inspect_all)
    TextView tvInspectAll;
    @BindView(R.id.rl_exit)
    RelativeLayout rlExit;
    @BindView(R.id.cv_checked)
    CardView cvChecked;
    @BindView(R.id.cv_question)
    CardView cvQuestion;
    private StatusLayoutManager statusLayoutManager;
    /**
     * Position of the question last tapped, or -1 when none has been tapped. onActivityResult uses
     * it to mark that row.
     */
    private int selectedQuestionIndex = -1;

    /**
     * Opens this screen. The three extra keys must match those read in initData, where a missing
     * id or status falls back to 0 and a missing title keeps the default title.
     */
    public static void start(Context context, int projectId, int projectStatus, String projectTitle) {
        Intent intent = new Intent(context, ResearchProjectDetailActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("project_status", projectStatus);
        intent.putExtra("project_title", projectTitle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        // The retry callback goes back to the loading view and reruns the detail request, so a
        // failed load can be repeated from the error view.
        statusLayoutManager =
                StatusLayoutHelper.create(context, R.layout.activity_research_project_detail, () -> {
                    statusLayoutManager.showLoading();
                    runOnUiThread(this::loadProjectDetail);
                });
        statusLayoutManager.showLoading();
        addView(statusLayoutManager.getRootLayout());
        // Binding runs after the status root is added to the activity, so the ids from the
        // inflated layout can be found.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        hideButton(titleRightButton);
        projectTitle = getIntent().getStringExtra("project_title");
        if (!TextUtils.isEmpty(projectTitle)) {
            setTitle(projectTitle);
        }
        // Missing extras read as 0, so the detail request would then be sent with projectId=0 and
        // proStatus=0.
        projectId = getIntent().getIntExtra("project_id", 0);
        projectStatus = getIntent().getIntExtra("project_status", 0);
        // A project with status 2 gets no exit row, so tv_project_exit cannot be tapped.
        if (projectStatus == 2) {
            rlExit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        // The lists are set up before the request so the reply always has adapters to fill.
        // setupQuestionList reads projectStatus, so initData must already have run.
        initLists();
        loadProjectDetail();
    }

    private void initLists() {
        setupQuestionList();
        setupInspectList();
        setupFileList();
    }

    private void showAllQuestions() {
        // Swaps the three-row prefix for the full list and hides the link. A later detail reply
        // shows the link again only if it has more than three items.
        questionAdapter.setNewData(questions);
        tvQuestionAll.setVisibility(View.GONE);
    }

    private void showAllInspects() {
        inspectAdapter.setNewData(inspects);
        tvInspectAll.setVisibility(View.GONE);
    }

    private void setupQuestionList() {
        questionAdapter = new ResearchQuestionAdapter(questions, projectStatus);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this));
        rvQuestion.setAdapter(questionAdapter);
        rvQuestion.setNestedScrollingEnabled(false);
        questionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped index is stored before the request so a later activity result can update
            // that row.
            selectedQuestionIndex = position;
            requestQuestionnaire(questions.get(position));
        });
    }

    private void requestQuestionnaire(ResearchQuestionBean item) {
        // The query carries the row's scale group id, its type and its id as scalePatientId. A
        // failed call only shows its message, and a reply that is not a success does nothing.
        String url =
                ApiUrls.QUESTION_SCALE_DETAIL + "?groupId=" + item.getScaleGroupId() + "&type=" + item.getType() + "&scalePatientId=" + item.getId();
        OkHttpManager.get().url(url).build().execute(new ResultCallBack(context, SucSubjectQuestionBean.class, false) {
            @Override
            public void onResponse(Object response, int id) {
                onSuccess((SucSubjectQuestionBean) response, id);
            }

            @Override
            public void onFailure(String t) {
                if (!StringUtils.isEmpty(t)) {
                    ToastUtils2.show(appContext, t);
                }
            }

            public void onSuccess(SucSubjectQuestionBean response, int id) {
                if (response.isSuccess()) {
                    // The reply data is turned into JSON inside a wrapper tagged QUESTIONNAIRE.
                    // That wrapper is turned into JSON again and handed to the questionnaire page,
                    // together with a URL that holds the row id and the project status.
                    MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                    medicDescriptionBean.setAction("QUESTIONNAIRE");
                    medicDescriptionBean.setBusinessType("QUESTIONNAIRE");
                    medicDescriptionBean.setData(new Gson().toJson(response.data));
                    QuestionTableActivity.start(ResearchProjectDetailActivity.this,
                            ApiUrls.QUESTION_TABLE_PAGE + "?id="+item.getId()+"&proStatus="+projectStatus,
                            "随访表", new Gson().toJson(medicDescriptionBean));
                }
            }
        });
    }

    private void setupInspectList() {
        inspectAdapter = new ResearchInspectAdapter(inspects);
        rvInspect.setLayoutManager(new LinearLayoutManager(this));
        rvInspect.setAdapter(inspectAdapter);
        rvInspect.setNestedScrollingEnabled(false);
        inspectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the inspection detail with the project title and the tapped item's scale name;
            // no request is made here.
            ResearchInspectDetailActivity.start(context, projectTitle,
                    inspects.get(position).getScaleName());
        });
    }

    private void setupFileList() {
        // Starts with no data. The list is filled only by a non-empty file list from the detail
        // reply.
        projectFileAdapter = new ProjectFileAdapter(null);
        rvProjectFile.setLayoutManager(new LinearLayoutManager(this));
        rvProjectFile.setAdapter(projectFileAdapter);
        rvProjectFile.setNestedScrollingEnabled(false);
        projectFileAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The id is read from the adapter's own data, because file rows are never copied into
            // a list of this activity.
            int fileId =projectFileAdapter.getData().get(position).getId();
            openProjectFile(fileId);
        });
    }

    private void openProjectFile(int fileId) {
        // Fetches the single file, then opens the file web page with the file id, a blank title
        // and the reply data, wrapped like the questionnaire data but tagged
        // PROJECT_INVITATION_FILE. Errors only show their message.
        String url=ApiUrls.PROJECT_FILE+ "?fileId=" + fileId;
        OkHttpManager.get().url(url).build().execute(new ResultCallBack(context,SucProjectSingleFileBean.class,false) {
            @Override
            public void onResponse(Object response, int id) {
                onSuccess((SucProjectSingleFileBean)response,id);
            }

            @Override
            public void onFailure(String t) {
                if (!StringUtils.isEmpty(t)) {
                    ToastUtils2.show(appContext, t);
                }
            }

            public void onSuccess(SucProjectSingleFileBean response, int id) {
                if (response.isSuccess()) {
                    MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                    medicDescriptionBean.setAction("PROJECT_INVITATION_FILE");
                    medicDescriptionBean.setBusinessType("PROJECT_INVITATION_FILE");
                    medicDescriptionBean.setData(new Gson().toJson(response.data));
                    ResearchProjectFileWebActivity.start(appContext,ApiUrls.PROJECT_FILE_PAGE+ "?id=" + fileId, " ", new Gson().toJson(medicDescriptionBean));

                }

            }
        });
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void loadProjectDetail() {
        String url=ApiUrls.RESEARCH_PROJECT_DETAIL+"?projectId=" + projectId +"&proStatus="+projectStatus ;
        OkHttpManager.get().url(url).build()
                .execute(new ResultCallBack(context, SucResearchProjectDetailBean.class, false) {
                    @Override
                    public void onResponse(Object response, int id) {
                        onSuccess((SucResearchProjectDetailBean) response, id);
                    }

                    @Override
                    public void onFailure(String t) {
                        // The error view depends on connectivity when the failure happens. With no
                        // network it shows the network error view; otherwise it shows a generic
                        // error whose tap reloads through the retry callback from initLayout.
                        if (!StringUtils.isEmpty(t)) {
                            ToastUtils2.show(appContext, t);
                        }
                        if (!NetworkUtils.isNetworkAvailable(appContext)) {
                            statusLayoutManager.showNetWorkError();
                        } else {
                            statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                        }
                    }

                    public void onSuccess(SucResearchProjectDetailBean response, int id) {
                        // Content is shown before the success check. A reply that reports failure
                        // therefore still replaces the loading view, but binds nothing.
                        statusLayoutManager.showContent();
                        if (response.isSuccess()) {
                            bindBasicInfo(response.data.getCroPatientCheckProjectInfo());
                            List<ResearchQuestionBean> subjectiveScaleInfos = response.data.getSubjectiveScaleInfos();
                            if (null != subjectiveScaleInfos && !subjectiveScaleInfos.isEmpty()) {
                                // The list is cleared and refilled, not appended to.
                                questions.clear();
                                questions.addAll(subjectiveScaleInfos);
                                // Example: 5 questions show rows 0 to 2 through a subList view of
                                // the full list and reveal the show-all link; 3 or fewer show all
                                // rows with no link.
                                if (questions.size() > 3) {
                                    questionAdapter.setNewData(questions.subList(0, 3));
                                    tvQuestionAll.setVisibility(View.VISIBLE);
                                } else {
                                    questionAdapter.setNewData(questions);
                                    tvQuestionAll.setVisibility(View.GONE);
                                }
                                cvQuestion.setVisibility(View.VISIBLE);
                            } else {
                                // An empty or missing list hides the whole card and its link.
                                cvQuestion.setVisibility(View.GONE);
                                tvQuestionAll.setVisibility(View.GONE);
                            }
                            List<ResearchInspectBean> objectiveScaleInfos = response.data.getObjectiveScaleInfos();
                            if (null != objectiveScaleInfos && !objectiveScaleInfos.isEmpty()) {
                                inspects.clear();
                                inspects.addAll(objectiveScaleInfos);
                                // Same rule as for questions: more than three items show the first
                                // three plus the link, and none hides the card.
                                if (inspects.size() > 3) {
                                    inspectAdapter.setNewData(inspects.subList(0, 3));
                                    tvInspectAll.setVisibility(View.VISIBLE);
                                } else {
                                    inspectAdapter.setNewData(inspects);
                                    tvInspectAll.setVisibility(View.GONE);
                                }
                                cvChecked.setVisibility(View.VISIBLE);
                            } else {
                                cvChecked.setVisibility(View.GONE);
                                tvInspectAll.setVisibility(View.GONE);
                            }
                            List<ProjectFileBean> croProjectFileInfos = response.data.getCroProjectFileInfos();
                            // A null or empty file list leaves the adapter as it was; no card is
                            // hidden for files.
                            if (null != croProjectFileInfos && !croProjectFileInfos.isEmpty()) {
                                projectFileAdapter.setNewData(croProjectFileInfos);
                            }
                        }
                    }
                });
    }

    /**
     * 绑定服务医生及项目信息
     */
    private void bindBasicInfo(ResearchProjectDetailBean.CroPatientCheckProjectInfoBean bean) {
        // A null info block leaves the text views unchanged.
        if (null != bean) {
            tvBasicDoctorName.setText(bean.getDoctorName());
            tvBasicHospital.setText(bean.getOrganizationName());
            // Example: a duration of 30 gives "30天" and a schedule of "45" gives "45%". A null or
            // empty schedule would give "null%" or "%", so it is replaced by "0%".
            String projectCycle = bean.getDuration() + "天";
            tvBasicProjectCycle.setText(projectCycle);
            String progress = bean.getProjectSchedule() + "%";
            progress = TextUtils.isEmpty(bean.getProjectSchedule()) ? "0%" : progress;
            tvBasicProjectProgress.setText(progress);
        }
    }

    @OnClick({R.id.tv_question_all, R.id.tv_inspect_all, R.id.tv_project_exit})
    public void onViewClicked(View view) {
        // Show-all taps swap in the full list, and the exit tap opens the confirmation dialog.
        switch (view.getId()) {
            case R.id.tv_question_all:
                showAllQuestions();
                break;
            case R.id.tv_inspect_all:
                showAllInspects();
                break;
            case R.id.tv_project_exit:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        ExitProjectDialog exitProjectDialog = new ExitProjectDialog(this);
        exitProjectDialog.show();
        // The listener is set after the dialog is shown. Confirming dismisses the dialog and then
        // sends the exit request.
        exitProjectDialog.setExitListener(() -> {
            exitProjectDialog.dismiss();
            exitProject();
        });
    }

    private void exitProject() {
        ProjectExitRequestBean projectExitRequestBean = new ProjectExitRequestBean();
        // The project id is sent as a string, with type OFF.
        projectExitRequestBean.setProjectId(String.valueOf(projectId));
        projectExitRequestBean.setType("OFF");
        OkHttpManager.post().url(ApiUrls.PROJECT_EXIT).body(projectExitRequestBean).build()
                .execute(new ResultCallBack(context, BaseResponseBean.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        onSuccess((BaseResponseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(String t) {
                        dismissLoadingDialog();
                        if (!StringUtils.isEmpty(t)) {
                            ToastUtils2.show(appContext, t);
                        }
                        // A failed exit also switches the whole screen to the network or generic
                        // error view, and its retry reloads the detail rather than repeating the
                        // exit.
                        if (!NetworkUtils.isNetworkAvailable(appContext)) {
                            statusLayoutManager.showNetWorkError();
                        } else {
                            statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                        }
                    }

                    public void onSuccess(BaseResponseBean response, int id) {
                        dismissLoadingDialog();
                        if (response.isSuccess()) {
                            showToast("退出项目成功");
                            // A ProjectStatusEvent carrying OVER is posted to EventBus subscribers
                            // before the screen closes.
                            EventBus.getDefault().post(new ProjectStatusEvent("OVER"));
                            finish();
                        } else {
                            showToast("退出失败");
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 1 counts. The bounds check skips the update when no
        // question was tapped (-1) or the list is now shorter. Example: with index 1 of 4
        // questions, row 1 gets status 2 and only that row is redrawn.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if ((selectedQuestionIndex > -1) && (selectedQuestionIndex < questions.size())) {
                    questions.get(selectedQuestionIndex).setStatus(2);
                    questionAdapter.notifyItemChanged(selectedQuestionIndex);
                }
            }
        }
    }
}
