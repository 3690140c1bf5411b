/*
 * Fetches the health index from the server once the base lazy-load hook fires, then shows the
 * first inspection's measurement date above a list of all returned inspections, or an empty or
 * error tip instead. The request runs in lazyLoad, and the reload button in the tip calls it
 * again. The callback parses the JSON with Gson and ends in setViewState, which switches between
 * the data panel and the tip layout. Views are bound in onCreateView and cleared in onDestroyView,
 * and a response can arrive after that, so both callbacks check a bound view for null before
 * touching any.
 */
package cn.evlalia.core.ui.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.HealthIndexDetailBean;
import cn.evlalia.core.model.bean.success.HealthIndexResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.health.adapter.UricAcidAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;
import com.example.autolayoutlib.utils.AutoLayoutHelper;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * 尿酸
 */
public class UricAcidFragment extends BaseLazyLoadFragment{
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind, so every bound
     * field is null once the view is destroyed.
     */
    @BindView(R.id.tv_uric_acid_date)
    TextView mTvUricAcidDate;
    @BindView(R.id.rv_uric_acid_items)
    RecyclerView mRvUricAcidItems;
    @BindView(R.id.ll_uric_has_data)
    LinearLayout mLlUricHasData;
    @BindView(R.id.empty_layout)
    EmptyTipLayout emptyTipLayout;
    @BindView(R.id.ll_date)
    LinearLayout llDate;

    /**
     * Host captured in onCreateView and passed to the request callback when lazyLoad runs.
     */
    private Context activity;
    private View rootView;
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity=getActivity();
        rootView = inflater.inflate(R.layout.fragment_uric_acid,container,false);
        // The Unbinder is kept so onDestroyView can clear the bound fields; the callbacks' null
        // checks depend on that clearing.
        unbinder = ButterKnife.bind(this,rootView);
        AutoLayoutHelper.autoSize(rootView);
        return rootView;
    }


    @Override
    protected void lazyLoad() {
        // The GET carries no parameters; each call, including one from the reload button, sends a
        // fresh request.
        OkHttpManager.get().url(ApiUrls.HEALTH_INDEX).
                build().execute(new CommonStringCallBack(activity) {
            @Override
            public void onSuccess(String response, int id) {
                // The view was destroyed before the response came back, so nothing is drawn.
                if (mTvUricAcidDate == null) {
                    return;
                }
                // A missing data object or a JSON syntax error throws here, and the catch below
                // turns it into the failure state with a toast.
                try {
                    HealthIndexResponseBean healthIndexResponseBean = new Gson().fromJson(response, HealthIndexResponseBean.class);
                    HealthIndexResponseBean.HealthIndexBean healthIndexBean = healthIndexResponseBean.data;
                    List<HealthIndexDetailBean> dataList = healthIndexBean.inspections;
                    // A null or empty inspection list selects state 1, the no-data tip, rather
                    // than an error.
                    if (dataList == null || dataList.isEmpty()) {
                        setViewState(1);
                        return;
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    // Only the first entry's measuredAt is shown; new Date(long) reads it as
                    // milliseconds since the epoch.
                    stringBuffer.append(DateUtils.formatDisplayDate(new Date(dataList.get(0).measuredAt)));
                    mTvUricAcidDate.setText(stringBuffer.toString());
                    // A new layout manager and adapter are created on each successful load, so a
                    // reload replaces the old list instead of appending to it.
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    mRvUricAcidItems.setLayoutManager(manager);
                    UricAcidAdapter adapter = new UricAcidAdapter(context, dataList);
                    mRvUricAcidItems.setAdapter(adapter);
                    setViewState(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    setViewState(2);
                    ToastUtils2.show(context, R.string.exception_request_server);
                }
            }
            @Override
            public void onFailure(int responseCode, String responseObject) {
                // The base callback's failure handling runs first; the error state is shown only
                // while the views are still bound.
                super.onFailure(responseCode, responseObject);
                if (mLlUricHasData == null) {
                    return;
                }
                setViewState(2);
            }
        });
    }


    /**
     * Bound to the reload button inside the tip layout; it repeats the whole request.
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick(){
        lazyLoad();
    }

    /**
     * Maps 0 to data shown, 1 to no data and 2 to request failed. States 1 and 2 differ only in
     * the code passed to setLayoutContent. Any other value changes nothing.
     */
    private void setViewState(int type) {
        switch (type) {
            case 0://有数据
                mLlUricHasData.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                break;
            case 1://无数据
                mLlUricHasData.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
            case 2://请求失败
                mLlUricHasData.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
