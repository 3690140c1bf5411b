/*
 * Lists doctors related to the doctor passed in the intent, one page of 25 at a time, as either
 * the upper or the lower doctors depending on the access type. initData reads the extras and
 * requests the first page. onLoadMore advances pageNo and requests the next page. Every successful
 * page is appended to doctors, which the adapter displays, and the loading flag makes extra
 * load-more calls return at once while a request is pending. Tapping a doctor opens
 * MedicDoctorTeamActivity with that doctor's details and closes this list.
 */
package cn.evlalia.core.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.success.SucGetDoctorListBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.home.adapter.DoctorListAdapter;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BindDoctorListActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    private TextView titleView;
    private RelativeLayout titleRightLayout;
    private XListView doctorListView;
    private EmptyTipLayout emptyTipLayout;

    /**
     * Its id and organization id are sent with every list request, and it is forwarded to the next
     * screen.
     */
    private DoctorInfoBean doctorInfo;
    private DoctorListAdapter doctorAdapter;
    /**
     * Holds every page loaded so far; the adapter is given this same list.
     */
    private List<DoctorInfoBean> doctors = new ArrayList<>();
    /**
     * Sent as pageAt. It starts at 1, is advanced before each load-more request and stepped back
     * when that request fails.
     */
    private int pageNo = 1;
    // true while a list request is pending
    private boolean loading;
    // UPPER 查询上级医生, LOWER 查询下级医生
    private String accessType;

    /**
     * initData reads these extras back under the same keys. setupViews and the empty-list toast
     * expect "UPPER" or "LOWER" as the access type.
     */
    public static void start(Activity context, DoctorInfoBean doctorBean, String accessType) {
        Intent starter = new Intent(context, BindDoctorListActivity.class);
        starter.putExtra("DOCTOR_INFO_BEAN", doctorBean);
        starter.putExtra("ACCESS_TYPE", accessType);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bind_doctor_list);

        titleView = findViewById(R.id.tv_title_view);
        titleRightLayout = findViewById(R.id.rl_title_right);
        doctorListView = findViewById(R.id.xlv_doctor_list);
        emptyTipLayout = findViewById(R.id.empty_data_page);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        doctorInfo = intent.getParcelableExtra("DOCTOR_INFO_BEAN");
        accessType = intent.getStringExtra("ACCESS_TYPE");
        // The first request uses pageNo 1.
        loadDoctorList();
    }

    @Override
    protected void setupViews() {
        // accessType must already have been read from the intent; any value other than UPPER or
        // LOWER leaves the title unchanged.
        if (accessType.equals("UPPER")) {
            titleView.setText(getString(R.string.select_higher_doctor));
        } else if (accessType.equals("LOWER")) {
            titleView.setText(getString(R.string.select_lower_doctor));
        }

        // 开启触底加载更多的功能
        doctorListView.setPullLoadEnable(true);
        // 关闭下拉刷新的功能
        doctorListView.setPullRefreshEnable(false);
        // 设置回调
        doctorListView.setXListViewListener(this);
    }

    @Override
    protected void initListener() {
        titleRightLayout.setOnClickListener(this);
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row position is reduced by one before indexing doctors, so row 1 maps to
                // doctors.get(0).
                if (!doctors.isEmpty()) {
                    DoctorInfoBean bean = doctors.get(position - 1);
                    Intent intent = new Intent(BindDoctorListActivity.this, MedicDoctorTeamActivity.class);
                    intent.putExtra("url", ApiUrls.doctorTeamUrl);
                    intent.putExtra("ACCESS_TYPE", accessType);
                    intent.putExtra("title", getString(R.string.user_select_doctor));
                    intent.putExtra("DOCTOR_ID", bean.getId());
                    intent.putExtra("DOCTOR_NAME", bean.getName());
                    intent.putExtra("DOCTOR_AVATAR", bean.getAvatar());
                    intent.putExtra("DOCTOR_HOSPITAL", bean.getHospitalName());
                    intent.putExtra("DOCTOR_INFO_BEAN", doctorInfo);
                    intent.putExtra("DOCTOR_ORGANIZATION_ID", bean.getOrgId());
                    MedicDoctorTeamActivity.startWithAccessToken(BindDoctorListActivity.this, intent);
                    // The list closes after the next screen is launched, so going back does not
                    // return here.
                    finish();
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The right-hand title button only closes the screen.
        if (v.getId() == R.id.rl_title_right) {
            finish();
        }
    }

    /**
     * 加载数据
     */
    private void loadDoctorList() {
        // Set before the request is sent; both callbacks clear it.
        loading = true;
        OkHttpManager.request().url(ApiUrls.doctorListUrl)
                .addParam("doctorId", doctorInfo.getId())
                .addParam("organizationId", doctorInfo.getOrgId())
                .addParam("category", accessType)
                .addParam("pageAt", String.valueOf(pageNo))
                .addParam("pageSize", "25")
                .build().execute(new ResultCallBack<SucGetDoctorListBean>(BindDoctorListActivity.this, SucGetDoctorListBean.class) {

            @Override
            public void onSuccess(SucGetDoctorListBean object, int id) {
                loading = false;
                SucGetDoctorListBean.DoctorListInfoBean listInfoBean = object.data;
                List<DoctorInfoBean> list = listInfoBean.getDoctor();
                // A non-empty page is appended. The adapter is created on the first page and only
                // given the grown list afterwards.
                if (!list.isEmpty()) {
                    doctors.addAll(list);
                    if (doctorAdapter == null) {
                        doctorAdapter = new DoctorListAdapter(BindDoctorListActivity.this, doctors);
                        doctorListView.setAdapter(doctorAdapter);
                    } else {
                        doctorAdapter.setData(doctors);
                    }
                    showContentState(0);
                } else if (doctors.isEmpty()) {
                    // 医生列表为空
                    if (accessType.equals("UPPER")) {
                        ToastUtils2.show(BindDoctorListActivity.this, getString(R.string.confirm_select_no_doctor,
                                getString(R.string.home_higher_doctor)));
                    } else if (accessType.equals("LOWER")) {
                        ToastUtils2.show(BindDoctorListActivity.this, getString(R.string.confirm_select_no_doctor,
                                getString(R.string.home_lower_doctor)));
                    }
                    showContentState(1);
                } else if (list.isEmpty()) {
                    ToastUtils2.show(BindDoctorListActivity.this, getString(R.string.no_more_data));
                }
            }

            @Override
            public void onFailure(String e) {
                // If nothing has loaded yet, the error state is shown. Otherwise pageNo is stepped
                // back so the next load-more asks for the same page: if page 3 fails, pageNo
                // returns to 2 and the next onLoadMore sends 3 again.
                loading = false;
                if (!StringUtils.isEmpty(e)) {
                    ToastUtils2.show(BindDoctorListActivity.this, e);
                } else {
                    ToastUtils2.show(BindDoctorListActivity.this, getString(R.string.exception_request_server));
                }
                if (doctors.isEmpty()) {
                    showContentState(2);
                } else {
                    pageNo--;
                }
            }
        });
    }

    /**
     * 显示页面状态类型
     *
     * @param state 0:内容  1:无数据  2:错误或者异常提示
     */
    private void showContentState(int state) {
        // Any value other than 0, 1 or 2 changes nothing.
        switch (state) {
            case 0:
                doctorListView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(doctorListView, View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.GONE);
                break;
            case 1:
                doctorListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doctorListView, View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
            case 2:
                doctorListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doctorListView, View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // While a request is pending, the footer is only stopped and pageNo is not advanced.
        if (loading) {
            doctorListView.stopLoadMore();
            return;
        }
        // pageNo goes from 1 to 2 on the first load-more. The footer is stopped right after the
        // request is sent, because the request is asynchronous.
        pageNo++;
        loadDoctorList();
        doctorListView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
