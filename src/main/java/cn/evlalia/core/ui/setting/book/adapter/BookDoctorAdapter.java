/*
 * Turns a list of doctor-level entries into option cells showing each entry's name, and keeps one
 * selected index that the caller sets. Styling goes through BookGoodsAdapter.showSelected, so the
 * doctor and goods option lists share one look and change together.
 */
package cn.evlalia.core.ui.setting.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserBookDoctorInfo;

/**
 * Cells of the doctor levels of a home visit booking; the picked level shows selected.
 */
public class BookDoctorAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserBookDoctorInfo> doctorInfos;
    /**
     * -1 matches no position, so no cell looks picked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BookDoctorAdapter(Context context, List<UserBookDoctorInfo> doctorInfos) {
        this.context = context;
        this.doctorInfos = doctorInfos;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full redraw is needed so the old picked cell loses its style and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctorInfos == null ? 0 : doctorInfos.size();
    }

    @Override
    public UserBookDoctorInfo getItem(int position) {
        return doctorInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_option, parent, false);
        }
        TextView optionText = (TextView) convertView.findViewById(R.id.tv_book_option);
        optionText.setText(getItem(position).getName());
        // Every cell is styled, picked or not, because a recycled view may still carry the picked
        // look from another position.
        BookGoodsAdapter.showSelected(context, optionText, position == selectedPosition);
        return convertView;
    }
}
