/*
 * Lists the patient's clinical trial projects and lets the patient end an ongoing one with a
 * reason, or see why a finished one ended. A StatusLayoutManager wraps the content layout and
 * switches between loading, content, empty and error views. Its retry action and the
 * swipe-to-refresh gesture both lead to loadProjects. Row taps arrive through the adapter's
 * child-click callback. Ending a trial goes through ConfirmOverCroDialog and a PUT to the
 * project-over endpoint, and on success the tapped row is edited in place rather than reloaded.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.PatientCroOverBean;
import cn.evlalia.core.model.bean.success.SucPatientCroListBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.mine.adapter.PatientCroListAdapter;
import cn.evlalia.core.ui.setting.mine.dialog.CheckCroOverCauseDialog;
import cn.evlalia.core.ui.setting.mine.dialog.ConfirmOverCroDialog;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.StatusLayoutHelper;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.statuslayout.manager.StatusLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PatientCroActivity extends BaseActivity2
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_cro)
    RecyclerView rvCro;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owns the root view added in initView, and each load outcome sets which state it shows.
     */
    private StatusLayoutManager statusLayoutManager;
    private PatientCroListAdapter croListAdapter;
    /**
     * Initial backing list for the adapter. Later reads and writes go through
     * croListAdapter.getData(), which setNewData refills from each successful response.
     */
    private List<SucPatientCroListBean.DataBean.ProjectInfoListBean> projectInfoList = new ArrayList<>();
    /**
     * Kept so that a successful submitOver can dismiss the dialog that started it. Each new
     * confirm dialog overwrites it.
     */
    private ConfirmOverCroDialog confirmOverDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, PatientCroActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        // The loading view shows at once. The lambda passed here is the retry action used by the
        // error views.
        statusLayoutManager = StatusLayoutHelper.create(activity,
                R.layout.activity_patient_cro, () -> reloadData());
        statusLayoutManager.showLoading();
        addView(statusLayoutManager.getRootLayout());
        // Binding must follow addView, because the annotated views exist in the activity only once
        // the status layout root has been added.
        ButterKnife.bind(this);
    }

    private void reloadData() {
        statusLayoutManager.showLoading();
        // runOnUiThread runs the load immediately when already on the main thread, and otherwise
        // posts it there.
        runOnUiThread(() -> loadProjects());
    }

    @Override
    protected void initData() {
        hideButton(rightButton);
        setTitleText("临床试验");
    }


    @Override
    protected void setupViews() {
        setupRecycler();
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    private void setupRecycler() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(0x34, 0x87, 0xf5));
        croListAdapter = new PatientCroListAdapter(projectInfoList);
        rvCro.setLayoutManager(new LinearLayoutManager(activity));
        rvCro.setAdapter(croListAdapter);
        croListAdapter.setOnItemChildClickListener((adapter, view, position)
                -> onItemChildClick(adapter, view, position));
        // The first load starts here, after the adapter and click listener are in place, so a
        // response finds croListAdapter set.
        loadProjects();
    }

    /**
     * Two child views react. The status area opens the end-cause dialog only for COMPLETE rows not
     * ended with NORMAL_OVER, for example a row this screen ended with PATIENT_OVER. The end-time
     * view offers to end the trial only while the row is not COMPLETE. Any other tap does nothing.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        String trialStatus = croListAdapter.getData().get(position).getTrialStatus();
        switch (view.getId()) {
            case R.id.ll_cro_status: {
                if (TextUtils.equals(trialStatus, "COMPLETE")) {
                    if (!TextUtils.equals(croListAdapter.getData()
                            .get(position).getSpecialOver(), "NORMAL_OVER")) {
                        //查看
                        showCheckCauseDialog(croListAdapter.getData().get(position));
                    }
                }
                break;
            }
            case R.id.tv_end_time: {
                if (!TextUtils.equals(trialStatus, "COMPLETE")) {
                    //结束
                    showConfirmOverDialog(position,
                            croListAdapter.getData().get(position).getRelationId(),
                            croListAdapter.getData().get(position).getPredictEndAt());
                }
                break;
            }
        }
    }


    private void showCheckCauseDialog(SucPatientCroListBean.DataBean.ProjectInfoListBean projectInfoListBean) {
        CheckCroOverCauseDialog dialog = new CheckCroOverCauseDialog(this, projectInfoListBean);
        dialog.show();
    }

    /**
     * The position is captured along with the relation id so that the success callback can edit
     * that row directly.
     */
    private void showConfirmOverDialog(int position, String relationId, String predictEndAt) {
        confirmOverDialog = new ConfirmOverCroDialog(this, predictEndAt);
        confirmOverDialog.show();
        confirmOverDialog.setConfirmListener(new
                                                     ConfirmOverCroDialog.ConfirmListener() {
                                                         @Override
                                                         public void confirm(String notRight) {
                                                             submitOver(position, relationId, notRight);
                                                         }
                                                     });
    }


    /**
     * Sends the patient id, relation id, the fixed PATIENT_OVER marker and the entered reason as
     * JSON in a PUT. On failure, only a non-empty message is toasted and the confirm dialog stays
     * open. A response whose isSuccess() is false changes nothing.
     */
    private void submitOver(int position, String relationId, String notRight) {
        PatientCroOverBean overBean = new PatientCroOverBean();
        overBean.setPatientId(TokenStore.getPatientId(this));
        overBean.setRelationId(relationId);
        overBean.setSpecialOver("PATIENT_OVER");
        overBean.setReason(notRight);

        OkHttpManager.putJson().content(overBean)
                .url(ApiUrls.CLINICAL_PROJECT_OVER)
                .buildPut()
                .execute(new ResultCallBack<SucPatientCroListBean>(activity, SucPatientCroListBean.class, false) {
                    @Override
                    public void onFailure(String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils2.showToast(context, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(SucPatientCroListBean sucPatientCroListBean, int mId) {
                        if (sucPatientCroListBean.isSuccess()) {
                            if (confirmOverDialog != null) {
                                confirmOverDialog.dismiss();
                            }
                            // Updates the row locally to mirror the server change. The end and
                            // operation times become the current epoch milliseconds as strings,
                            // and the operator is the stored user name.
                            croListAdapter.getData().get(position).setTrialStatus("COMPLETE");
                            croListAdapter.getData().get(position).setSpecialOver("PATIENT_OVER");
                            croListAdapter.getData().get(position).setReason(notRight);
                            croListAdapter.getData().get(position).setEndAt(System.currentTimeMillis() + "");
                            croListAdapter.getData().get(position).setOperationAt(System.currentTimeMillis() + "");
                            croListAdapter.getData().get(position).setOperator(TokenStore.getUserName(context));
                            // Redraws only the edited row, whose status area now opens the cause
                            // dialog with the reason just entered.
                            croListAdapter.notifyItemChanged(position);
                            PatientCroActivity.this.showToast("退出成功");
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadProjects();
    }

    /**
     * Used by the first load, swipe refresh and the retry action, and both callbacks stop the
     * refresh spinner first.
     */
    private void loadProjects() {
        OkHttpManager.get().url(ApiUrls.CLINICAL_PROJECTS).build()
                .execute(new ResultCallBack<SucPatientCroListBean>(activity, SucPatientCroListBean.class, false) {
                    @Override
                    public void onFailure(String errorMsg) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtils2.showToast(context, errorMsg);
                        }
                        // Only offline with no rows loaded goes to showNetWorkError(). Any other
                        // failure, including offline with rows already shown, gets the retry view.
                        if (!NetworkUtils.isConnected(context)
                                && croListAdapter.getData()
                                .size() == 0) { //无网络
                            statusLayoutManager.showNetWorkError();
                        } else {
                            statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                        }
                    }

                    @Override
                    public void onSuccess(SucPatientCroListBean sucPatientCroListBean, int mId) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (sucPatientCroListBean.isSuccess()) {
                            // If isSuccess() is false, only the spinner stops and the status
                            // layout keeps its previous view, such as loading on first open.
                            croListAdapter.setNewData(sucPatientCroListBean.data.getClinicalProjects());
                            statusLayoutManager.showContent();
                            // An empty result switches to the no-data view after showContent().
                            if (croListAdapter.getData().size() == 0) {
                                statusLayoutManager.showEmptyData(R.drawable.no_data, "暂无试验项目");
                            }
                        }
                    }
                });
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
