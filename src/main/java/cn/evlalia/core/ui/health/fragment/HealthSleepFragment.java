/*
 * Shows the user's sleep result in the life-rate screen. The first lazy load fetches the sleep
 * record list from the server, fills the RecyclerView through HealthSleepAdapter and colors a
 * rating line from the first record's sleep habit. A HealthRecord event of type 3 flags the host
 * activity as having new results and fetches again, and the update link opens the sleep detail
 * page. Views are bound and the EventBus subscription is made in onCreateView, and both are
 * released in onDestroyView, which is why the network callback checks for unbound views first.
 */
package cn.evlalia.core.ui.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.evlalia.core.model.bean.success.SucHealthSleepBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.FullyLinearLayoutManager;
import cn.evlalia.core.ui.health.activity.LifeRateActivity;
import cn.evlalia.core.ui.health.adapter.HealthSleepAdapter;
import cn.evlalia.core.ui.health.widget.FlowLayout;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生活率体征测量 睡眠检测
 */
public class HealthSleepFragment extends BaseLazyLoadFragment {

    @BindView(R.id.tv_replace_rate)
    TextView mTvSleepInfo;

    @BindView(R.id.tv_sleep_last_record)
    TextView mTvSleepDate;

    @BindView(R.id.tv_update_click)
    TextView mTvUpdateClick;

    @BindView(R.id.sleep_tag_fl)
    FlowLayout mFlSleepTag;

    @BindView(R.id.rv_sleep)
    RecyclerView rvSleep;

    private Context context;
    /**
     * The adapter starts with this empty list; server data reaches it through setNewData, and
     * nothing here adds to the list itself.
     */
    private List<SucHealthSleepBean.DataBean.SleepBean> sleepList = new ArrayList<>();
    private HealthSleepAdapter sleepAdapter;
    private String separator = " | ";
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Paired with unregister in onDestroyView; registering again without that would make
        // EventBus throw.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_health_sleep, container, false);
        unbinder = ButterKnife.bind(this, view);
        AutoLayoutHelper.autoSize(view);
        // Must follow bind, since setupRecyclerView uses the bound rvSleep.
        setupRecyclerView();

        return view;
    }

    private void setupRecyclerView() {
        sleepAdapter = new HealthSleepAdapter(sleepList);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        rvSleep.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list does not scroll separately from the page that holds
        // it.
        rvSleep.setNestedScrollingEnabled(false);

        rvSleep.setAdapter(sleepAdapter);

    }

    @Override
    protected void lazyLoad() {
        loadSleepData();
    }

    private void loadSleepData() {
        OkHttpManager.getInstance()
                .url(ApiUrls.SLEEP_DATA_URL)
                .build().enqueue(new CommonStringCallBack(context) {

            @Override
            public void onSuccess( String entity, int id) {
                // The page was left before the answer came: its views are unbound.
                if (mTvSleepInfo == null) {
                    return;
                }
                try {
                    SucHealthSleepBean sleepBean = new Gson().fromJson(entity, SucHealthSleepBean.class);
                    // Only a successful response changes the screen; a parse error or a missing
                    // data field ends in the catch and shows the server-error toast.
                    if (sleepBean.isSuccess()) {
                        // The rating comes from the first record only; with a null or empty list
                        // the rating text keeps what it showed before, while the adapter still
                        // receives the list.
                        if (sleepBean.data.getSleep() != null && sleepBean.data.getSleep().size() > 0) {
                            showSleepHabit(sleepBean.data.getSleep().get(0).getSleepHabit());
                        }

                        sleepAdapter.setNewData(sleepBean.data.getSleep());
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthRecord event) {
        // Only type 3 is handled here; the sport fragment reacts to type 1.
        if (event.type == 3) {
            ((LifeRateActivity) getActivity()).hasNewResult = true;
            loadSleepData();
        }
    }


    private void showSleepHabit(SucHealthSleepBean.DataBean.SleepBean.SleepHabitBean sleepHabit) {
        // A null habit or an empty condition string shows the empty-data text in gray.
        if (sleepHabit == null || TextUtils.isEmpty(sleepHabit.getSleepCondition())) {
            mTvSleepInfo.setText(R.string.health_empty_data);
            mTvSleepInfo.setTextColor(getResources().getColor(R.color.primary_text_gray_99));
        } else {
            showSleepCondition(sleepHabit.getSleepCondition());
        }
    }

    private void showSleepCondition(String sleepCondition) {
        String condition = "";
        int conditionColor = getResources().getColor(R.color.primary_text_gray_99);
        // For example "GOOD" gives 优 in the good color and "UN_QUALIFIED" gives 差 in the bad
        // color; a value not listed leaves the text empty in gray.
        switch (sleepCondition) {
            case "COMMONLY":
                condition = "良好";
                conditionColor = getResources().getColor(R.color.health_sleep_common);
                break;
            case "GOOD":
                condition = "优";
                conditionColor = getResources().getColor(R.color.health_sleep_good);
                break;
            case "UN_QUALIFIED":
                condition = "差";
                conditionColor = getResources().getColor(R.color.health_sleep_bad);
                break;
        }
        mTvSleepInfo.setText(condition);
        mTvSleepInfo.setTextColor(conditionColor);
    }

    @OnClick(R.id.tv_update_click)
    public void onDietUpdateClick() {
        // Opens the collection page with the sleep detail address, its title and the USER_SLEEP
        // key.
        LifeCollectActivity.start(context, ApiUrls.SLEEP_DETAIL_URL, getString(R.string.health_sleep_detail), "USER_SLEEP");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields, which the null check in onSuccess relies on; unregistering
        // stops HealthRecord events from reaching a fragment without views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
