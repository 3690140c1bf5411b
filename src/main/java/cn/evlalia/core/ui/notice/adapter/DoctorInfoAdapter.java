/*
 * Lists the doctors of one department. Each row shows the avatar, name, title and a line built
 * from the organization and department names given once for the whole list. getDoctor and getItem
 * both return the doctor at a position, which lets a click handler find the chosen doctor. The
 * list is held as given and every row is fully rewritten, so recycled rows keep nothing from
 * before.
 */
package cn.evlalia.core.ui.notice.adapter;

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

import java.util.List;

/**
 * The doctors of one department who take consultations: avatar, name, title, and the department
 * and hospital of the list.
 */
public class DoctorInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<DoctorInfoBean> doctors;
    /**
     * Names given for the whole list, since every doctor in it belongs to the same department and
     * hospital; they repeat on every row.
     */
    private final String departmentName;
    private final String organizationName;

    public DoctorInfoAdapter(Context context, List<DoctorInfoBean> doctors, String departmentName,
                             String organizationName) {
        this.context = context;
        this.doctors = doctors;
        this.departmentName = departmentName;
        this.organizationName = organizationName;
    }

    /**
     * Same result as getItem; both throw for a position outside the list.
     */
    public DoctorInfoBean getDoctor(int position) {
        return doctors.get(position);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_consult_doctor, parent, false);
        DoctorInfoBean doctor = doctors.get(position);
        // A missing avatar or a failed load shows the default avatar drawable.
        ImageLoader.load(context, (ImageView) view.findViewById(R.id.iv_doctor_avatar), doctor.getAvatar(),
                R.drawable.nim_avatar_default);
        ((TextView) view.findViewById(R.id.tv_doctor_name)).setText(doctor.getName());
        ((TextView) view.findViewById(R.id.tv_doctor_title)).setText(doctor.getTitle());
        ((TextView) view.findViewById(R.id.tv_doctor_department)).setText(
                context.getString(R.string.notice_doctor_department, organizationName, departmentName));
        return view;
    }
}
