/*
 * Shows the departments of one organization in a grid and opens the doctor list for the department
 * the user taps. initData reads the organization id from the intent extra and calls
 * loadDepartments. The success callback fills the departments field and sets the grid's adapter.
 * Tapping a cell passes the organization id and that department's id to OrderDoctorListActivity in
 * "new" mode, which then loads that department's doctors from the server.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OrderDepartmentBean;
import cn.evlalia.core.model.bean.success.GetOrderDepartmentBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.visit.adapter.DepartmentAdapter;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Describe: 选择技术科室界面
 */
public class ChooseTechnicalOfficesActivity extends BaseActivity2 {

    /**
     * The extra key written here is the same key initData reads back, so the two must be changed
     * together.
     */
    public static void start(Activity activity, String orderOrganizationId) {
        Intent i  = new Intent(activity, ChooseTechnicalOfficesActivity.class);
        i.putExtra("ORDER_ORGANIZATION_ID",orderOrganizationId);
        activity.startActivity(i);
    }


    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_choose_technical_offices, null));
        officeGrid = (GridView) findViewById(R.id.gv_office_name);
    }


    @Override
    protected void initData() {
        // Read before loadDepartments runs, because loadDepartments sends it as the orgId
        // parameter; the grid's click handler also reuses it.
        orderOrganizationId = getIntent().getStringExtra("ORDER_ORGANIZATION_ID");
        loadDepartments();
    }

    @Override
    protected void initTitleBar() {
        hideButton(titleRightLayout);
        titleText.setText(getString(R.string.user_select_technical_office));
    }

    @Override
    protected void initListeners() {
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        officeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // departments stays null until the first successful response, so taps before then
                // do nothing. The grid position is used directly as the list index because the
                // adapter is built on this same list.
                if (departments != null && !departments.isEmpty()) {
                    OrderDoctorListActivity.startWithOrder(ChooseTechnicalOfficesActivity.this,orderOrganizationId,departments.get(position).getId(), "new");
                }
            }
        });

    }


    private GridView officeGrid;
    private DepartmentAdapter adapter;
    /**
     * Null until loadDepartments succeeds; after that, the adapter and the item click handler both
     * use this list.
     */
    private List<OrderDepartmentBean> departments;
    private String orderOrganizationId;


    /**
     * 获取技术科室
     */
    private void loadDepartments() {
        OkHttpManager.get().url(ApiUrls.ORDER_DEPARTMENTS)
                .addParam("orgId", orderOrganizationId)
                .build().execute(new ResultCallBack<GetOrderDepartmentBean>(this, GetOrderDepartmentBean.class) {

            @Override
            public void onSuccess(GetOrderDepartmentBean getOrderDepartmentBean, int code) {
                // Each success replaces the list and builds a new adapter rather than updating an
                // existing one.
                departments = getOrderDepartmentBean.data.getDepartments();
                adapter = new DepartmentAdapter(ChooseTechnicalOfficesActivity.this, departments);
                officeGrid.setAdapter(adapter);
            }

            @Override
            public void onFailure(String msg) {
                // When the callback gives no message, a generic server-error string is shown
                // instead; the grid is left as it was.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(ChooseTechnicalOfficesActivity.this, msg);
                } else {
                    ToastUtils2.show(ChooseTechnicalOfficesActivity.this, getString(R.string.exception_request_server));
                }
            }

        });
    }
}
