/*
 * Binds exercise records to list items, showing the creation time and a tag for each
 * exercise-habit field. buildSportMap yields five entries in a fixed order: regular exercise,
 * exercise time, perceived strength, heart rate and exercise types. addTags then inflates one tag
 * per entry into the item's FlowLayout.
 */
package cn.evlalia.core.ui.health.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucHealthSportBean;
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
 * 运动adapter
 */
public class HealthSportAdapter extends BaseQuickAdapter {

    public HealthSportAdapter(List data) {
        // Uses the same item layout as the diet and sleep adapters.
        super(R.layout.rv_item_health_sport, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be sport beans or this cast fails.
        convertSport(helper, (SucHealthSportBean.DataBean.SportBean) item);
    }

    protected void convertSport(BaseViewHolder helper, SucHealthSportBean.DataBean.SportBean item) {
        long timestamp = item.getCreatedAt();
        helper.setText(R.id.tv_time, DateUtils.format(new Date(timestamp), DateUtils.FORMAT_DATE_TIME));
        FlowLayout flowLayout = helper.getView(R.id.fl_sport);
        SucHealthSportBean.DataBean.SportBean.SportHabitBean sportHabit = item.getSportHabit();
        // Cleared so a recycled row drops its old tags; without habit data the row stays empty.
        flowLayout.removeAllViews();
        if (sportHabit != null) {
            Map<String, String> map = buildSportMap(sportHabit);
            addTags(flowLayout,map);
        }
    }

    //运动习惯：标签名 -> 内容
    private Map<String, String> buildSportMap(SucHealthSportBean.DataBean.SportBean.SportHabitBean sportHabit) {
        // Keys are fixed literals and insertion order is display order; isRegular becomes a
        // localized yes or no string.
        Map<String, String> map = new LinkedHashMap<>();
        //是否规律运动
        map.put("规律运动", sportHabit.isRegular() ?
                mContext.getString(R.string.health_regular_yes) : mContext.getString(R.string.health_regular_no));
        //运动时间
        map.put("运动时间", sportHabit.getTime());
        //自感强度
        map.put("自感强度", sportHabit.getStrength());
        //运动心率
        SucHealthSportBean.DataBean.SportBean.SportHabitBean.HeartRateBean heartRateBean = sportHabit.getHeartRate();
        // The value and the unit string appear only when monitoring is on, otherwise the tag reads
        // 无; a monitored value of 120 shows as 120 followed by the unit text.
        map.put("运动心率", heartRateBean.isMonitor() ? heartRateBean.getValue() + mContext.getString(R.string.health_rate_unit) : "无");
        //运动方式
        StringBuilder sb = new StringBuilder();
        // Puts 、 only between items: [a, b, c] gives a、b、c, a single item has no separator, and an
        // empty list gives an empty string whose content createTagView leaves unset.
        for (int i = 0; i < sportHabit.getPatterns().size(); i++) {
            sb.append(sportHabit.getPatterns().get(i));
            if (i != sportHabit.getPatterns().size() - 1) sb.append("、");
        }
        map.put("运动方式", sb.toString());
        return map;
    }

    //添加所有标签
    private void addTags(FlowLayout fl, Map<String, String> map) {
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            LogUtils.log(key);
            View tagView = createTagView(key, map.get(key));
            fl.addView(tagView);
        }
    }

    //单个标签的处理
    private View createTagView(String title, String content) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tag_flowlayout_life, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);

        // Null or empty strings keep the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        return inflate;
    }

}
