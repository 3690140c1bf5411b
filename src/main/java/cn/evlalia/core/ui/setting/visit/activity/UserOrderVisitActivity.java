/*
 * Shows the user's current appointments (history=false) in a paged list and offers a way to book a
 * new one. The list loads from page 0 when the screen opens, and again whenever a
 * RefreshOrderEvent is posted; this is why the activity registers with the default EventBus in
 * initViews and unregisters in onDestroy. Load-more pulls raise pageIndex and append the next 25
 * records. loadAppointments remembers which page each request was for, so a failure only rolls
 * back the page that request advanced. The send button opens a dialog that leads either to the
 * user's own doctors or to choosing a hospital, and the title's right button opens the history
 * screen.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorDetailBean;
import cn.evlalia.core.model.bean.OrderAppointmentBean;
import cn.evlalia.core.model.bean.success.GetDoctorDetailBean;
import cn.evlalia.core.model.bean.success.GetOrderAppointmentBean;
import cn.evlalia.core.model.event.RefreshOrderEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.visit.adapter.AppointmentAdapter;
import cn.evlalia.core.ui.setting.visit.dialog.SelectVisitDoctorServiceView;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 用户预约转诊界面
 */
public class UserOrderVisitActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, UserOrderVisitActivity.class));
    }

    private XListView listView;
    private TextView sendVisitButton;
    private EmptyTipLayout emptyLayout;
    private AppointmentAdapter adapter;

    /**
     * The adapter is given this same list and is later refreshed through updateData.
     */
    private List<OrderAppointmentBean> appointments = new ArrayList<>();
    /**
     * Server pages for this list start at 0, unlike the doctor list. Refresh events reset it to 0
     * and onLoadMore advances it.
     */
    private int pageIndex = 0;

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; events posted while the activity exists
        // are delivered on the main thread.
        EventBus.getDefault().register(this);

        addView(View.inflate(this, R.layout.activity_user_order_visit, null));
        listView = (XListView) findViewById(R.id.lv_user_book_hospital_list);
        emptyLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        sendVisitButton = (TextView) findViewById(R.id.tv_user_send_visit);
    }

    @Override
    protected void initData() {
        loadAppointments(true);
    }

    /**
     * 接收 RefreshOrderEvent 事件，从第一页重新加载预约记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RefreshOrderEvent event){
        // Reset before loading with clear=true, so the first page replaces what was shown instead
        // of being appended. Clearing happens in the success callback, so the old records stay on
        // screen until the response arrives.
        pageIndex = 0;
        loadAppointments(true);
    }

    @Override
    protected void initTitleBar() {
        // Only the right image is hidden; the right layout stays as a text button that opens the
        // history screen.
        hideButton(titleRightImage);
        titleText.setText(getString(R.string.user_my_book_visit));
        titleRightText.setText(getString(R.string.medicine_history));
    }

    @Override
    protected void initListeners() {
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        sendVisitButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            // 历史预约转诊记录
            case R.id.rl_title_right:
                UserOrderVisitHistoryActivity.start(UserOrderVisitActivity.this);
                break;
            // 预约转诊
            case R.id.tv_user_send_visit:
                showDoctorServiceDialog();
                break;
        }
    }

    private void showDoctorServiceDialog() {
        // The dialog is not cancelable, so it closes only through the view's onClose or
        // onServiceSelected callbacks, each of which dismisses it.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);

        SelectVisitDoctorServiceView dv = new SelectVisitDoctorServiceView(this);
        dv.setListener(new SelectVisitDoctorServiceView.DoctorServiceListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
            @Override
            public void onServiceSelected(String type) {
                dialog.dismiss();
                // Any other type string just closes the dialog.
                if (type.equals("ORDER_OWN_DOCTOR")) {
                    loadOwnDoctors();
                } else if (type.equals("ORDER_OTHER_DOCTOR")) {
                    UserSelectVisitHospitalActivity.start(UserOrderVisitActivity.this);
                }
            }
        });
        // The custom view is set after show(), so it replaces the content that the AlertDialog
        // sets up when first shown.
        dialog.getWindow().setContentView(dv.getView());
        DialogUtils.setDialogWindow(dialog, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_300), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    private void loadOwnDoctors() {
        OkHttpManager.get().url(ApiUrls.OWN_DOCTORS).build().execute(new ResultCallBack<GetDoctorDetailBean>(this, GetDoctorDetailBean.class) {

            @Override
            public void onSuccess(GetDoctorDetailBean getDoctorDetailBean, int code) {
                ArrayList<DoctorDetailBean> doctorDetailBeen = getDoctorDetailBean.data.getDoctorList();
                // One doctor skips the list and goes straight to choosing a time. Several doctors
                // open the doctor list in "history" mode, which shows them without paging. An
                // empty result does nothing.
                if (!doctorDetailBeen.isEmpty()) {
                    if (doctorDetailBeen.size() == 1) {
                        UserSelectOrderTimeActivity.start(UserOrderVisitActivity.this, doctorDetailBeen.get(0));
                    } else {
                        OrderDoctorListActivity.startWithDoctors(UserOrderVisitActivity.this, doctorDetailBeen, "history");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(UserOrderVisitActivity.this, msg);
                } else {
                    ToastUtils2.show(UserOrderVisitActivity.this, getString(R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * 获取用户已预约转诊记录
     *
     * @param clear 是否先清空已加载的记录
     */
    private void loadAppointments(final boolean clear) {
        // Saved so that onFailure can tell whether pageIndex has moved since this request was
        // sent.
        final int requestedPage = pageIndex;
        OkHttpManager.get().url(ApiUrls.ORDER_APPOINTMENTS)
                .addParam("history", "false")
                .addParam("pageAt", String.valueOf(pageIndex))
                .addParam("pageSize", "25")
                .build().execute(new ResultCallBack<GetOrderAppointmentBean>(this, GetOrderAppointmentBean.class) {

            @Override
            public void onSuccess(GetOrderAppointmentBean getOrderAppointmentBean, int code) {
                List<OrderAppointmentBean> serverData = getOrderAppointmentBean.data.getAppointments();
                // Only first-page loads pass clear=true. The list is emptied only once a
                // successful response arrives, so a failed refresh keeps the old records.
                if (clear) {
                    appointments.clear();
                }
                if (!serverData.isEmpty()) {
                    appointments.addAll(serverData);
                    if (adapter == null) {
                        adapter = new AppointmentAdapter(UserOrderVisitActivity.this,appointments,"new");
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateData(appointments,"new");
                    }
                    showState(0);
                } else {
                    // After a clear, an empty first page gives the no-data state; an empty later
                    // page keeps the list and only shows a toast.
                    if (appointments.isEmpty()) {
                        showState(1);
                    } else {
                        ToastUtils2.show(UserOrderVisitActivity.this, getString(R.string.no_more_data));
                    }
                }
            }

            // Failure shows a toast and steps a failed load-more's page back; the list or empty
            // state stays as it was.
            @Override
            public void onFailure(String msg) {
                // Example: pageIndex is 2, a pull raises it to 3, and the request fails. pageIndex
                // still equals requestedPage 3, so it drops back to 2 and the next pull asks for
                // page 3 again. If a refresh event has set it to 0 in the meantime, the values
                // differ and it is left alone; refresh loads never step back.
                if (!clear && pageIndex == requestedPage && pageIndex > 0) {
                    pageIndex--;
                }
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(UserOrderVisitActivity.this, msg);
                } else {
                    ToastUtils2.show(UserOrderVisitActivity.this, getString(R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * 0：显示列表，1：无数据，2：请求失败
     */
    private void showState(int type) {
        // Cases 1 and 2 both hide the list and show the empty layout, differing only in the
        // content code given to it.
        switch (type) {
            case 0:
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                break;
            case 1:
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyLayout.setLayoutContent(1002);
                emptyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyLayout.setLayoutContent(1001);
                emptyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request and stepped back if that request fails. Otherwise the page
        // number only goes back to 0 through a refresh event.
        pageIndex++;
        loadAppointments(false);
        // Called right after the request is sent, so the footer stops without waiting for the
        // response.
        listView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Unregisters after the base class teardown, so no further refresh events reach this
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
