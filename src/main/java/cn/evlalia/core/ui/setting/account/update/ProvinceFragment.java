/*
 * Shows the region list from the server at REGION_LIST and, when a row is tapped, records that
 * province in the hosting SettingUserRegionActivity and moves it to a CityFragment for that
 * province. The request starts in onCreate, before any view exists, so the response and
 * onCreateView can arrive in either order. Both paths attach the adapter when they can, and both
 * use the shared regions and adapter fields. If the response cannot be parsed, or the request
 * fails, the host activity is sent back.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RegionBean;
import cn.evlalia.core.model.bean.success.GetRegionResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ProvinceFragment extends BaseCleanFragment {

    @BindView(R.id.lv_user_area)
    ListView mLvUserArea;

    /**
     * Null until the response is parsed; while null, setupListView leaves the list without an
     * adapter and the response callback attaches it later.
     */
    private RegionAdapter2 adapter;
    /**
     * The same list the adapter is built from, so a click position indexes it directly; null until
     * loaded, and clicks are ignored then.
     */
    private List<RegionBean> regions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance while onCreateView can run again when the view
        // is recreated, so the list is requested once and reused through the adapter field.
        loadRegions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_region, container, false);
        // Binding must happen before setupListView, which dereferences mLvUserArea.
        ButterKnife.bind(this, rootView);
        setupListView();
        return rootView;
    }

    private void setupListView() {
        // Covers a view created after the response already built the adapter, such as a view
        // recreated on return from the back stack.
        if (adapter != null) {
            mLvUserArea.setAdapter(adapter);
        }
        mLvUserArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (regions == null)
                    return;
                // Example: tapping row 2 passes regions.get(2).id to CityFragment and, turned into
                // a string by concatenation, to setProvince together with that row's name.
                int provinceId = regions.get(position).id;
                String provinceName = regions.get(position).regionName;
                CityFragment cityFragment = CityFragment.newInstance(provinceId);
                // The cast requires the host to be SettingUserRegionActivity; any other host
                // throws ClassCastException here.
                SettingUserRegionActivity regionActivity = (SettingUserRegionActivity) getActivity();
                regionActivity.setProvince(provinceId + "", provinceName);
                regionActivity.showFragment(cityFragment, true);
            }
        });
    }

    private void loadRegions() {
        OkHttpManager.get()
                .url(ApiUrls.REGION_LIST)
                .build()
                .execute(new CommonStringCallBack(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            GetRegionResponseBean responseBean = gson.fromJson(response, GetRegionResponseBean.class);
                            GetRegionResponseBean.GetRegionBean getRegionBean = responseBean.data;
                            regions = getRegionBean.regions;
                            adapter = new RegionAdapter2(getActivity(), regions);
                            // Null when the response beats onCreateView; setupListView then
                            // attaches the adapter built here.
                            if (mLvUserArea != null) {
                                mLvUserArea.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            // Any parse problem ends here, including a null data or regions
                            // object; a null activity means the fragment is detached, so there is
                            // nothing to toast or close.
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtils2.show(getActivity(), R.string.exception_request_server);
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // With no list to pick from, the error path closes the screen after the
                        // base callback has handled the error.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

}
