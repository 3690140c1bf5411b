/*
 * Drives a three-level address picker (province, then city, then town) and returns the choice to
 * the caller. On open it loads the top-level regions into the province grid. Each click records
 * the region id in userBean and its name in a field, then requests the child regions by "pid" and
 * reveals the next section only if that list is non-empty. A province click starts a fresh
 * UserBean and a city click clears the town, so a lower choice never outlives a new higher one.
 * Confirm needs at least a province, joins the chosen names into the area text and finishes with
 * the bean as the result.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.RegionBean;
import cn.evlalia.core.model.bean.success.GetRegionResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.account.adapter.RegionAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 个人信息--地址
 */
public class SettingUserRegionActivityV2 extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout tlTitleView;
    @BindView(R.id.rv_province)
    RecyclerView rvProvince;
    @BindView(R.id.rv_city)
    RecyclerView rvCity;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.rv_region)
    RecyclerView rvRegion;
    @BindView(R.id.ll_region)
    LinearLayout llRegion;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    private RegionAdapter provinceAdapter;
    private RegionAdapter cityAdapter;
    private RegionAdapter townAdapter;
    /**
     * Holds the chosen region ids as strings; it is replaced on a province click and on reset, and
     * the response guards in loadCities and loadTowns compare against it.
     */
    private UserBean userBean = new UserBean();
    /**
     * Filled only in submit, where the chosen names are joined with single spaces into the area
     * text.
     */
    private StringBuffer areaBuilder = new StringBuffer();
    /**
     * Display names of the current picks; an empty string means that level is not chosen and is
     * left out of the area text.
     */
    private String provinceName;
    private String cityName;
    private String townName;


    /**
     * The caller receives RESULT_OK and the UserBean under the extra "type_user" in
     * onActivityResult when confirm succeeds.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingUserRegionActivityV2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user_region_v2);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        tlTitleView.setTitle(getString(R.string.user_address));
        initProvinceAdapter();
        initCityAdapter();
        initTownAdapter();
        // The city and town sections stay hidden until a non-empty child list has loaded for the
        // current selection.
        llCity.setVisibility(View.GONE);
        // Each setVisibility in this class is paired with a VdsAgent.onSetViewVisibility call
        // carrying the same view and value; keep the pairs together when changing visibility.
        VdsAgent.onSetViewVisibility(llCity, View.GONE);
        llRegion.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llRegion, View.GONE);
        loadProvinces();
    }

    private void initProvinceAdapter() {
        // Starts with no data; the grid is filled by setNewData when the region response arrives.
        provinceAdapter = new RegionAdapter(null);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvProvince.setLayoutManager(manager);
        rvProvince.setAdapter(provinceAdapter);
        // Turned off so that the outer NestedScrollView, not the grid, handles scrolling of the
        // whole page; the city and town grids do the same.
        rvProvince.setNestedScrollingEnabled(false);
        provinceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onProvinceClick(adapter, view, position);
        });
    }

    private void onProvinceClick(BaseQuickAdapter adapter, View view, int position) {
        // Single selection: every mark is cleared first, then only the clicked item is marked and
        // redrawn.
        this.provinceAdapter.clearSelection();
        provinceAdapter.getData().get(position).setSelected(true);
        provinceAdapter.notifyItemChanged(position);
        int regionId = provinceAdapter.getData().get(position).getId();
        // A new bean discards the city and town ids from an earlier province, and its province id
        // becomes the value that loadCities checks responses against.
        userBean = new UserBean();
        userBean.setProvince(String.valueOf(regionId));
        provinceName = provinceAdapter.getData().get(position).getRegionName();

        // Names are cleared too, so submit cannot append a city or town that belonged to the
        // previous province.
        cityName = "";
        townName = "";
        loadCities(provinceAdapter.getData().get(position).getId());
        // Hidden until the new city list arrives; loadCities shows the section again only when
        // that list is non-empty.
        llCity.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llCity, View.GONE);
        llRegion.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llRegion, View.GONE);
    }

    private void initCityAdapter() {
        cityAdapter = new RegionAdapter(null);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvCity.setLayoutManager(manager);
        rvCity.setAdapter(cityAdapter);
        rvCity.setNestedScrollingEnabled(false);
        cityAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCityClick(adapter, view, position);
        });
    }

    private void onCityClick(BaseQuickAdapter adapter, View view, int position) {
        cityAdapter.clearSelection();
        cityAdapter.getData().get(position).setSelected(true);
        cityAdapter.notifyItemChanged(position);
        int regionId = cityAdapter.getData().get(position).getId();
        // The town id is set to null because it belonged to the previous city; loadTowns later
        // drops any response whose pid no longer matches this city id.
        userBean.setCity(String.valueOf(regionId));
        cityName = cityAdapter.getData().get(position).getRegionName();
        townName = "";
        userBean.setTown(null);
        llRegion.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llRegion, View.GONE);
        loadTowns(regionId);
    }

    private void initTownAdapter() {
        townAdapter = new RegionAdapter(null);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvRegion.setLayoutManager(manager);
        rvRegion.setAdapter(townAdapter);
        rvRegion.setNestedScrollingEnabled(false);
        townAdapter.setOnItemClickListener((adapter, view, position) -> {
            onTownClick(adapter, view, position);
        });
    }

    private void onTownClick(BaseQuickAdapter adapter, View view, int position) {
        townAdapter.clearSelection();
        townAdapter.getData().get(position).setSelected(true);
        townAdapter.notifyItemChanged(position);
        int regionId = townAdapter.getData().get(position).getId();
        userBean.setTown(String.valueOf(regionId));
        townName = townAdapter.getData().get(position).getRegionName();
    }


    /**
     * Requests regions with no "pid", giving the province list. An empty list leaves the grid
     * unchanged, a failed result shows its message as a toast, and a parse exception is only
     * printed.
     */
    private void loadProvinces() {
        OkHttpManager.get().url(ApiUrls.GET_REGIONS).build().execute(new CommonStringCallBack(context) {

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    GetRegionResponseBean regionResponseBean = gson.fromJson(response, GetRegionResponseBean.class);
                    if (regionResponseBean.isSuccess()) {
                        if (regionResponseBean.data.getRegions().size() > 0) {
                            provinceAdapter.setNewData(regionResponseBean.data.getRegions());
                        }
                    } else {
                        ToastUtils2.show(mContext, regionResponseBean.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, String response) {
                super.onError(id, response);
            }
        });
    }


    private void loadCities(int pId) {
        OkHttpManager.get().url(ApiUrls.GET_REGIONS).addParams("pid", String.valueOf(pId)).build().execute(new CommonStringCallBack(context) {

            @Override
            public void onResponse(String response, int id) {
                // Drops stale replies: if the user clicks province 11 and then 12 before the first
                // reply arrives, "11" no longer equals the stored "12", so the list for 11 is
                // ignored.
                if (!String.valueOf(pId).equals(userBean.getProvince())) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    GetRegionResponseBean regionResponseBean = gson.fromJson(response, GetRegionResponseBean.class);
                    if (regionResponseBean.isSuccess()) {
                        // An empty list keeps the city section hidden, so a province without
                        // cities can be confirmed on its own.
                        if (regionResponseBean.data.getRegions().size() > 0) {
                            llCity.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(llCity, View.VISIBLE);
                            cityAdapter.setNewData(regionResponseBean.data.getRegions());
                            scrollToViewLater(llCity);
                        }
                    } else {
                        ToastUtils2.show(mContext, regionResponseBean.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, String response) {
                super.onError(id, response);
            }
        });
    }

    private void scrollToViewLater(final View view) {
        // Posting waits until the section that was just made visible has been laid out, so getTop
        // returns its real position instead of a stale one.
        scrollView.post(() -> scrollToViewTop(view));
    }

    private void scrollToViewTop(View v) {
        // Scrolls the page so that the top of the given section lines up with the top of the
        // visible area.
        scrollView.scrollTo(0, v.getTop());
    }

    private void loadTowns(int pId) {
        OkHttpManager.get().url(ApiUrls.GET_REGIONS).addParams("pid", String.valueOf(pId)).build().execute(new CommonStringCallBack(context) {

            @Override
            public void onResponse(String response, int id) {
                // Same stale-reply guard as in loadCities, compared against the currently chosen
                // city id.
                if (!String.valueOf(pId).equals(userBean.getCity())) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    GetRegionResponseBean regionResponseBean = gson.fromJson(response, GetRegionResponseBean.class);
                    if (regionResponseBean.isSuccess()) {
                        if (regionResponseBean.data.getRegions().size() > 0) {
                            llRegion.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(llRegion, View.VISIBLE);
                            // Visibility is set before the new data so the section can be laid out
                            // before the posted scroll runs.
                            townAdapter.setNewData(regionResponseBean.data.getRegions());
                            scrollToViewLater(llRegion);
                        }
                    } else {
                        ToastUtils2.show(mContext, regionResponseBean.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, String response) {
                super.onError(id, response);
            }
        });
    }

    /**
     * The reset and confirm buttons share this one handler and are told apart by view id.
     */
    @OnClick({R.id.tv_reset, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                submit();
                break;
        }
    }

    /**
     * Clears the choices and hides the lower sections but keeps the loaded lists, so the province
     * grid stays filled and usable.
     */
    private void reset() {
        userBean = new UserBean();
        townName = "";
        cityName = "";
        provinceName = "";
        provinceAdapter.clearSelection();
        cityAdapter.clearSelection();
        townAdapter.clearSelection();
        llCity.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llCity, View.GONE);
        llRegion.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llRegion, View.GONE);
    }

    public void submit() {
        // Only a province is required; city and town are optional and are left out of the area
        // text when their names are empty.
        if (userBean == null || TextUtils.isEmpty(userBean.getProvince())) {
            ToastUtils2.show(context, "请先选择您所在的省市区");
            return;
        }
        Intent intent = new Intent();
        // Example: provinceName "P", cityName "C" and an empty townName give the area text "P C".
        areaBuilder.append(provinceName);
        if (!TextUtils.isEmpty(cityName)) {
            areaBuilder.append(" ").append(cityName);
        }
        if (!TextUtils.isEmpty(townName)) {
            areaBuilder.append(" ").append(townName);
        }
        userBean.setArea(areaBuilder.toString());
        Gson gson = new Gson();
        String s = gson.toJson(userBean);
        LogUtils.debug(s);
        // The bean is passed as the "type_user" extra, so UserBean must stay storable in an Intent
        // extra.
        if (userBean != null) {
            intent.putExtra("type_user", userBean);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks OkHttpManager to cancel outstanding requests when the screen is destroyed.
        OkHttpManager.cancelAll();
    }
}
