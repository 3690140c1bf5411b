/*
 * Shows a paged list of hospitals from the order-organizations endpoint and opens the department
 * chooser for the one tapped. initData requests page 1, and each load-more gesture advances
 * pageNumber and requests again. Every successful page is appended to the shared organizations
 * list that backs the adapter. The response handler switches the screen between the list and an
 * empty-tip layout through setViewState, where 0 is the list, 1 is no data and 2 is a failed
 * request.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OrderOrganizationBean;
import cn.evlalia.core.model.bean.success.GetOrderOrganizationBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.visit.adapter.VisitHospitalAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class UserSelectVisitHospitalActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    private XListView hospitalList;
    private EmptyTipLayout emptyTipLayout;

    private VisitHospitalAdapter adapter;
    /**
     * Accumulates every page received so far; the adapter is built on this same list, and item
     * clicks index into it.
     */
    private List<OrderOrganizationBean> organizations = new ArrayList<>();
    /**
     * Pages start at 1; the counter steps back only when a later page request fails.
     */
    private int pageNumber = 1;

    /**
     * Launches the screen with no extras, so a new instance starts loading from page 1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserSelectVisitHospitalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        View rootView = View.inflate(this, R.layout.activity_select_visit_hospital, null);
        addView(rootView);
        hospitalList = (XListView) findViewById(R.id.lv_user_book_hospital_list);
        emptyTipLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);
        // Only pull-up paging is enabled and pull-down refresh is off, so the listener set below
        // is reached through onLoadMore.
        hospitalList.setPullLoadEnable(true);
        hospitalList.setPullRefreshEnable(false);
        hospitalList.setXListViewListener(this);

    }

    @Override
    protected void initData() {
        loadHospitals();
    }

    @Override
    protected void initTitle() {
        hideButton(titleRightView);
        setTitleText(getString(R.string.user_select_order_hospital));
    }

    private void loadHospitals() {
        // Requests one page of 20 entries, with pageAt carrying the current pageNumber.
        OkHttpManager.request()
                .url(ApiUrls.ORDER_ORGANIZATIONS)
                .addParam("pageAt", String.valueOf(pageNumber))
                .addParam("pageSize", "20")
                .build()
                .execute(new ResultCallBack(this, GetOrderOrganizationBean.class) {
                    @Override
                    public void onResponse(Object response, int requestCode) {
                        handleOrganizations((GetOrderOrganizationBean) response, requestCode);
                    }

                    public void handleOrganizations(GetOrderOrganizationBean organizationBean, int requestCode) {
                        GetOrderOrganizationBean.GetOrganizationInfoBean infoBean = organizationBean.data;
                        List<OrderOrganizationBean> organizationArr = infoBean.getOrganizations();
                        // A non-empty page is appended, and then the list is made visible. On the
                        // first page the adapter is created; on later pages it is refreshed with
                        // the whole accumulated list.
                        if (!organizationArr.isEmpty()) {
                            organizations.addAll(organizationArr);
                            if (adapter == null) {
                                adapter = new VisitHospitalAdapter(UserSelectVisitHospitalActivity.this, organizations);
                                hospitalList.setAdapter(adapter);
                            } else {
                                adapter.updateData(organizations);
                            }
                            setViewState(0);
                        } else {
                            // An empty page with nothing loaded shows the no-data tip. An empty
                            // page after earlier ones only shows a no-more-data toast, and
                            // pageNumber stays advanced.
                            if (organizations.isEmpty()) {
                                setViewState(1);
                            } else {
                                ToastUtils2.show(UserSelectVisitHospitalActivity.this, getString(R.string.no_more_data));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Shows the server's message when there is one; otherwise a generic
                        // request-failure string is used.
                        if (StringUtils.isEmpty(errorMsg) == false) {
                            ToastUtils2.show(UserSelectVisitHospitalActivity.this, errorMsg);
                        } else {
                            ToastUtils2.show(UserSelectVisitHospitalActivity.this, getString(R.string.exception_request_server));
                        }
                        // The failed tip shows only when nothing was loaded yet; a failed later page
                        // keeps the list and steps the counter back so it can be requested again.
                        if (organizations.isEmpty()) {
                            setViewState(2);
                        }
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                });
    }

    /**
     * Maps 0, 1 and 2 to the list, the no-data tip and the failure tip; any other value changes
     * nothing.
     */
    private void setViewState(int viewState) {
        switch (viewState) {
            case 0:
                hospitalList.setVisibility(View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                break;
            case 1:
                // no data
                hospitalList.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // request failed
                hospitalList.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void bindListeners() {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        hospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns the row position into an index in organizations. The guard
                // ignores taps made before any data has loaded.
                if (!organizations.isEmpty()) {
                    ChooseTechnicalOfficesActivity.start(UserSelectVisitHospitalActivity.this,
                            organizations.get(position - 1).getId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left title view is handled, and it closes the screen; other clicks fall
        // through.
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting, for example from 2 to 3. If page 3 fails, onError
        // steps back to 2, so the next pull asks for 3 again. stopLoadMore runs right after the
        // request is sent, not when the response arrives.
        pageNumber++;
        loadHospitals();
        hospitalList.stopLoadMore();
    }
}
