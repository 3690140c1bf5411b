/*
 * Lets the user choose doctors from one or two organization departments tied to an advice id.
 * start passes the id in the intent; initData reads it and requests the departments. The response
 * builds a DoctorConsultFragment for the first entry, and for the second if there is one, each
 * carrying the ids, names and advice id as arguments. A ViewPager then shows these pages. Tab
 * clicks and page swipes both go through selectTab to keep the title colors and underline in step
 * with the visible page.
 */
package cn.evlalia.core.ui.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorDepartmentInfo;
import cn.evlalia.core.model.bean.success.DoctorDepartmentTypesBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.notice.fragment.DoctorConsultFragment;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.network.JsonParser;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ConsultationDoctorActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout hospitalTabBtn;
    private RelativeLayout hospitalTab;
    private RelativeLayout poolTabBtn;
    private TextView hospitalNameView;
    private TextView poolNameView;
    private TextView hospitalLine;
    private TextView poolLine;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Created once and reused by later setupTabs calls, so its arguments keep the department data
     * from the first call.
     */
    private DoctorConsultFragment hospitalFragment;
    private DoctorConsultFragment poolFragment;
    private ViewPager pager;
    /**
     * Pages read live by the pager adapter; setupTabs clears and refills this list.
     */
    private List<BaseCleanFragment> fragments = new ArrayList<>();
    private String adviceId;

    /**
     * The advice id travels under the ADVICE_ID extra, the same key initData reads back.
     */
    public static void start(Context context, String adviceId) {

        Intent intent = new Intent(context, ConsultationDoctorActivity.class);
        intent.putExtra("ADVICE_ID", adviceId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

        View content = View.inflate(this, R.layout.activity_consultation_doctor, null);
        addView(content);

        hospitalTab = (RelativeLayout) findViewById(R.id.rl_tab_title_view);
        hospitalTabBtn = (RelativeLayout) findViewById(R.id.rl_consult_hospital_btn);
        poolTabBtn = (RelativeLayout) findViewById(R.id.rl_consult_pool_btn);

        hospitalNameView = (TextView) findViewById(R.id.tv_consult_hospital_name);
        hospitalLine = (TextView) findViewById(R.id.tv_consult_hospital_line);
        poolNameView = (TextView) findViewById(R.id.tv_consult_pool_name);
        poolLine = (TextView) findViewById(R.id.tv_consult_pool_line);
        pager = (ViewPager) findViewById(R.id.vp_doctor_pager);
    }

    @Override
    protected void initData() {

        adviceId = getIntent().getStringExtra("ADVICE_ID");
        loadDepartments();
    }

    private void loadDepartments() {

        OkHttpManager.get().url(ApiUrls.DOCTOR_DEPARTMENT).addParam("adviceId", adviceId).build().execute(new CommonStringCallBack(this, true) {

            @Override
            public void onSuccess(String response, int id) {

                JsonParser<DoctorDepartmentTypesBean> jsonParser = new JsonParser<>();
                DoctorDepartmentTypesBean departmentBean = jsonParser.parse(response, DoctorDepartmentTypesBean.class);

                // A missing body, data or department list leaves the screen without pages.
                if (departmentBean == null || departmentBean.data == null || departmentBean.data.getDepartment() == null) {
                    return;
                }

                List<DoctorDepartmentInfo> departmentTmp = departmentBean.data.getDepartment();

                // An empty department list also skips setupTabs, so the pager never gets an
                // adapter.
                if (!departmentTmp.isEmpty()) {
                    setupTabs(departmentTmp);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * One department hides the tab row and shows a single page. Two or more show the tab row and
     * use only entries 0 and 1; with three departments, the third is ignored. Every other entry is
     * skipped.
     */
    private void setupTabs(List<DoctorDepartmentInfo> departmentList) {

        fragments.clear();

        if (departmentList.size() == 1) {
            hospitalTab.setVisibility(View.GONE);
            // Reports the visibility change set on the line above to the GrowingIO SDK.
            VdsAgent.onSetViewVisibility(hospitalTab, View.GONE);
            // The organization name is still written into the tab title even though the tab row is
            // hidden.
            hospitalNameView.setText(departmentList.get(0).getOrganizationName());

            // An existing fragment is reused as is, so new department data does not replace its
            // arguments.
            if (hospitalFragment == null) {
                hospitalFragment = new DoctorConsultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ORGANIZATION_ID", departmentList.get(0).getOrganizationId());
                bundle.putString("DEPARTMENT_ID", departmentList.get(0).getDepartmentId());
                bundle.putString("ORGANIZATION_NAME", departmentList.get(0).getOrganizationName());
                bundle.putString("DEPARTMENT_NAME", departmentList.get(0).getDepartmentName());
                bundle.putString("ADVICE_ID", adviceId);
                hospitalFragment.setArguments(bundle);
            }

            fragments.add(hospitalFragment);

        } else if (departmentList.size() > 1) {
            hospitalTab.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hospitalTab, View.VISIBLE);
            hospitalNameView.setText(departmentList.get(0).getOrganizationName());
            poolNameView.setText(departmentList.get(1).getOrganizationName());

            if (hospitalFragment == null) {
                hospitalFragment = new DoctorConsultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ORGANIZATION_ID", departmentList.get(0).getOrganizationId());
                bundle.putString("DEPARTMENT_ID", departmentList.get(0).getDepartmentId());
                bundle.putString("ORGANIZATION_NAME", departmentList.get(0).getOrganizationName());
                bundle.putString("DEPARTMENT_NAME", departmentList.get(0).getDepartmentName());
                bundle.putString("ADVICE_ID", adviceId);
                hospitalFragment.setArguments(bundle);
            }

            fragments.add(hospitalFragment);

            if (poolFragment == null) {
                poolFragment = new DoctorConsultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ORGANIZATION_ID", departmentList.get(1).getOrganizationId());
                bundle.putString("DEPARTMENT_ID", departmentList.get(1).getDepartmentId());
                bundle.putString("ORGANIZATION_NAME", departmentList.get(1).getOrganizationName());
                bundle.putString("DEPARTMENT_NAME", departmentList.get(1).getDepartmentName());
                bundle.putString("ADVICE_ID", adviceId);
                poolFragment.setArguments(bundle);
            }
            fragments.add(poolFragment);

        }
        setupPager();
    }

    private void setupPager() {

        // getCount and getItem read the fragments field on each call rather than a copy.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {

                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }
        };

        // Setting the limit to the page count (1 or 2 here) keeps every page alive while the user
        // swipes between them.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(pagerAdapter);
        // Swiping calls selectTab, so the tab highlight follows the page as well as tab clicks.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                selectTab(position);
            }
        });
    }

    /**
     * Position 0 gives the hospital title the c_3592de color, the pool title c_2c2f32, and shows
     * only the hospital underline; position 1 reverses this. Any other position changes nothing.
     */
    private void selectTab(int position) {

        ColorStateList selectGreenColor = getResources().getColorStateList(R.color.c_2c2f32);
        ColorStateList selectBlueColor = getResources().getColorStateList(R.color.c_3592de);

        switch (position) {
            case 0:
                hospitalNameView.setTextColor(selectBlueColor);
                poolNameView.setTextColor(selectGreenColor);
                poolLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(poolLine, View.GONE);
                hospitalLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(hospitalLine, View.VISIBLE);
                hospitalLine.setBackgroundResource(R.color.c_3592de);
                break;

            case 1:
                hospitalNameView.setTextColor(selectGreenColor);
                poolNameView.setTextColor(selectBlueColor);
                poolLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(poolLine, View.VISIBLE);
                poolLine.setBackgroundResource(R.color.c_3592de);
                hospitalLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(hospitalLine, View.GONE);
                break;
        }
    }

    /**
     * The left title area is hidden, and the right icon gets the close drawable; a click on the
     * right layout finishes the activity.
     */
    @Override
    protected void initTitle() {

        setTitleText(getString(R.string.user_consulate_doctor));
        hideView(titleLeftLayout);
        hideView(titleLeftIcon);
        titleRightIcon.setBackgroundResource(R.drawable.close_city);
    }

    @Override
    protected void bindListeners() {

        titleRightLayout.setOnClickListener(this);
        hospitalTabBtn.setOnClickListener(this);
        poolTabBtn.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_right:
                finish();
                break;
            // setCurrentItem also fires onPageSelected when the page actually changes, so
            // selectTab can run twice. It sets the same state both times.
            case R.id.rl_consult_hospital_btn:
                selectTab(0);
                pager.setCurrentItem(0);
                break;
            case R.id.rl_consult_pool_btn:
                selectTab(1);
                pager.setCurrentItem(1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
