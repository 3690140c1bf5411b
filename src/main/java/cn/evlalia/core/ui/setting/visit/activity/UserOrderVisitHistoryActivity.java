/*
 * Shows the user's past appointments as a paged list that grows through load-more. initData
 * fetches page 0 from the appointments endpoint with history=true, and each onLoadMore raises
 * pageIndex and fetches the next page of 25. Rows pile up in the appointments field; the adapter
 * is built on it once and is handed the same list again through setData on later pages.
 * updateViewState switches between the list and the empty-tip layout, and onError steps pageIndex
 * back so the failed page is requested again.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OrderAppointmentBean;
import cn.evlalia.core.model.bean.success.GetOrderAppointmentBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.visit.adapter.AppointmentAdapter;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约历史Activity
 */

public class UserOrderVisitHistoryActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    private XListView listView;
    private EmptyTipLayout emptyTipLayout;

    private AppointmentAdapter adapter;
    /**
     * Every non-empty page is appended here in arrival order, and the adapter is given this same
     * list object.
     */
    private List<OrderAppointmentBean> appointments = new ArrayList<>();

    /**
     * Zero-based page number sent as pageAt; onLoadMore raises it and onError lowers it again, but
     * never below 0.
     */
    private int pageIndex = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserOrderVisitHistoryActivity.class));
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_user_order_visit, null));
        // The send-visit button from the shared layout is hidden on this screen.
        TextView tvUserSendVisit = (TextView) findViewById(R.id.tv_user_send_visit);
        tvUserSendVisit.setVisibility(View.GONE);
        // Each setVisibility in this class is followed by the matching
        // VdsAgent.onSetViewVisibility call with the same view and value.
        VdsAgent.onSetViewVisibility(tvUserSendVisit, View.GONE);
        listView = (XListView) findViewById(R.id.lv_user_book_hospital_list);
        emptyTipLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);

        // Only load-more is enabled; pull-to-refresh is off, which is why onRefresh can stay
        // empty.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        loadHistory();
    }

    private void loadHistory() {
        // The request is only issued here; the list and views are touched in the callbacks below,
        // once the response arrives.
        OkHttpManager.get()
                .url(ApiUrls.APPOINTMENTS)
                .addParams("history", "true")
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", "25")
                .build()
                .execute(new ResultCallBack(this, GetOrderAppointmentBean.class) {
                    @Override
                    public void onSuccess(Object o, int id) {
                        GetOrderAppointmentBean bean = (GetOrderAppointmentBean) o;
                        // This local list shadows the field of the same name, so the field is
                        // reached through UserOrderVisitHistoryActivity.this.
                        List<OrderAppointmentBean> appointments = bean.data.getAppointments();
                        if (!appointments.isEmpty()) {
                            UserOrderVisitHistoryActivity.this.appointments.addAll
                                    (appointments);
                            // The adapter is created on the first non-empty page and reused
                            // afterwards; later pages pass the grown list back through setData.
                            if (UserOrderVisitHistoryActivity.this.adapter == null) {
                                UserOrderVisitHistoryActivity.this.adapter = new
                                        AppointmentAdapter(UserOrderVisitHistoryActivity.this,
                                        UserOrderVisitHistoryActivity.this.appointments, "history");
                                listView.setAdapter(adapter);
                            } else {
                                UserOrderVisitHistoryActivity.this.adapter.setData(UserOrderVisitHistoryActivity
                                        .this.appointments, "history");
                            }
                            updateViewState(0);
                        } else { // 第一次无数据,显示没有历史预约
                            // An empty page means "no history" when nothing was loaded before
                            // (empty tip, type 1), and "end of list" otherwise (toast only).
                            // Example: page 0 empty gives the tip; page 3 empty after 75 rows
                            // gives the toast.
                            if (UserOrderVisitHistoryActivity.this.appointments.isEmpty())
                                updateViewState(1);
                            else
                                ToastUtils2.show(UserOrderVisitHistoryActivity.this, getString(R.string.no_more_data));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The failed page is requested again on the next load-more.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        // The server's message is shown when StringUtils.isEmpty rejects it as
                        // non-empty; otherwise the generic request-error string is used.
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(UserOrderVisitHistoryActivity.this, error);
                        } else {
                            ToastUtils2.show(UserOrderVisitHistoryActivity.this, getString(R
                                    .string.exception_request_server));
                        }
                    }
                });
    }

    /**
     * Type 0 shows the list, types 1 and 2 hide it and show the empty tip with layout content 1002
     * or 1001; any other value changes nothing.
     */
    private void updateViewState(int type) {
        switch (type) {
            case 0: // 有预约数据
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.GONE);
                break;
            case 1: // 没有历史就诊单数据
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
            case 2: // 没有预约数据
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        hideButton(titleRightButton);
        titleView.setText(getString(R.string.user_my_book_visit_history));
    }

    @Override
    protected void initListener() {
        titleLeftLayout.setOnClickListener(this);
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

    /**
     * Never reached by a pull, since initView disables pull-to-refresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the call so loadHistory sends the next page;
        // stopLoadMore runs right after the request is issued, not from its callback.
        pageIndex++;
        loadHistory();
        listView.stopLoadMore();
    }

}
