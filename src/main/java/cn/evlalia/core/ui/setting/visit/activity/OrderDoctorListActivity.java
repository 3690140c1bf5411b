/*
 * Lists doctors the user can book with, in one of two modes chosen by the ACCEPT_TYPE extra. In
 * "history" mode the caller passes a ready list of doctors as parcelables, and it is shown as is,
 * with no paging. In "new" mode the organization and department ids are read, and doctors are
 * fetched from the server 25 at a time. Pulling to load more raises pageIndex and calls
 * loadDoctors, whose success callback appends to the shared doctors list and then creates the
 * adapter or refreshes it. Tapping a row opens UserSelectOrderTimeActivity for that doctor.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorDetailBean;
import cn.evlalia.core.model.bean.success.GetDoctorDetailBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.visit.adapter.DoctorAdapter;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Describe: 预约医生列表
 */
public class OrderDoctorListActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    /**
     * initData reads the list back only when acceptType equals "history"; with any other value the
     * parcelled list is ignored.
     */
    public static void startWithDoctors(Activity activity,ArrayList<DoctorDetailBean> doctors,String acceptType) {
        Intent i = new Intent(activity, OrderDoctorListActivity.class);
        i.putExtra("ACCEPT_TYPE",acceptType);
        i.putParcelableArrayListExtra("DOCTOR_LIST_INFO_BEAN",doctors);
        activity.startActivity(i);
    }

    /**
     * Used with "new" so that initData fetches doctors for this organization and department; the
     * two ids are sent as orgId and depId.
     */
    public static void startWithOrder(Activity activity, String orderOrganizationId, String departmentId, String acceptType) {
        Intent i = new Intent(activity, OrderDoctorListActivity.class);
        i.putExtra("ACCEPT_TYPE",acceptType);
        i.putExtra("ORDER_ORGANIZATION_ID", orderOrganizationId);
        i.putExtra("ORDER_DEPARTMENT_ID", departmentId);
        activity.startActivity(i);
    }

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_order_doctor_list, null));
        listView = (XListView) findViewById(R.id.xlv_doctor_list);
        emptyLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        acceptType = intent.getStringExtra("ACCEPT_TYPE");
        // If the type is missing or empty, or is anything other than "history" or "new", no
        // adapter is set and nothing is loaded.
        if (!StringUtils.isEmpty(acceptType)) {
            if (acceptType.equals("history")) {
                // This replaces the empty list the field starts with, so the click handler and the
                // adapter both work on the list that was passed in.
                doctors = intent.getParcelableArrayListExtra("DOCTOR_LIST_INFO_BEAN");
                adapter = new DoctorAdapter(this, doctors);
                listView.setAdapter(adapter);
            } else if (acceptType.equals("new")){
                organizationId = intent.getStringExtra("ORDER_ORGANIZATION_ID");
                departmentId = intent.getStringExtra("ORDER_DEPARTMENT_ID");
                loadDoctors();
            }
        }
    }


    @Override
    protected void initTitleBar() {
        hideButton(titleRightLayout);
        setTitleText(getString(R.string.user_select_doctor));
        // Load-more is enabled in both modes, but onLoadMore only requests a page in "new" mode;
        // refresh is disabled and onRefresh does nothing. This relies on listView having been
        // found in initViews.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initListeners() {
        titleLeftLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row position is shifted down by one to get the doctor index, so the first
                // doctor is expected at position 1.
                if (!doctors.isEmpty()) {
                    UserSelectOrderTimeActivity.start(OrderDoctorListActivity.this,doctors.get(position-1));
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
        }
    }

    private XListView listView;
    private EmptyTipLayout emptyLayout;
    private DoctorAdapter adapter;

    /**
     * Starts empty rather than null so that the isEmpty checks in the callbacks and the click
     * handler work before any data arrives; each page is appended to it.
     */
    private ArrayList<DoctorDetailBean> doctors = new ArrayList<>();
    /**
     * Server pages for this list start at 1, so the first request sends pageAt=1.
     */
    private int pageIndex = 1;

    private String organizationId;
    private String departmentId;
    private String acceptType;



    private void loadDoctors() {
        OkHttpManager.get().url(ApiUrls.ORDER_DOCTORS)
                .addParam("orgId", organizationId)
                .addParam("depId", departmentId)
                .addParam("pageAt", String.valueOf(pageIndex))
                .addParam("pageSize", "25")
                .build().execute(new ResultCallBack<GetDoctorDetailBean>(this, GetDoctorDetailBean.class) {

            @Override
            public void onSuccess(GetDoctorDetailBean getDoctorDetailBean, int code) {
                ArrayList<DoctorDetailBean> detailBeen = getDoctorDetailBean.data.getDoctorList();
                // A non-empty page is appended. The adapter is created once, and later pages go
                // through updateData with the same growing list.
                if (!detailBeen.isEmpty()) {
                    doctors.addAll(detailBeen);
                    if (adapter == null) {
                        adapter = new DoctorAdapter(OrderDoctorListActivity.this, doctors);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateData(doctors);
                    }
                    showState(0);
                } else {
                    // An empty page shows the no-data state only when nothing was loaded before.
                    // Otherwise it means the end was passed: for example, page 3 coming back empty
                    // after 50 doctors only shows a toast.
                    if (doctors.isEmpty()) {
                        showState(1);
                    } else {
                        ToastUtils2.show(OrderDoctorListActivity.this, getString(R.string.no_more_data));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(OrderDoctorListActivity.this, msg);
                } else {
                    ToastUtils2.show(OrderDoctorListActivity.this, getString(R.string.exception_request_server));
                }
                // The error state shows only when nothing was loaded yet; a failed later page keeps
                // the list and steps the counter back so it can be requested again.
                if (doctors.isEmpty()) {
                    showState(2);
                }
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

        });
    }

    /**
     * 0：显示列表，1：无数据，2：请求失败
     */
    private void showState(int type) {
        // Cases 1 and 2 both hide the list and show the empty layout, differing only in the
        // content code passed to it. VdsAgent is told of each visibility change next to the actual
        // call.
        switch (type) {
            case 2:
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyLayout.setLayoutContent(1001);
                emptyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                break;
            case 1:
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyLayout.setLayoutContent(1002);
                emptyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                break;
            case 0:
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // In "history" mode, or with any type other than "new", there is no server paging, so the
        // loading footer is just stopped.
        if (!"new".equals(acceptType)) {
            listView.stopLoadMore();
            return;
        }
        // For example, after the first page (pageAt=1) a pull requests pageAt=2. stopLoadMore runs
        // right after the request is sent, not when the response arrives.
        pageIndex++;
        loadDoctors();
        listView.stopLoadMore();
    }
}
