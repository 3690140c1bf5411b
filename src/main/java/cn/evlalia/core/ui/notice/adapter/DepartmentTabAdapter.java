/*
 * Supplies the vertical tab layout with one tab per department, titled with the department's name.
 * The list is held as given and read directly, so it must not be null and positions must stay
 * within its size.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;

import cn.evlalia.core.model.bean.DoctorDepartmentInfo;
import cn.evlalia.core.widget.tablayout.VerticalTabLayout;

import java.util.List;

/**
 * The departments as the vertical tabs: one tab per department, titled with its name.
 */
public class DepartmentTabAdapter implements VerticalTabLayout.TabAdapter {

    private final Context context;
    private final List<DoctorDepartmentInfo> departments;

    public DepartmentTabAdapter(Context context, List<DoctorDepartmentInfo> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public String getTitle(int position) {
        return departments.get(position).getDepartmentName();
    }
}
