/*
 * Builds one DoctorConsultFragment page per department, and uses the department's name as the page
 * title so a tab strip matches the pages. Each page gets the organization and department ids and
 * names plus the advice id through its arguments. The page count is the size of the list held as
 * given.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.model.bean.DoctorDepartmentInfo;
import cn.evlalia.core.ui.notice.fragment.DoctorConsultFragment;

import java.util.List;

/**
 * One page per department: the department's consultation doctors, for the advice being answered.
 */
public class DoctorTabsPagerAdapter extends FragmentPagerAdapter {

    private final List<DoctorDepartmentInfo> departments;
    private final String adviceId;

    public DoctorTabsPagerAdapter(FragmentManager fm, List<DoctorDepartmentInfo> departments, String adviceId) {
        super(fm);
        this.departments = departments;
        this.adviceId = adviceId;
    }

    @Override
    public Fragment getItem(int position) {
        DoctorDepartmentInfo department = departments.get(position);
        // The values go into arguments rather than a constructor so the fragment still has them
        // when the system recreates it.
        Bundle bundle = new Bundle();
        bundle.putString("ORGANIZATION_ID", department.getOrganizationId());
        bundle.putString("DEPARTMENT_ID", department.getDepartmentId());
        bundle.putString("ORGANIZATION_NAME", department.getOrganizationName());
        bundle.putString("DEPARTMENT_NAME", department.getDepartmentName());
        // Every page gets the same advice id, so a doctor picked on any page answers the same
        // advice.
        bundle.putString("ADVICE_ID", adviceId);
        DoctorConsultFragment fragment = new DoctorConsultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return departments.get(position).getDepartmentName();
    }
}
