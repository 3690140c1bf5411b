/*
 * Lists the hospitals available for user booking and opens the booking editor for the one tapped.
 * initLayout registers with EventBus, sets the layout, and looks up the title bar and the
 * XListView. initViews requests the hospital list through OkHttpManager; the callback stores it in
 * hospitals and fills the BookVisitAdapter. The item click listener reads that same hospitals
 * field. Any OrderStatusEvent received before onDestroy unregisters closes the screen.
 */
package cn.evlalia.core.ui.setting.book.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserBookHospitalBean;
import cn.evlalia.core.model.bean.success.SucGetUserBookHospitalBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.book.adapter.BookVisitAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户预约挂号，挂号医院list
 * Function: 预约挂号页面
 */
public class UserBookVisitActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    private BookVisitAdapter adapter;
    private XListView listView;
    private List<UserBookHospitalBean> hospitals;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserBookVisitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void initLayout() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_book_visit);
        // titleLeft and titleRight must be assigned here, because initListeners attaches this
        // activity as their click listener.
        titleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleRight = (RelativeLayout) findViewById(R.id.rl_title_right);
        listView = (XListView) findViewById(R.id.lv_user_book_hospital_list);
        // Both pull gestures are turned off, so the list loads only through loadHospitals. The
        // onRefresh and onLoadMore overrides below are empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initViews() {
        loadHospitals();
    }

    private void loadHospitals() {
        OkHttpManager.get().url(ApiUrls.USER_BOOK_HOSPITAL_LIST).build().execute(new ResultCallBack<SucGetUserBookHospitalBean>(this, SucGetUserBookHospitalBean.class) {
            @Override
            public void onResponse(SucGetUserBookHospitalBean t, int id) {
                handleResponse(t, id);
            }

            public void handleResponse(SucGetUserBookHospitalBean t, int id) {
                // The response's register infos replace the shared hospitals field, which the item
                // click listener indexes into.
                hospitals = t.data.getRegisterInfos();
                // The adapter is created on the first response and reused after that. A repeated
                // load only swaps its data instead of replacing the list view's adapter.
                if (adapter == null) {
                    adapter = new BookVisitAdapter(activityContext, hospitals);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(hospitals);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void initListeners() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps are ignored when the list is empty. Otherwise the position is shifted down
                // by one: tapping the first hospital row (position 1) passes the id of
                // hospitals.get(0) to UserBookVisitEditActivity.
                if (!hospitals.isEmpty()) {
                    // the list view's header takes position 0
                    UserBookVisitEditActivity.start(UserBookVisitActivity.this, hospitals.get(position - 1).getId());
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both title-bar buttons share this handler. The left one closes the screen, and the right
        // one shows an information tip dialog.
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_title_right:
                DialogUtils.showTipDialog(this, getString(R.string.user_book_visit_info_tip_8));
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(OrderStatusEvent event) {
        // The event's contents are not read; its arrival alone finishes the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initLayout. Without it, EventBus would
        // keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
