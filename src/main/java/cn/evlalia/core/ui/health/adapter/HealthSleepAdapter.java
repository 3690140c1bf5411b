/*
 * Binds sleep records to list items, showing each record's creation time and one tag per sleep
 * question answered. convertSleep reads the record's list of answers, buildSleepMap turns each
 * known answer code into a question label and a localized answer text, and addTags inflates a tag
 * for each pair into the item's FlowLayout. Answer codes not listed in buildSleepMap produce no
 * tag.
 */
package cn.evlalia.core.ui.health.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucHealthSleepBean;
import cn.evlalia.core.ui.health.widget.FlowLayout;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 睡眠adapter
 */
public class HealthSleepAdapter extends BaseQuickAdapter {

    public HealthSleepAdapter(List data) {
        // Shares the sport item layout, so tv_time and fl_sport must exist in it.
        super(R.layout.rv_item_health_sport, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be sleep beans or this cast fails.
        convertSleep(helper, (SucHealthSleepBean.DataBean.SleepBean) item);
    }

    protected void convertSleep(BaseViewHolder helper, SucHealthSleepBean.DataBean.SleepBean item) {
        long timestamp = item.getCreatedAt();
        helper.setText(R.id.tv_time, DateUtils.format(new Date(timestamp), DateUtils.FORMAT_DATE_TIME));
        FlowLayout flowLayout = helper.getView(R.id.fl_sport);
        SucHealthSleepBean.DataBean.SleepBean.SleepHabitBean sleepHabit = item.getSleepHabit();
        // Emptied before binding so tags from a recycled row do not carry over; a record without
        // sleep habit data shows none.
        flowLayout.removeAllViews();
        if (sleepHabit != null) {
            //获得回答列表
            List<SucHealthSleepBean.DataBean.SleepBean.SleepHabitBean.SleepSituationsBean> list = sleepHabit.getSleepSituations();
            Map<String, String> map = buildSleepMap(list);
            addTags(flowLayout,map);
        }
    }

    //睡眠情况：问题 -> 回答
    private Map<String, String> buildSleepMap(List<SucHealthSleepBean.DataBean.SleepBean.SleepHabitBean.SleepSituationsBean> list) {
        // Keyed by question, so at most five tags result: self-rated sleep quality, snoring,
        // breath-holding, difficulty falling asleep and early waking. If two answers belong to one
        // question the later text replaces the earlier, while the key keeps its first position in
        // the LinkedHashMap.
        Map<String, String> map = new LinkedHashMap<>();
        // Each answer is tested against the codes in turn; the first match stores its text and
        // continue skips the remaining tests.
        for (SucHealthSleepBean.DataBean.SleepBean.SleepHabitBean.SleepSituationsBean info : list) {
            // Three quality codes share one key; for example SELF_FEELING_BETTER stores tip_2
            // under the quality label.
            if (info.getSleepAnswer().equals("SELF_FEELING_BEST")) {
                map.put("自我感觉睡眠质量", mContext.getString(R.string.health_sleep_update_tip_1));
                continue;
            }
            if (info.getSleepAnswer().equals("SELF_FEELING_BETTER")) {
                map.put("自我感觉睡眠质量", mContext.getString(R.string.health_sleep_update_tip_2));
                continue;
            }
            if (info.getSleepAnswer().equals("SELF_FEELING_BED")) {
                map.put("自我感觉睡眠质量", mContext.getString(R.string.health_sleep_update_tip_3));
                continue;
            }
            if (info.getSleepAnswer().equals("SNORING_SERIOUS")) {
                map.put("是否打鼾", mContext.getString(R.string.health_sleep_snoring_serious));
                continue;
            }
            if (info.getSleepAnswer().equals("SNORING_LIGHT")) {
                map.put("是否打鼾", mContext.getString(R.string.health_sleep_snoring_light));
                continue;
            }
            if (info.getSleepAnswer().equals("SNORING_NO")) {
                map.put("是否打鼾", mContext.getString(R.string.health_sleep_snoring_no));
                continue;
            }
            if (info.getSleepAnswer().equals("SUFFOCATING_OFTEN")) {
                map.put("有无憋气", mContext.getString(R.string.health_sleep_suffocating_often));
                continue;
            }
            if (info.getSleepAnswer().equals("SUFFOCATING_OCCASIONALLY")) {
                map.put("有无憋气", mContext.getString(R.string.health_sleep_suffocating_occasionally));
                continue;
            }
            if (info.getSleepAnswer().equals("SUFFOCATING_NO")) {
                map.put("有无憋气", mContext.getString(R.string.health_sleep_suffocating_no));
                continue;
            }
            // The NOT_EXIST code maps to tip_9 and EXIST to tip_8; the early-awakening pair below
            // follows the same pattern with tip_11 and tip_10.
            if (info.getSleepAnswer().equals("DIFFICULTY_FALLING_ASLEEP_NOT_EXIST")) {
                map.put("入睡困难", mContext.getString(R.string.health_sleep_update_tip_9));
                continue;
            }
            if (info.getSleepAnswer().equals("DIFFICULTY_FALLING_ASLEEP_EXIST")) {
                map.put("入睡困难", mContext.getString(R.string.health_sleep_update_tip_8));
                continue;
            }
            if (info.getSleepAnswer().equals("EARLY_AWAKENING_NOT_EXIST")) {
                map.put("是否早醒", mContext.getString(R.string.health_sleep_update_tip_11));
                continue;
            }
            if (info.getSleepAnswer().equals("EARLY_AWAKENING_EXIST")) {
                map.put("是否早醒", mContext.getString(R.string.health_sleep_update_tip_10));
                continue;
            }
        }
        return map;
    }

    //添加所有标签
    private void addTags(FlowLayout fl, Map<String, String> map) {
        // Tags appear in map order, which is the order in which each question was first seen.
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            LogUtils.log(key);
            View tagView = createTagView(key, map.get(key));
            fl.addView(tagView);
        }
    }

    //单个标签的处理
    private View createTagView(String title, String content) {
        // Sleep and sport tags use tag_flowlayout_life, while the diet adapter has its own tag
        // layout.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tag_flowlayout_life, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);

        // Null or empty strings are skipped, leaving whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        return inflate;
    }

}
