/*
 * Binds blood sugar history where each adapter row is a list of SugarBean readings spread over
 * seven columns by typeName. convertSugarList first blanks every column, then walks the readings.
 * Each reading sets its column's value and status color, rewrites the row date, and re-decides the
 * year header by comparing against the previous row in mData. Because of that loop, the header and
 * date end up reflecting the last non-null reading. Rows then get alternating white and gray
 * backgrounds by position.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.SugarBean;
import cn.evlalia.core.utils.DateFormatter;
import cn.evlalia.core.utils.ui.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Date;
import java.util.List;

public class SugarTableHistoryAdapter extends BaseQuickAdapter<List<SugarBean>, BaseViewHolder> {
    public SugarTableHistoryAdapter(List<List<SugarBean>> dataList) {
        super(R.layout.rv_item_sugar_history,dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<SugarBean> item) {
        convertSugarList(helper,item);
    }

    protected void convertSugarList(BaseViewHolder helper, List<SugarBean> item) {
        TextView tvYear = helper.getView(R.id.tv_year);

        TextView tvBreakfastBefore = helper.getView(R.id.tv_breakfast_before);
        TextView tvBreakfastAfter = helper.getView(R.id.tv_breakfast_after);
        TextView tvLunchBefore = helper.getView(R.id.tv_lunch_before);
        TextView tvLunchAfter = helper.getView(R.id.tv_lunch_after);
        TextView tvDinnerBefore = helper.getView(R.id.tv_dinner_before);
        TextView tvDinnerAfter = helper.getView(R.id.tv_dinner_after);
        TextView tvSleepBefore = helper.getView(R.id.tv_sleep_before);

        // indexOf compares the row lists by equals, so two rows holding equal readings both
        // resolve to the first one's position.
        int currentPosition = mData.indexOf(item);
        String year = null;
        String preYear = null;
        //先将各列清空，再逐项填入
        tvBreakfastBefore.setText("");
        // Blanking is needed because the holder may still show another row's values, and only
        // columns that have a reading are set below.
        tvBreakfastAfter.setText("");
        tvLunchBefore.setText("");
        tvLunchAfter.setText("");
        tvDinnerBefore.setText("");
        tvDinnerAfter.setText("");
        tvSleepBefore.setText("");
        for (SugarBean sugarBasicBean : item) {
            // Null entries are skipped, so they touch no column, the header or the date.
            if (sugarBasicBean == null) continue;

            // A null year hides the header. Since this runs for each reading, the branch taken by
            // the last non-null reading decides what stays.
            if (sugarBasicBean.year != null) {
                if (currentPosition == 0) {//最外层列表的第一项
                    tvYear.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvYear, View.VISIBLE);
                    tvYear.setText(DateFormatter.DateUtils.format(new Date(sugarBasicBean.measuredAt), DateFormatter.DateUtils.YEAR_PATTERN));
                } else {//从第二项开始
                    long measuredAt = sugarBasicBean.measuredAt;
                    long preMeasuredAt = 0;
                    // 取上一项前6个记录中最后一个不为空的测量时间
                    for (int i = 0; i < 6; i++) {
                        // Entries 0 to 5 of the row above are read in order, and each non-null one
                        // overwrites preMeasuredAt; if all six are null it stays 0.
                        if ( mData.get(currentPosition - 1).get(i)!= null) {
                            preMeasuredAt = mData.get(currentPosition - 1).get(i).measuredAt;
                        }
                    }
                    // The comparison uses formatYear on both timestamps, while the shown text
                    // comes from format with YEAR_PATTERN.
                    preYear = DateFormatter.DateUtils.formatYear(preMeasuredAt);

                    year = DateFormatter.DateUtils.formatYear(measuredAt);
                    LogUtils.log(">>>>>>>>>>>> curYear = " + year +" , >>> preYear = " + preYear);

                    boolean yearEquals = TextUtils.equals(preYear, year);
                    // An empty current year hides the header, just as a year equal to the row
                    // above does.
                    if (!TextUtils.isEmpty(year) && !yearEquals) {
                        tvYear.setText(DateFormatter.DateUtils.format(new Date(sugarBasicBean.measuredAt), DateFormatter.DateUtils.YEAR_PATTERN));
                        tvYear.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvYear, View.VISIBLE);
                    } else {
                        tvYear.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvYear, View.GONE);
                    }
                }
            } else {
                tvYear.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvYear, View.GONE);
            }

            String status = sugarBasicBean.status;
            // Normal is the default, so an empty or unlisted status still paints the value in the
            // normal color.
            int statusColor = R.color.health_state_normal_new;
            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    case "LOW":
                        statusColor = R.color.health_state_low_new;
                        break;
                    case "HIGH":
                        statusColor = R.color.health_state_high_new;
                        break;
                    case "NORMAL":
                        statusColor = R.color.health_state_normal_new;
                        break;
                }
            }


            float value = sugarBasicBean.value;
            String timeCategory = sugarBasicBean.typeName;

            // The typeName label picks the column: fasting goes to breakfast-before, then after
            // breakfast, before and after lunch, before and after dinner, and bedtime. An unlisted
            // label fills no column.
            if (!TextUtils.isEmpty(timeCategory)) {
                switch (timeCategory) {
                    case "空腹":
                        // String.valueOf on the float gives text such as 5.6, and a whole value of
                        // 7 shows as 7.0.
                        tvBreakfastBefore.setText(String.valueOf(value));
                        tvBreakfastBefore.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "早餐后":
                        tvBreakfastAfter.setText(String.valueOf(value));
                        tvBreakfastAfter.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "午餐前":
                        tvLunchBefore.setText(String.valueOf(value));
                        tvLunchBefore.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "午餐后":
                        tvLunchAfter.setText(String.valueOf(value));
                        tvLunchAfter.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "晚餐前":
                        tvDinnerBefore.setText(String.valueOf(value));
                        tvDinnerBefore.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "晚餐后":
                        tvDinnerAfter.setText(String.valueOf(value));
                        tvDinnerAfter.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                    case "睡前":
                        tvSleepBefore.setText(String.valueOf(value));
                        tvSleepBefore.setTextColor(mContext.getResources().getColor(statusColor));
                        break;
                }
            }

            // Each reading rewrites tv_date, so the row shows the date of its last non-null
            // reading.
            String date = DateFormatter.DateUtils.format(new Date(sugarBasicBean.measuredAt), DateFormatter.DateUtils.DATE_PATTERN);
            helper.setText(R.id.tv_date, date);
        }
        LinearLayout llContainer = helper.getView(R.id.ll_container);
        LinearLayout llDate = helper.getView(R.id.ll_date);
        // Positions 0 and 2 get white and positions 1 and 3 get gray, giving alternating stripes,
        // while llDate is set to white for every row.
        boolean isTwoNum = (currentPosition % 2 == 0);//偶数
        if (isTwoNum) {
            llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.primary_gray_f7));

        }
        llDate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }
}
