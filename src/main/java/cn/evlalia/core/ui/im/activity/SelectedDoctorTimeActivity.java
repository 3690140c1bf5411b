/*
 * Shows a doctor's appointment schedule and lets the user pick one open half-day slot before
 * moving on to payment. start passes the doctor bean and order type as extras, initData reads them
 * back, and loadContent uses the doctor id to fetch the schedule, whose list becomes both
 * doctorAppInfoList and the adapter's data. Taps on a row's morning, afternoon or night view
 * record the chosen slot and its day in selectedDailyInfo and selectedAppInfo and enable the
 * confirm button, whose click builds a one-slot copy for ImPayOrderActivity. The screen is
 * registered on EventBus from initView until onDestroy, so an order status event can close it.
 */
package cn.evlalia.core.ui.im.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.DoctorAppInfoListBean;
import cn.evlalia.core.model.bean.success.GetDoctorAppointmentInfoBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.SpaceItemDecoration;
import cn.evlalia.core.ui.im.adapter.SelectedDoctorTimeAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectedDoctorTimeActivity extends BaseActivity2{


    @BindView(R.id.tv_sure)
    TextView tv_select_time;
    @BindView(R.id.rv_selected_time)
    RecyclerView rvSelectedTime;

    private SelectedDoctorTimeAdapter adapter;
    /**
     * Kept as the same list the adapter holds, so a click position indexes the same row; it is
     * replaced wholesale when the schedule arrives.
     */
    private List<DoctorAppInfoListBean> doctorAppInfoList = new ArrayList<>();
    private BindDoctorBean doctorBean;
    /**
     * Null until the user taps an open slot; together with selectedAppInfo it is what the confirm
     * button submits.
     */
    private DoctorAppInfoListBean.DailyInfoBean selectedDailyInfo;
    private DoctorAppInfoListBean selectedAppInfo;
    private String orderType;


    /**
     * The extra keys used here must match the ones initData reads back.
     */
    public static void start(Context context, BindDoctorBean doctorBean,String orderType) {
        Intent intent = new Intent(context,SelectedDoctorTimeActivity.class);
        intent.putExtra("DOCTOR_GOODS_DETAIL_BEAN", doctorBean);
        intent.putExtra("SELECT_ORDER_TYPE",orderType);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.activity_selected_doctor_time, null);
        addView(view);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it the order status subscriber below
        // would never be called.
        EventBus.getDefault().register(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSelectedTime.setLayoutManager(layoutManager);
        rvSelectedTime.addItemDecoration(new SpaceItemDecoration(this, 0, ToastUtils2.dp2px(10f), 0xFFF6F6F6));

    }

    @Override
    protected void initData() {
        orderType = getIntent().getStringExtra("SELECT_ORDER_TYPE");
        doctorBean = getIntent().getParcelableExtra("DOCTOR_GOODS_DETAIL_BEAN");
    }

    @Override
    protected void loadContent() {
        tvTitle.setText(R.string.title_selected_doctor_time);
        titleOptionLayout.setVisibility(View.GONE);
        titleOptionText.setVisibility(View.GONE);

        // The success callback writes into adapter, which is created just below; the list shows no
        // rows until the response replaces the empty list.
        requestAppointmentInfo(doctorBean.getId());

        adapter = new SelectedDoctorTimeAdapter(doctorAppInfoList);
        rvSelectedTime.setAdapter(adapter);


    }

    private void requestAppointmentInfo(String id) {
        OkHttpManager.get()
                .url(ApiUrls.DOCTOR_APPOINTMENT_INFO)
                .addParams("doctorId", id)
                .build()
                .execute(new ResultCallBack(this,GetDoctorAppointmentInfoBean.class){

                    @Override
                    public void onSuccess(Object t, int d) {
                        handleAppointmentInfo((GetDoctorAppointmentInfoBean) t,d);
                    }

                    public void handleAppointmentInfo(GetDoctorAppointmentInfoBean t, int d) {
                        GetDoctorAppointmentInfoBean bean = t;

                        // Replaces the field rather than filling the old list, and hands the same
                        // new list to the adapter so click positions and the displayed rows stay
                        // in step.
                        doctorAppInfoList = bean.data.getAppInfoList();
                        adapter.setNewData(doctorAppInfoList);
                    }

                    @Override
                    public void onError(String s) {
                        // Prefers the server's message; an empty message falls back to the generic
                        // request-failure string.
                        if (!StringUtils.isEmpty(s)){
                            ToastUtils2.showToast(SelectedDoctorTimeActivity.this,s);
                        }else {
                            ToastUtils2.showToast(SelectedDoctorTimeActivity.this, getString(R.string.exception_request_server));
                        }
                    }
                });




    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                DoctorAppInfoListBean bean = doctorAppInfoList.get(position);
                List<DoctorAppInfoListBean.DailyInfoBean> dailyInfo = bean.getDailyInfo();

                // Indexes the day's slots by half-day type; if two slots share a type, the later
                // one in the list wins.
                Map<String, DoctorAppInfoListBean.DailyInfoBean> dailyMap = new HashMap<>();

                for (DoctorAppInfoListBean.DailyInfoBean bean1 : dailyInfo) {
                    dailyMap.put(bean1.getAmpmType(),bean1);
                }
                // All three views apply the same test: the slot must exist, its inwork must be
                // ADMISSIONS and its fullStatus NOT_FULL. For example, a FORENOON slot with
                // ADMISSIONS but a status other than NOT_FULL leaves the previous selection and
                // button state untouched. A passing tap marks the slot in the adapter, enables the
                // confirm button and records both the slot and its day.
                switch (view.getId()){
                    case R.id.tv_morning:
                        if( dailyMap.get("FORENOON") == null) break;
                        if(!dailyMap.get("FORENOON").getInwork().equals("ADMISSIONS")) break;
                        if(dailyMap.get("FORENOON").getFullStatus().equals("NOT_FULL")){
                            selectedDailyInfo = dailyMap.get("FORENOON");
                            SelectedDoctorTimeActivity.this.adapter.select(position, "FORENOON");
                            tv_select_time.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                            tv_select_time.setEnabled(true);
                            selectedAppInfo = doctorAppInfoList.get(position);
                        }
                        break;
                    case R.id.tv_afternoon:
                        if( dailyMap.get("AFTERNOON") == null) break;
                        if(!dailyMap.get("AFTERNOON").getInwork().equals("ADMISSIONS")) break;
                        if(dailyMap.get("AFTERNOON").getFullStatus().equals("NOT_FULL")){
                            SelectedDoctorTimeActivity.this.adapter.select(position, "AFTERNOON");
                            selectedDailyInfo = dailyMap.get("AFTERNOON");
                            tv_select_time.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                            tv_select_time.setEnabled(true);
                            selectedAppInfo = doctorAppInfoList.get(position);
                        }
                        break;
                    case R.id.tv_night:
                        if( dailyMap.get("NIGHT") == null) break;
                        if(!dailyMap.get("NIGHT").getInwork().equals("ADMISSIONS")) break;
                        if(dailyMap.get("NIGHT").getFullStatus().equals("NOT_FULL")){
                            SelectedDoctorTimeActivity.this.adapter.select(position, "NIGHT");
                            selectedDailyInfo = dailyMap.get("NIGHT");
                            tv_select_time.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                            tv_select_time.setEnabled(true);
                            selectedAppInfo = doctorAppInfoList.get(position);
                        }
                        break;
                }
            }
        });

        
    }

    /**
     * Sends only the chosen day and slot: a fresh bean carrying the date, the week and a one-item
     * daily list. It dereferences selectedAppInfo, which only a passing slot tap sets.
     */
    @OnClick(R.id.tv_sure)
    public void onViewClicked() {

        DoctorAppInfoListBean doctorAppInfoListBean = new DoctorAppInfoListBean();
        List<DoctorAppInfoListBean.DailyInfoBean> dailyInfo = new ArrayList<>();
        dailyInfo.add(selectedDailyInfo);
        doctorAppInfoListBean.setDate(selectedAppInfo.getDate());
        doctorAppInfoListBean.setWeek(selectedAppInfo.getWeek());
        doctorAppInfoListBean.setDailyInfo(dailyInfo);

        ImPayOrderActivity.start(SelectedDoctorTimeActivity.this, doctorBean, doctorAppInfoListBean,orderType);
    }

    @Subscribe
    public void onEventMainThread(OrderStatusEvent orderStatusEvent){
        // Only a successful event with status 6 closes the screen; every other event is ignored.
        if (orderStatusEvent.success){
            if (orderStatusEvent.status == 6){

                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
