/*
 * Renders offered visit half-days as cells with the date, its weekday and AM or PM. The picked
 * state is read from each bean's isSelected rather than kept in the adapter, so the caller flips
 * the beans and calls updateData or notifyDataSetChanged to redraw.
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
import cn.evlalia.core.model.bean.success.SucGetUserVisitDateBean;
import cn.evlalia.core.utils.date.DateUtils;

/**
 * Cells of the home visit half-days: the day, its week day and AM/PM; picked cells show selected.
 */
public class VisitTimeAdapter extends BaseAdapter {

    private final Context context;
    private List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> visitTimes;

    public VisitTimeAdapter(Context context, List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> visitTimes) {
        this.context = context;
        this.visitTimes = visitTimes;
    }

    public void updateData(List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> visitTimes) {
        this.visitTimes = visitTimes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visitTimes == null ? 0 : visitTimes.size();
    }

    @Override
    public SucGetUserVisitDateBean.UserHopeVisitTimeBean getItem(int position) {
        return visitTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_visit_time, parent, false);
        }
        SucGetUserVisitDateBean.UserHopeVisitTimeBean time = getItem(position);
        TextView dateText = (TextView) convertView.findViewById(R.id.tv_visit_time_date);
        TextView halfDayText = (TextView) convertView.findViewById(R.id.tv_visit_time_ampm);
        // The day of week goes through DateUtils.formatWeek and is joined to the date with one
        // space.
        dateText.setText(time.getDate() + " " + DateUtils.formatWeek(time.getDayOfWeek()));
        // Only the exact string AM gives the morning label; any other value, null included, shows
        // the afternoon label, and calling equals on the literal keeps null from throwing.
        halfDayText.setText("AM".equals(time.getAmpm())
                ? context.getString(R.string.visit_time_am) : context.getString(R.string.visit_time_pm));
        convertView.setSelected(time.isSelected());
        // Background, selected state and both text colours are set on every bind, so a recycled
        // cell never keeps the look of the half-day it showed before.
        convertView.setBackgroundResource(time.isSelected()
                ? R.drawable.btn_blue_common_bg_normal_16 : R.drawable.btn_transf_858e99_side_6);
        int textColor = context.getResources().getColor(time.isSelected() ? R.color.white : R.color.c_2c2f32);
        dateText.setTextColor(textColor);
        halfDayText.setTextColor(textColor);
        return convertView;
    }
}
