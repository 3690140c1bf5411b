/*
 * Shows one row per day of a doctor's schedule, each with morning, afternoon and night slots.
 * bindTimeSlots first resets all three slot views to default labels and colours and hides their
 * full markers. It then applies each DailyInfoBean of that day: a working slot shows its begin and
 * end time, greyed with a marker when full, and a non-working slot shows greyed
 * out-of-consultation text. A single selection, a row position plus an ampm code set through
 * select, is drawn last so that it overrides the colour chosen earlier.
 */
package cn.evlalia.core.ui.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorAppInfoListBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class SelectedDoctorTimeAdapter extends BaseQuickAdapter<DoctorAppInfoListBean,BaseViewHolder> {

    /**
     * -1 means nothing is selected; otherwise it is compared with the row's index in mData.
     */
    private int selectedPosition = -1;
    /**
     * Empty means nothing is selected; only "FORENOON", "AFTERNOON" and "NIGHT" produce a
     * highlight.
     */
    private String selectedAmpm = "";


    @Override
    protected void convert(BaseViewHolder helper, DoctorAppInfoListBean item) {
        bindTimeSlots(helper,item);
    }

    public SelectedDoctorTimeAdapter(List data) {
        super(R.layout.rv_item_selected_tme,data);
    }

    /**
     * Only one slot across the whole list is highlighted; notifyDataSetChanged rebinds every row,
     * so the previously highlighted slot is cleared by the reset in bindTimeSlots.
     */
    public void select(int position, String ampm) {
        selectedPosition = position;
        selectedAmpm = ampm;
        notifyDataSetChanged();
    }

    protected void bindTimeSlots(BaseViewHolder helper, DoctorAppInfoListBean bean) {

        TextView tvTitleTime = helper.getView(R.id.tv_title_time);

        TextView tvMorning = helper.getView(R.id.tv_morning);
        TextView tvMorningFull = helper.getView(R.id.tv_morning_full);

        TextView tvAfternoon = helper.getView(R.id.tv_afternoon);
        TextView tvAfternoonFull = helper.getView(R.id.tv_afternoon_full);

        TextView tvNight = helper.getView(R.id.tv_night);
        TextView tvNIghtFull = helper.getView(R.id.tv_night_full);

        // Only the three slot labels report taps; the full markers do not.
        helper.addOnClickListener(R.id.tv_morning)
                .addOnClickListener(R.id.tv_afternoon)
                .addOnClickListener(R.id.tv_night);

        // This reset is needed because row views are recycled; without it, a day with no entry for
        // a slot would keep another day's time text, colour, selection background or full marker.
        tvMorning.setTextColor(mContext.getResources().getColor(R.color.c_181818));
        tvMorning.setBackgroundResource(R.drawable.bg_time_normal);
        tvAfternoon.setTextColor(mContext.getResources().getColor(R.color.c_181818));
        tvAfternoon.setBackgroundResource(R.drawable.bg_time_normal);
        tvNight.setTextColor(mContext.getResources().getColor(R.color.c_181818));
        tvNight.setBackgroundResource(R.drawable.bg_time_normal);
        tvMorning.setText(R.string.order_morning);
        tvAfternoon.setText(R.string.order_afternoon);
        tvNight.setText(R.string.order_night);
        tvMorningFull.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvMorningFull, View.GONE);
        tvAfternoonFull.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvAfternoonFull, View.GONE);
        tvNIghtFull.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvNIghtFull, View.GONE);

        StringBuffer stringBuffer = new StringBuffer();
        // The title is the formatted date, a space, and the formatted weekday.
        tvTitleTime.setText(stringBuffer.append(DateUtils.formatDate(bean.getDate())).append(" ").append(DateUtils.formatWeek(bean.getWeek())).toString());

        List<DoctorAppInfoListBean.DailyInfoBean> info = bean.getDailyInfo();
        // Entries with an unknown ampm type are ignored, a slot with no entry keeps its default
        // label, and a later entry of the same type overwrites an earlier one.
        for (DoctorAppInfoListBean.DailyInfoBean bean2 : info) {

            if (bean2.getAmpmType().equals("FORENOON")) {//上午
                    // Only "ADMISSIONS" opens the slot; any other inwork value shows the grey
                    // out-of-consultation text.
                    if (bean2.getInwork().equals("ADMISSIONS")) {//是否坐诊 可以预约

                        // The label is begintime, the separator string resource, then endtime.
                        tvMorning.setText(new StringBuffer().append(bean2.getBegintime()).append(mContext.getString(R.string.medicine_unit_eng_line)).append(bean2.getEndtime()).toString());
                        tvMorning.setTextColor(mContext.getResources().getColor(R.color.c_181818));

                        // "FULL" shows the marker and greys the time, and "NOT_FULL" hides the
                        // marker; any other status keeps the marker hidden from the reset and the
                        // text dark.
                        if (bean2.getFullStatus().equals("FULL")) { //是否约满
                            tvMorningFull.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tvMorningFull, View.VISIBLE);
                            tvMorning.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        } else if (bean2.getFullStatus().equals("NOT_FULL")) {
                            tvMorningFull.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvMorningFull, View.GONE);
                        }

                    } else {//不坐诊
                        tvMorning.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        tvMorning.setText(mContext.getResources().getString(R.string.time_out_consultation));
                    }
            } else if (bean2.getAmpmType().equals("AFTERNOON")) {//下午
                    if (bean2.getInwork().equals("ADMISSIONS")) {//是否坐诊
                        tvAfternoon.setText(new StringBuffer().append(bean2.getBegintime()).append(mContext.getString(R.string.medicine_unit_eng_line)).append(bean2.getEndtime()).toString());
                        tvAfternoon.setTextColor(mContext.getResources().getColor(R.color.c_181818));
                        if (bean2.getFullStatus().equals("FULL")) { //是否约满
                            tvAfternoonFull.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tvAfternoonFull, View.VISIBLE);
                            tvAfternoon.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        } else if (bean2.getFullStatus().equals("NOT_FULL")) {
                            tvAfternoonFull.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvAfternoonFull, View.GONE);
                        }
                    } else {//不坐诊
                        tvAfternoon.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        tvAfternoon.setText(mContext.getResources().getString(R.string.time_out_consultation));
                    }
            } else if (bean2.getAmpmType().equals("NIGHT")) {//晚上
                    if (bean2.getInwork().equals("ADMISSIONS")) {//是否坐诊
                        tvNight.setText(new StringBuffer().append(bean2.getBegintime()).append(mContext.getString(R.string.medicine_unit_eng_line)).append(bean2.getEndtime()).toString());
                        tvNight.setTextColor(mContext.getResources().getColor(R.color.c_181818));
                        if (bean2.getFullStatus().equals("FULL")) { //是否约满
                            tvNIghtFull.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tvNIghtFull, View.VISIBLE);
                            tvNight.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        } else if (bean2.getFullStatus().equals("NOT_FULL")) {
                            tvNIghtFull.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tvNIghtFull, View.GONE);
                        }
                    } else {//不坐诊
                        tvNight.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
                        tvNight.setText(mContext.getResources().getString(R.string.time_out_consultation));
                    }
            }
        }

         //有选中状态
        if (selectedPosition == mData.indexOf(bean) && !TextUtils.isEmpty(selectedAmpm)) {
            // An ampm value other than the three cases highlights nothing.
            switch (selectedAmpm) {
                case "FORENOON"://上午
                    tvMorning.setTextColor(mContext.getResources().getColor(R.color.c_3195fa));
                    tvMorning.setBackgroundResource(R.drawable.bg_time_selected);
                    break;
                case "AFTERNOON"://下午
                    tvAfternoon.setTextColor(mContext.getResources().getColor(R.color.c_3195fa));
                    tvAfternoon.setBackgroundResource(R.drawable.bg_time_selected);
                    break;
                case "NIGHT"://晚上
                    tvNight.setTextColor(mContext.getResources().getColor(R.color.c_3195fa));
                    tvNight.setBackgroundResource(R.drawable.bg_time_selected);
                    break;
            }
        }
    }
}
