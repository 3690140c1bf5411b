/*
 * Fills four fixed time slots per row from the item's plan beans, each formatted by
 * DateUtils.formatTime from getTakeAt. Slots past the number of beans are set GONE, and beans past
 * the fourth are not shown at all.
 */
package cn.evlalia.core.ui.medicine.medic_list.adapter;

import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MedicPlanDisplayTimeAdapter extends BaseQuickAdapter {

    public MedicPlanDisplayTimeAdapter(List data) {
        super(R.layout.item_medic_plan_record_time_content, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTimes(helper, (MedicPlanListSecondBean) item);
    }


    protected void bindTimes(BaseViewHolder helper, MedicPlanListSecondBean item){
        // Must equal the four TextViews below; raising it without adding views runs past the
        // array.
        final int showCount =4;
        View view = helper.getConvertView();
        TextView[] tv_times = new TextView[]{
                view.findViewById(R.id.tv_medic_plan_time_0)
                ,view.findViewById(R.id.tv_medic_plan_time_1)
                ,view.findViewById(R.id.tv_medic_plan_time_2)
                ,view.findViewById(R.id.tv_medic_plan_time_3)
        };

        // getPlanBeans must be non-null; an empty list hides all four slots.
        List<PlanBean> planBeans = item.getPlanBeans();
        // show one slot per plan time, hide the remaining slots
        for (int i = 0; i < showCount; i++) {
            // With 2 beans, slots 0 and 1 show and slots 2 and 3 are GONE. Hiding is needed
            // because a recycled row may still show slots from earlier.
            if (i < planBeans.size()){
                tv_times[i].setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) tv_times[i], View.VISIBLE);
                tv_times[i].setText(DateUtils.formatTime(planBeans.get(i).getTakeAt()));
            }else{
                tv_times[i].setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) tv_times[i], View.GONE);
            }
        }
    }



}
