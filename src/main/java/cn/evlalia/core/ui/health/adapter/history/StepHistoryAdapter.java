/*
 * Feeds a ListView with daily step records, reusing the life history row layout. Each row shows
 * the upload date and the count followed by the unit string, coloured by comparing the count with
 * STEP_GOAL. The list is kept by reference, so getCount reads its size live, and a null list
 * yields no rows.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.StepBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.List;

/**
 * Step history, one row per uploaded day: the date and the step count, coloured against the
 * daily goal of 8000 steps the sport page uses. Shows the caller's list, which the caller fills
 * and then notifies.
 */
public class StepHistoryAdapter extends BaseAdapter {

    /**
     * Change this together with the sport page's goal so both screens colour the same day alike.
     */
    private static final int STEP_GOAL = 8000;

    private final Context context;
    private final List<StepBean> steps;

    public StepHistoryAdapter(Context context, List<StepBean> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps == null ? 0 : steps.size();
    }

    @Override
    public StepBean getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_life_history, parent, false);
        }
        StepBean step = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_history_time))
                .setText(DateUtils.format(step.uploadedAt, DateUtils.DATE_PATTERN));
        TextView value = (TextView) convertView.findViewById(R.id.tv_history_value);
        // The count is concatenated with the unit string, e.g. 6500 becomes "6500" followed by the
        // health_step_unit text.
        value.setText(step.number + context.getString(R.string.health_step_unit));
        // Only counts strictly below the goal get the high colour: 7999 is coloured high, while
        // 8000 and above are normal.
        value.setTextColor(context.getResources().getColor(step.number < STEP_GOAL
                ? R.color.health_state_high_new : R.color.health_state_normal_new));
        return convertView;
    }
}
