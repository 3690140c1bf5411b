/*
 * Binds diet history rows: each InfosBean's createdAt becomes one date-plus-time text, and its
 * realValue is shown with the kilocalorie unit 千卡 appended.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDietHistoryBean;
import cn.evlalia.core.utils.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

public class DietHistoryAdapter extends BaseQuickAdapter<SucDietHistoryBean.DataBean.InfosBean, BaseViewHolder> {

    public DietHistoryAdapter(List<SucDietHistoryBean.DataBean.InfosBean> dataList) {
        super(R.layout.item_health_diet_history, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDietHistoryBean.DataBean.InfosBean item) {
        convertDietItem(helper,item);
    }

    protected void convertDietItem(BaseViewHolder helper, SucDietHistoryBean.DataBean.InfosBean infosBean) {
        TextView tvItemRecord = helper.getView(R.id.tv_history_item_record);
        // createdAt is taken as epoch milliseconds by Date, and one Date feeds both the date and
        // the time text.
        Date startDate = new Date(infosBean.getCreatedAt());
        String date = DateFormatter.DateUtils.formatDate(startDate);
        String time = DateFormatter.DateUtils.formatTime(startDate);
        tvItemRecord.setText(String.valueOf(infosBean.getRealValue()));
        // This text, realValue followed by 千卡, is what the record view ends up showing.
        helper.setText(R.id.tv_history_item_record, infosBean.getRealValue() + "千卡");
        helper.setText(R.id.tv_history_item_period, date + " " + time);//日期和时间段都是一项
    }
}
