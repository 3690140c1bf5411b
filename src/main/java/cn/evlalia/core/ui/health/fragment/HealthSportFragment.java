/*
 * Shows the day's step count and the user's sport records in the life-rate screen. onCreateView
 * binds the views, subscribes to EventBus and stores the step count seen at that moment. The first
 * lazy load then shows the current count, registers a receiver for step-change broadcasts and
 * fetches the sport list from the server into HealthSportAdapter. Each step broadcast feeds
 * updateSteps and each HealthRecord event of type 1 refetches the list. onDestroyView releases the
 * views, the subscription and the receiver.
 */
package cn.evlalia.core.ui.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.HealthRecord;
import cn.evlalia.core.model.bean.success.SucHealthSportBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.FullyLinearLayoutManager;
import cn.evlalia.core.ui.health.activity.LifeRateActivity;
import cn.evlalia.core.ui.health.adapter.HealthSportAdapter;
import cn.evlalia.core.ui.health.widget.FlowLayout;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.step.StepCounterUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.allen.library.SuperTextView;
import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生活率体征测量 运动检测
 */
public class HealthSportFragment extends BaseLazyLoadFragment {

    @BindView(R.id.tv_steps_state)
    SuperTextView mTvStepsState;

    @BindView(R.id.tv_rate_last_record)
    TextView mTvRateDate;

    @BindView(R.id.tv_steps_count)
    TextView mTvStepsCount;

    @BindView(R.id.tv_update_click)
    TextView mTvUpdateClick;

    @BindView(R.id.sport_tag_fl)
    FlowLayout mFlSportTag;

    @BindView(R.id.rv_sport)
    RecyclerView rvSport;

    private Context context;
    private List<SucHealthSportBean.DataBean.SportBean> sportList = new ArrayList<>();
    private HealthSportAdapter sportAdapter;
    private Unbinder unbinder;
    /**
     * Step count at view creation, compared against later counts to tell whether steps were added
     * while the page was open; -1 is its value before onCreateView runs.
     */
    private int initialSteps = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_health_sport, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Read after bind and before any lazy load, so later readings are measured against the
        // count when the page opened.
        initialSteps = StepCounterUtils.getStepCount(context);
        AutoLayoutHelper.autoSize(view);
        setupRecyclerView();

        return view;
    }

    private void refreshData() {
        loadSportData();
    }

    private void setupRecyclerView() {
        sportAdapter = new HealthSportAdapter(sportList);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        rvSport.setLayoutManager(layoutManager);
        rvSport.setNestedScrollingEnabled(false);

        rvSport.setAdapter(sportAdapter);

    }

    private void loadSportData() {
        OkHttpManager.getInstance()
                .url(ApiUrls.SPORT_DATA_URL)
                .build()
                .enqueue(new CommonStringCallBack(context) {
                    @Override
                    public void onSuccess(String entity, int id) {
                        LogUtils.log(entity);
                        try {
                            SucHealthSportBean sportBean = new Gson().fromJson(entity, SucHealthSportBean.class);
                            // A successful response only refreshes the list; a parse error or a
                            // missing data field ends in the catch and shows the server-error
                            // toast.
                            if (sportBean.isSuccess()) {
                                sportAdapter.setNewData(sportBean.data.getSport());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast(mContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils2.show(context, msg);
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        // The first count shown comes straight from StepCounterUtils; later updates arrive through
        // stepReceiver.
        updateSteps(StepCounterUtils.getStepCount(context));
        // 注册步数数据广播接收器
        IntentFilter filter = new IntentFilter("com.dysania.smartpedometer.ACTION_STEP_CHANGE");
        // Registered here and not in onCreateView, so onDestroyView may run without a matching
        // registration; that is why the unregister there ignores exceptions.
        context.registerReceiver(stepReceiver, filter);

        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthRecord event) {
        // Only type 1 events refresh the sport list; the sleep page handles type 3.
        if (event.type == 1) {
            ((LifeRateActivity) getActivity()).hasNewResult = true;
            refreshData();
        }
    }

    private void updateSteps(int steps) {
        // Without a step counter the method shows a toast and returns, leaving the count and state
        // views unchanged.
        if (!StepCounterUtils.isStepCounterAvailable(context)) {
            ToastUtils2.show(context, R.string.health_dont_support_pedometer);
            return;
        }
        // Any rise above the opening count flags the host activity as having new results, and the
        // cast requires that activity to be a LifeRateActivity. For example, an opening count of
        // 1200 and a reading of 1250 set the flag.
        if (initialSteps < steps) {
            ((LifeRateActivity) getActivity()).hasNewResult = true;
        }
        mTvStepsCount.setText(String.valueOf(steps));
        // The goal is 8000 steps: 7999 shows the unfinished text in the high-state color, while
        // 8000 or more shows the finished text in the normal-state color.
        if (steps < 8000) {
            mTvStepsState.a(getResources().getString(R.string.health_steps_unfinished));
            setStepsStateColor(getResources().getColor(R.color.health_state_high_new));
        } else {
            mTvStepsState.a(getResources().getString(R.string.health_steps_finished));
            setStepsStateColor(getResources().getColor(R.color.health_state_normal_new));
        }
    }

    private void setStepsStateColor(int stateColor) {
        mTvStepsState.d(stateColor)
                .setShapeStrokeColor(stateColor)
                .useShape();
        // The count text is recolored only once initialSteps holds a stored reading rather than
        // -1.
        if (initialSteps != -1)
            mTvStepsCount.setTextColor(stateColor);
    }

    @OnClick(R.id.tv_update_click)
    public void onSportUpdateClick() {
        LifeCollectActivity.start(context, ApiUrls.SPORT_DETAIL_URL, getString(R.string.health_sport_detail), "USER_SPORT");
    }

    /**
     * Each step-change broadcast rereads the count from StepCounterUtils and does not use the
     * intent's extras, then follows the same update path as the first load.
     */
    BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            int temp = StepCounterUtils.getStepCount(context);
            updateSteps(temp);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

        // unregisterReceiver throws when the receiver was never registered, which happens if the
        // view is destroyed before lazyLoad ran; the exception is ignored for that case.
        try {
            context.unregisterReceiver(stepReceiver);
        } catch (Exception ignored) {
        }
    }
}
