/*
 * Shows the patient's research projects in a pull-to-refresh list and reacts to taps and status
 * events. initView wraps the layout in a status layout (loading, empty, error) and registers with
 * EventBus. initData builds the list and starts the first request, and every request outcome
 * updates both the refresh spinner and the status layout. A tap is routed by project status and
 * stores the row index in selectedPosition, so that a later ProjectStatusEvent can change that row
 * in place. onDestroy unregisters from EventBus.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.ResearchProjectBean;
import cn.evlalia.core.model.bean.success.SucProjectFileBean;
import cn.evlalia.core.model.bean.success.SucResearchProjectBean;
import cn.evlalia.core.model.event.ProjectStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.mine.adapter.ResearchProjectAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.StatusLayoutHelper;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.statuslayout.manager.StatusLayoutManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 科研项目管理
 */
public class ResearchProjectActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_project)
    RecyclerView rvProject;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ResearchProjectAdapter adapter;
    /**
     * Handed to the adapter at creation; after setNewData the rows are read through
     * adapter.getData(), never through this field.
     */
    private List<ResearchProjectBean.PatientCheckProjectInfosBean> projects = new ArrayList<>();
    /**
     * -1 means no row has been tapped yet, and onEventMainThread ignores events until a tap sets
     * it.
     */
    private int selectedPosition = -1;
    private StatusLayoutManager statusLayoutManager;

    @Override
    protected void initView() {
        // The status layout inflates the screen's own layout and calls retryLoad when its retry
        // view is pressed.
        statusLayoutManager = StatusLayoutHelper.create(context, R.layout.activity_research_project, () -> retryLoad());
        statusLayoutManager.showLoading();
        addView(statusLayoutManager.getRootLayout());
        // Binding runs after the root layout has been added, so both bound views exist; setupList
        // depends on them being non-null.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // ProjectStatusEvent.
        EventBus.getDefault().register(this);
    }

    private void retryLoad() {
        statusLayoutManager.showLoading();
        runOnUiThread(() -> loadProjects());
    }


    @Override
    protected void initTitle() {
        hideButton(rightButton);
        setTitle("科研项目");
    }

    @Override
    protected void initData() {
        setupList();
    }

    /**
     * 设置recyclerview和刷新
     */
    private void setupList() {
        //设置刷新样式
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(0x34, 0x87, 0xf5));
        //设置适配器
        adapter = new ResearchProjectAdapter(projects);
        rvProject.setLayoutManager(new LinearLayoutManager(context));
        rvProject.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field, which is why onItemClick reads rows
        // through this.adapter.
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        loadProjects();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResearchProjectBean.PatientCheckProjectInfosBean item = this.adapter.getData().get(position);
        int proStatus = item.getProStatus();
        selectedPosition = position;
        // Status 0 fetches the project file and opens it as a web page, status 3 ignores the tap,
        // and every other value (1, 2 or unknown) opens the detail screen.
        switch (proStatus) {
            case 0:
                // The stored token is sent as the patientId query parameter.
                loadProjectFile(item.getId(), TokenStore.getToken(context));
                break;
            case 3:
                break;
            case 2:
            case 1:
            default:
                ResearchProjectDetailActivity.start(context, item.getId(), item.getProStatus(), item.getName());
        }
    }

    /**
     * 加载项目文件
     */
    private void loadProjectFile(int projectId, String patientId) {
        // Built by plain concatenation, so projectId 12 gives PROJECT_FILE?projectId=12&patientId=
        // followed by the token.
        String url = ApiUrls.PROJECT_FILE + "?projectId=" + projectId + "&patientId=" + patientId;
        OkHttpManager.getInstance().url(url).build().execute(new ResultCallBack(context, SucProjectFileBean.class, false) {
            @Override
            public void onSuccess(Object response, int id) {
                handleFileResponse((SucProjectFileBean) response, id);
            }

            public void handleFileResponse(SucProjectFileBean response, int id) {
                // A response that is not successful is dropped with no message.
                if (response.isSuccess()) {
                    MedicDescriptionBean medicBean = new MedicDescriptionBean();
                    medicBean.setAction("PROJECT_INVITATION_FILE");
                    medicBean.setBusinessType("PROJECT_INVITATION_FILE");
                    // The payload is serialized to JSON and wrapped in a bean, and that bean is
                    // serialized again; the web screen gets this JSON, the URL
                    // PROJECT_FILE_WEB?id=projectId and a single-space title.
                    medicBean.setData(new Gson().toJson(response.data));
                    String url = ApiUrls.PROJECT_FILE_WEB + "?id=" + projectId;
                    ResearchProjectFileWebActivity.start(context, url, " ", new Gson().toJson(medicBean));
                }
            }

            @Override
            public void onError(String error) {
                // Blank errors produce no toast.
                if (!StringUtils.isEmpty(error)) {
                    ToastUtils2.show(context, error);
                }
            }
        });
    }

    private void onBackClick(View view) {
        // Reports the click to the analytics agent before closing the screen.
        VdsAgent.lambdaOnClick(view);
        finish();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this::onBackClick);
    }


    /**
     * 请求科研项目列表
     */
    private void requestProjects(boolean isShowDialog) {
        // isShowDialog decides whether the callback shows a progress dialog; the first load passes
        // false and pull-to-refresh passes true.
        OkHttpManager.getInstance().url(ApiUrls.RESEARCH_PROJECT_LIST).build().execute(new ResultCallBack(context, SucResearchProjectBean.class, isShowDialog) {
            @Override
            public void onSuccess(Object response, int id) {
                handleProjectsResponse((SucResearchProjectBean) response, id);
            }

            public void handleProjectsResponse(SucResearchProjectBean response, int id) {
                // Every outcome (success, onError, onFailure) stops the spinner, so the refresh
                // indicator cannot stay on.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    adapter.setNewData(response.data.getPatientCheckProjectInfos());
                    statusLayoutManager.showContent();
                    // Content is shown first and then replaced by the empty view when the server
                    // returned zero projects.
                    if(adapter.getData().size() == 0){
                        statusLayoutManager.showEmptyData(R.drawable.no_data,"暂无试验项目");
                    }
                }
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                if (!StringUtils.isEmpty(error)) {
                    ToastUtils2.show(context, error);
                }
                // The network-error view appears only when the device is offline and the list is
                // empty. If the device is offline with 5 rows loaded, or online with any rows, the
                // generic retry error is shown instead.
                if (!NetworkUtils.isConnected(context)&&adapter.getData().size()==0) {
                    statusLayoutManager.showNetWorkError();
                } else {
                    statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                if (!NetworkUtils.isConnected(context)&&adapter.getData().size()==0) {
                    statusLayoutManager.showNetWorkError();
                } else {
                    statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                }
            }
        });
    }


    /**
     * 加载项目列表
     */
    private void loadProjects() {
        // The initial load and retryLoad go through here without a dialog.
        requestProjects(false);
    }

    @Override
    public void onRefresh() {
        requestProjects(true);
    }

    /**
     * 接收消息
     *
     * @param event 项目状态（ADDED、REFUSED、OVER）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProjectStatusEvent event) {
        // Maps ADDED to 1, REFUSED to 3 and OVER to 2, and OVER also stamps the current time as
        // the out-group time. Any other status changes nothing but still refreshes the row.
        if (selectedPosition != -1) {
            LogUtils.print(">>>>>>>>>>>> " + event.getStatus());
            String status = event.getStatus();
            if (TextUtils.equals(status, "ADDED")) {
                adapter.getData().get(selectedPosition).setProStatus(1);
            } else if (TextUtils.equals(status, "REFUSED")) {
                adapter.getData().get(selectedPosition).setProStatus(3);
            } else if (TextUtils.equals(status, "OVER")) {
                adapter.getData().get(selectedPosition).setOutGroupTime(DateUtils.format(System.currentTimeMillis()));
                adapter.getData().get(selectedPosition).setProStatus(2);
            }
            // The row is redrawn in place instead of reloading the whole list.
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 启动科研项目页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResearchProjectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so events stop reaching the activity only once it is torn
        // down.
        EventBus.getDefault().unregister(this);
    }
}
