/*
 * Binds blood pressure and heart rate history rows, one PressureAndRateBasicBean per row, in a
 * BaseQuickAdapter list. convert passes each row to convertBloodItem. convertBloodItem decides
 * whether the year header shows by comparing this row's measurement year with the year of the row
 * directly above it in the shared mData list. It then writes the high and low pressure, heart
 * rate, date, time and status colors. The header result therefore depends on the order of mData,
 * since only one row back is checked.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.PressureAndRateBasicBean;
import cn.evlalia.core.utils.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Date;
import java.util.List;

public class BloodTableHistoryAdapter extends BaseQuickAdapter<PressureAndRateBasicBean, BaseViewHolder> {
    public BloodTableHistoryAdapter(List<PressureAndRateBasicBean> dataList) {
        // Every row inflates rv_item_blood_history, and dataList becomes mData, which
        // convertBloodItem searches to find a row's position.
        super(R.layout.rv_item_blood_history, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PressureAndRateBasicBean item) {
        convertBloodItem(helper, item);
    }

    protected void convertBloodItem(BaseViewHolder helper, PressureAndRateBasicBean item) {
        TextView tvYear = helper.getView(R.id.tv_year);
        // The position-based pass below sets the header's visibility again in every case, so it
        // decides the final state.
        if (!TextUtils.isEmpty(item.year)) {
            tvYear.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvYear, View.VISIBLE);
            String year = DateFormatter.DateUtils.format(new Date(item.measuredAt), DateFormatter.DateUtils.YEAR_PATTERN);
            tvYear.setText(year);
        } else {
            tvYear.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvYear, View.GONE);
        }

        String year = DateFormatter.DateUtils.format(new Date(item.measuredAt), DateFormatter.DateUtils.YEAR_PATTERN);//当前项所对应的年份
        // indexOf matches by equals and scans the whole list, so duplicate equal beans all get the
        // first copy's position.
        int currentPosition = mData.indexOf(item);

        if (currentPosition == 0) {//显示年份
            tvYear.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvYear, View.VISIBLE);
            tvYear.setText(year);
        } else {
            // The header shows only when the year differs from the row directly above. For
            // example, if rows 3 and 4 fall in different years, row 4 shows it, and a row 5 in row
            // 4's year hides it.
            PressureAndRateBasicBean bloodBasicBeanPre = mData.get(currentPosition - 1);
            String preYear = DateFormatter.DateUtils.format(new Date(bloodBasicBeanPre.measuredAt), DateFormatter.DateUtils.YEAR_PATTERN);//上一项所对应的年份

            boolean yearEquals = TextUtils.equals(year, preYear);

            if (!yearEquals) {
                tvYear.setText(year);
                tvYear.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvYear, View.VISIBLE);
            } else {
                tvYear.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvYear, View.GONE);
            }
        }

        // Appending an empty string turns the numbers into text, so the CharSequence setText is
        // chosen rather than an int overload that would read the number as a resource id.
        helper.setText(R.id.tv_blood_high, item.high + "").
                setText(R.id.tv_blood_low, item.low + "").
                setText(R.id.tv_heart_rate, item.heartRate + "");
        TextView tvBloodHigh = helper.getView(R.id.tv_blood_high);
        TextView tvBloodLow = helper.getView(R.id.tv_blood_low);
        TextView tvHeartRate = helper.getView(R.id.tv_heart_rate);

        Date date = new Date(item.measuredAt);
        String yearMonthDay = DateFormatter.DateUtils.format(date, DateFormatter.DateUtils.DATE_PATTERN);
        String time = DateFormatter.DateUtils.format(date, DateFormatter.DateUtils.TIME_PATTERN);
        helper.setText(R.id.tv_date, yearMonthDay).
                setText(R.id.tv_time, time);
        String bpStatus = item.bpStatus;

        // Both pressure values share one color picked by bpStatus; an empty or unlisted status
        // leaves their text color unchanged.
        if (!TextUtils.isEmpty(bpStatus)) {
            switch (bpStatus) {
                case "LOW":
                    tvBloodHigh.setTextColor(mContext.getResources().getColor(R.color.health_state_low_new));
                    tvBloodLow.setTextColor(mContext.getResources().getColor(R.color.health_state_low_new));
                    break;
                case "HIGH":
                    tvBloodHigh.setTextColor(mContext.getResources().getColor(R.color.health_state_high_new));
                    tvBloodLow.setTextColor(mContext.getResources().getColor(R.color.health_state_high_new));
                    break;
                case "NORMAL":
                    tvBloodHigh.setTextColor(mContext.getResources().getColor(R.color.health_state_normal_new));
                    tvBloodLow.setTextColor(mContext.getResources().getColor(R.color.health_state_normal_new));
                    break;
            }
        }
        String heartRateStatus = item.heartRateStatus;
        // Heart rate takes its color separately from heartRateStatus, using the same three values
        // and the same no-change rule.
        if (!TextUtils.isEmpty(heartRateStatus)) {
            switch (heartRateStatus) {
                case "LOW":
                    tvHeartRate.setTextColor(mContext.getResources().getColor(R.color.health_state_low_new));
                    break;
                case "HIGH":
                    tvHeartRate.setTextColor(mContext.getResources().getColor(R.color.health_state_high_new));
                    break;
                case "NORMAL":
                    tvHeartRate.setTextColor(mContext.getResources().getColor(R.color.health_state_normal_new));
                    break;
            }
        }
    }
}
