/*
 * Feeds a ListView with doctor rows. Each row shows the avatar, name, title, department and
 * hospital. The adapter keeps its own list, which is filled by setItems from both the constructor
 * and setData. getView reuses recycled rows through a ViewHolder stored in the view's tag.
 */
package cn.evlalia.core.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.utils.ui.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of doctors to choose from: avatar, name, title, department and hospital.
 */
public class DoctorListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DoctorInfoBean> doctors = new ArrayList<>();

    public DoctorListAdapter(Context context, List<DoctorInfoBean> doctors) {
        this.context = context;
        // The constructor does not notify, because no view is showing the list yet.
        setItems(doctors);
    }

    /** Shows this list instead of the one shown before. */
    public void setData(List<DoctorInfoBean> doctors) {
        // Passing null leaves the list empty, so the ListView shows no rows.
        setItems(doctors);
        // Because the adapter holds its own list, it only changes here, so this notify is what
        // makes the ListView redraw.
        notifyDataSetChanged();
    }

    private void setItems(List<DoctorInfoBean> list) {
        // A copy, so the caller may add to its own list and pass it again.
        doctors.clear();
        if (list != null) {
            doctors.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public DoctorInfoBean getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with attachToRoot false, so the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_doctor_list, parent, false);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets recycled rows skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorInfoBean doctor = doctors.get(position);
        holder.name.setText(doctor.getName());
        holder.title.setText(doctor.getTitle());
        holder.department.setText(doctor.getDepartmentName());
        holder.hospital.setText(doctor.getHospitalName());
        // While the picture loads, or when there is none, the default avatar drawable is passed as
        // the fallback.
        ImageLoader.load(context, holder.avatar, doctor.getAvatar(), R.drawable.ic_default_avatar);
        return convertView;
    }

    private static class ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView title;
        final TextView department;
        final TextView hospital;

        ViewHolder(View view) {
            avatar = view.findViewById(R.id.iv_doctor_avatar);
            name = view.findViewById(R.id.tv_doctor_name);
            title = view.findViewById(R.id.tv_doctor_title);
            department = view.findViewById(R.id.tv_doctor_department);
            hospital = view.findViewById(R.id.tv_doctor_hospital);
        }
    }
}
