/*
 * Adapter over a hospital list the caller can swap with updateData, which redraws the list;
 * getView reuses the row view and shows the name of the hospital at the position.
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
import cn.evlalia.core.model.bean.OrderOrganizationBean;

/**
 * Rows of the hospitals that take referral appointments: the hospital's name.
 */
public class VisitHospitalAdapter extends BaseAdapter {

    private final Context context;
    private List<OrderOrganizationBean> organizations;

    public VisitHospitalAdapter(Context context, List<OrderOrganizationBean> organizations) {
        this.context = context;
        this.organizations = organizations;
    }

    public void updateData(List<OrderOrganizationBean> organizations) {
        // The given list is kept itself rather than copied, so later changes to it show on the
        // next redraw.
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return organizations == null ? 0 : organizations.size();
    }

    @Override
    public OrderOrganizationBean getItem(int position) {
        return organizations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so the name view is looked up on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visit_hospital, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_visit_hospital_name);
        nameText.setText(getItem(position).getName());
        return convertView;
    }
}
