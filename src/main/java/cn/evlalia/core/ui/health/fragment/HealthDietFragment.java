/*
 * Shows the diet section. lazyLoad fires two independent requests: one for the BMR value, which
 * showBmr displays, and one for the diet list, which loadDiet passes to HealthDietAdapter. Both
 * responses are parsed with Gson, and any exception while parsing or reading them shows a server
 * error toast. The fragment registers with EventBus when its view is created and unregisters when
 * the view is destroyed. While registered, a HealthRecord of type 2 marks the host
 * LifeRateActivity as having a new result and reloads the list.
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
import cn.evlalia.core.model.bean.success.BMRResponseBean;
import cn.evlalia.core.model.bean.success.SucHealthDietBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.FullyLinearLayoutManager;
import cn.evlalia.core.ui.health.activity.LifeRateActivity;
import cn.evlalia.core.ui.health.adapter.HealthDietAdapter;
import cn.evlalia.core.ui.health.widget.FlowLayout;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc：饮食
 */
public class HealthDietFragment extends BaseLazyLoadFragment {

    /**
     * Host activity from onCreateView; used for the layout manager, the request callbacks and
     * opening the detail screen.
     */
    private Context context;
    private Unbinder unbinder;


    @BindView(R.id.tv_update_click)
    TextView mTvUpdateClick;
    @BindView(R.id.tv_diet_time)
    TextView mTvDietTime;
    @BindView(R.id.diet_tag_fl)
    FlowLayout mFlDietTag;
    @BindView(R.id.tv_replace_rate)
    TextView mTvReplaceRate;
    @BindView(R.id.tv_replace_rate_unit)
    TextView mTvReplaceRateUnit;
    @BindView(R.id.rv_diet)
    RecyclerView rvDiet;
    private HealthDietAdapter adapter;


    /**
     * Handed to the adapter when it is created; later data reaches the adapter through setNewData.
     */
    private List<SucHealthDietBean.DataBean.DietBean> dietList = new ArrayList<>();
    private String separator;

    public HealthDietFragment() {
        separator = " | ";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        //向 EventBus 注册订阅者
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_health_diet, container, false);
        unbinder = ButterKnife.bind(this, view);
        AutoLayoutHelper.auto(view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        adapter = new HealthDietAdapter(dietList);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        rvDiet.setLayoutManager(layoutManager);
        rvDiet.setNestedScrollingEnabled(false);
        rvDiet.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // The BMR and diet requests are not ordered against each other, so either response may
        // arrive first.
        OkHttpManager.newRequest().url(ApiUrls.bmr).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    // An empty body makes Gson return null, and the exception that follows is
                    // caught below and shown as a server error.
                    BMRResponseBean bmrResponseBean = gson.fromJson(response, BMRResponseBean.class);
                    BMRResponseBean.BMRBean data = bmrResponseBean.data;
                    showBmr(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showToast(mContext, R.string.exception_request_server);
                }
            }
        });

        loadDiet();
    }

    private void loadDiet() {
        OkHttpManager.newRequest().url(ApiUrls.dietList).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    SucHealthDietBean sucHealthDietBean = gson.fromJson(response, SucHealthDietBean.class);
                    // An unsuccessful body leaves the list unchanged and shows no message.
                    if (sucHealthDietBean.isSuccess()) {
                        adapter.setNewData(sucHealthDietBean.data.getDiet());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showToast(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onError(int id, String errorMsg) {
                // Network errors show their message after the base handling; the BMR request
                // relies on the base handling alone.
                super.onError(id, errorMsg);
                ToastUtils2.showToast(mContext, errorMsg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // 对订阅者进行取消注册
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_update_click)
    public void onDietUpdateClick() {
        // Opens the diet detail screen with the detail URL, its title and the USER_DIET key.
        LifeCollectActivity.start(context, ApiUrls.dietDetail, getString(R.string.health_diet_detail), "USER_DIET");
    }

    // 收到类型为 2 的记录事件时重新加载饮食列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthRecord healthRecord) {
        // Other record types are ignored; the cast requires the host to be LifeRateActivity, and
        // hasNewResult is set before the list reloads.
        if (healthRecord.type == 2) {
            ((LifeRateActivity) getActivity()).hasNewResult = true;
            loadDiet();
        }
    }


    private void showBmr(BMRResponseBean.BMRBean bmr) {
        // A null bean or an empty BMR string shows the empty-data text in gray and hides the unit;
        // otherwise the text, for example 1350, is shown in the low-state color with its unit
        // visible.
        if (bmr == null || TextUtils.isEmpty(bmr.BMR)) {
            mTvReplaceRate.setText(R.string.health_empty_data);
            mTvReplaceRate.setTextColor(getResources().getColor(R.color.primary_text_gray_99));
            mTvReplaceRateUnit.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTvReplaceRateUnit, View.GONE);
        } else {
            mTvReplaceRate.setText(bmr.BMR);
            mTvReplaceRate.setTextColor(getResources().getColor(R.color.health_state_low_new));
            mTvReplaceRateUnit.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvReplaceRateUnit, View.VISIBLE);
        }
    }
}
