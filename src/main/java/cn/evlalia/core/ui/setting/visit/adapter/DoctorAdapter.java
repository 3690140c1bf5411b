/*
 * Adapter over a doctor list the caller can swap with updateData, which redraws the list; getView
 * reuses the row view and fills in the name and title of the doctor at the position.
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
import cn.evlalia.core.model.bean.DoctorDetailBean;

/**
 * Rows of the doctors a referral can be booked with: name and title.
 */
public class DoctorAdapter extends BaseAdapter {

    private final Context context;
    private List<DoctorDetailBean> doctors;

    public DoctorAdapter(Context context, List<DoctorDetailBean> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    /**
     * The adapter keeps the given list itself rather than a copy, so later changes to it show on
     * the next redraw.
     */
    public void updateData(List<DoctorDetailBean> doctors) {
        this.doctors = doctors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public DoctorDetailBean getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so the views are looked up on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visit_doctor, parent, false);
        }
        DoctorDetailBean doctor = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_visit_doctor_name)).setText(doctor.getName());
        ((TextView) convertView.findViewById(R.id.tv_visit_doctor_title)).setText(doctor.getTitle());
        return convertView;
    }
}
