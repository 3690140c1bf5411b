/*
 * Runs a step-by-step region picker: fragments are swapped into one container, starting with
 * ProvinceFragment, and the setters record each chosen level into a single UserRegionBean.
 * finishWithResult copies the chosen ids and a joined area name onto the stored user record and
 * returns it to the caller under "type_user" with RESULT_OK. initData must run before any setter
 * or finishWithResult, since it creates selectedRegion and loads userBean.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.UserRegionBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 地区 Activity
 */

public class SettingUserRegionActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;

    private Unbinder unbinder;
    /**
     * Created empty in initData and filled one level at a time; levels that are never set stay
     * null.
     */
    private UserRegionBean selectedRegion;
    private UserBean userBean;
    /**
     * Read from the "type_area" extra of the starting intent; start puts no extras, so the value
     * is null when the screen is launched through start.
     */
    private String areaType;

    /**
     * 启动 activity
     *
     * @param activity      activity
     * @param setRegionCode 请求码
     */
    public static void start(Activity activity, int setRegionCode) {
        Intent intent = new Intent(activity, SettingUserRegionActivity.class);
        activity.startActivityForResult(intent, setRegionCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_region);
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Loads the user record for the stored user id; finishWithResult later writes the region
        // fields into this object.
        userBean = UserDao.getUser(TokenStore.getUserId(this));
        areaType = getIntent().getStringExtra("type_area");
        mTlTitleView.setTitle(getString(R.string.user_address));
        // The first step is not added to the back stack, so back on the province step leaves the
        // activity, while later steps shown with true go back one level at a time.
        showFragment(new ProvinceFragment(), false);
        selectedRegion = new UserRegionBean();
        mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The title's back arrow behaves like the system back key and pops one fragment
                // step before leaving the screen.
                onBackPressed();
            }
        });
    }

    /**
     * 显示 fragment
     *
     * @param fragment         fragment
     * @param isAddToBackStack 是否加入回退栈
     */
    public void showFragment(Fragment fragment, boolean isAddToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The result of ft.replace for fl_user_region is passed through VdsAgent together with the
        // container and fragment, so the analytics SDK sees the swap.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_user_region, fragment, ft.replace(R.id.fl_user_region, fragment));
        if (isAddToBackStack) {
            // A null entry name is allowed; back presses pop the entries in reverse order of
            // adding.
            ft.addToBackStack(null);
        }
        // commit schedules the swap; it is not applied at once.
        ft.commit();
    }

    /**
     * 设置省
     */
    public void setProvince(String provinceId, String provinceName) {
        // Overwrites any earlier province choice and leaves the city and town fields as they were.
        selectedRegion.provinceId = provinceId;
        selectedRegion.provinceName = provinceName;
    }

    /**
     * 设置市
     */
    public void setCity(String cityId, String cityName) {
        selectedRegion.cityId = cityId;
        selectedRegion.cityName = cityName;
    }

    /**
     * 设置区
     */
    public void setTown(String townId, String townName) {
        selectedRegion.townId = townId;
        selectedRegion.townName = townName;
    }

    /**
     * 完成选择地址 回调第一个 Activity
     */
    public void finishWithResult() {
        Intent data = new Intent();
        if (selectedRegion != null) {
            userBean.province = selectedRegion.provinceId;
            userBean.city = selectedRegion.cityId;
            userBean.town = selectedRegion.townId;
            // The parts are joined with single spaces and the town is optional: provinceName 江苏,
            // cityName 南京, townName null gives "江苏 南京", and townName 鼓楼区 gives "江苏 南京 鼓楼区".
            String areaName = selectedRegion.provinceName + " " + selectedRegion.cityName + (selectedRegion.townName == null? "" : " " + selectedRegion.townName);
            userBean.setArea(areaName);
            // The caller reads the updated user from the "type_user" extra.
            data.putExtra("type_user", userBean);
        } else {
            data.putExtra("type_area", areaType);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the title binding before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

}
