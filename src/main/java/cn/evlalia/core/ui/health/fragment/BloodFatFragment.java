/*
 * Shows the user's blood-fat inspection results: it fetches the health index endpoint, parses the
 * JSON with Gson, and then either fills a date label and a RecyclerView list or switches to an
 * empty tip layout. Views are bound through ButterKnife in onCreateView and released in
 * onDestroyView. The network callback checks a bound field for null, so a late response does
 * nothing once the view is gone. showState toggles visibility between the data, no-data and
 * failure states, and the reload button re-runs lazyLoad.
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
import cn.evlalia.core.ui.health.adapter.BloodFatAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.DateFormatter;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * 血脂
 */
public class BloodFatFragment extends BaseLazyLoadFragment {

    @BindView(R.id.tv_blood_fat_date)
    TextView mTvBloodFatDate;
    @BindView(R.id.rv_blood_fat_items)
    RecyclerView mRvBloodFatItems;
    @BindView(R.id.ll_fat_has_data)
    LinearLayout mLlFatHasData;
    @BindView(R.id.empty_layout)
    EmptyTipLayout emptyTipLayout;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    private View rootView;
    private Unbinder unbinder;
    /**
     * Captured from getActivity() in onCreateView and handed to the request callback; the UI code
     * inside onSuccess uses the base class's mContext instead.
     */
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_blood_fat, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AutoLayoutHelper.adjust(rootView);
        return rootView;
    }


    @Override
    protected void lazyLoad() {
        // Issues a GET and delivers the body as a string; the same request runs on first load and
        // from the reload button, so each call rebuilds the whole screen.
        OkHttpManager.get().url(ApiUrls.HEALTH_INDEX_URL).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onSuccess(String result, int id) {
                // unbind sets every bound field to null together, so checking this one field is
                // enough to tell that the view was destroyed before the response arrived.
                if (mLlFatHasData == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // Parse failures, a null bean or a missing data object all throw inside this
                    // try and end in the failure state with a toast rather than a crash.
                    HealthIndexResponseBean healthIndexResponseBean = gson.fromJson(result, HealthIndexResponseBean.class);
                    List<HealthIndexDetailBean> inspections = healthIndexResponseBean.data.inspections;

                    if (inspections == null || inspections.isEmpty()) {
                        //没有数据
                        showState(1);
                        return;
                    }

                    StringBuffer stringBuffer = new StringBuffer();
                    // Only the first inspection's measuredAt is shown, treated as epoch
                    // milliseconds by the Date constructor; the server's list order decides which
                    // entry that is.
                    stringBuffer.append(DateFormatter.formatDate(new Date(inspections.get(0).measuredAt)));
                    mTvBloodFatDate.setText(stringBuffer.toString());
                    // A fresh layout manager and adapter are set on every successful load, so a
                    // reload replaces the list instead of appending to it.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    mRvBloodFatItems.setLayoutManager(linearLayoutManager);
                    BloodFatAdapter bloodFatAdapter = new BloodFatAdapter(mContext, inspections);
                    mRvBloodFatItems.setAdapter(bloodFatAdapter);
                    showState(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    showState(2);
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onError(int id, String error) {
                super.onError(id, error);
                if (mLlFatHasData == null) {
                    return;
                }
                showState(2);
            }
        });
    }

    /**
     * Bound to the reload view by the binding class; re-running lazyLoad sends a retry through the
     * same success, no-data and failure handling.
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        lazyLoad();
    }


    /**
     * State 0 shows the list and date; 1 and 2 hide both and show the empty layout, differing only
     * in the content code passed to it. Any other value changes nothing. The bound views must
     * still be non-null when this runs.
     */
    private void showState(int state) {
        switch (state) {
            case 0: {
                mLlFatHasData.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                // no data
                mLlFatHasData.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // request failed
                mLlFatHasData.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields become null here, so a callback arriving after this skips them.
        unbinder.unbind();
    }


}
