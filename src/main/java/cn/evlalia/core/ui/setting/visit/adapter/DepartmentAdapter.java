/*
 * Adapter over a department list fixed at construction; getView reuses the cell view and sets the
 * name of the department at the position.
 */
package cn.evlalia.core.ui.setting.visit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OrderDepartmentBean;

/**
 * Cells of the department grid of one hospital: the department's name.
 */
public class DepartmentAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never replaced after construction; a null list gives no cells.
     */
    private final List<OrderDepartmentBean> departments;

    public DepartmentAdapter(Context context, List<OrderDepartmentBean> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public OrderDepartmentBean getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and its text is overwritten on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visit_department, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_department_name);
        nameText.setText(getItem(position).getName());
        return convertView;
    }
}
