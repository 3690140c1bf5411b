/*
 * Lists the hospitals for a home-visit booking as rows showing each hospital's name; the list is
 * replaced wholesale through setData, and no selection is kept here.
 */
package cn.evlalia.core.ui.setting.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.model.bean.UserBookHospitalBean;
import cn.evlalia.core.R;

/**
 * Rows of the hospitals a home visit can be booked with: the hospital's name.
 */
public class BookVisitAdapter extends BaseAdapter {

    private final Context context;
    private List<UserBookHospitalBean> hospitals;

    public BookVisitAdapter(Context context, List<UserBookHospitalBean> hospitals) {
        this.context = context;
        this.hospitals = hospitals;
    }

    public void setData(List<UserBookHospitalBean> hospitals) {
        this.hospitals = hospitals;
        // Redraws at once so the rows match the new list; passing null shows an empty list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hospitals == null ? 0 : hospitals.size();
    }

    @Override
    public UserBookHospitalBean getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is reset, since the name is the one
        // thing that varies per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_visit_hospital, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_book_hospital_name);
        nameText.setText(getItem(position).getName());
        return convertView;
    }
}
