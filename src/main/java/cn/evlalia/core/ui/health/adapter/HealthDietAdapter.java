/*
 * Binds diet records to list items: each item shows the record's creation time and a row of
 * title/content tags built from its diet-habit answers. convert casts the item to a diet bean,
 * buildHabitMap pairs eight localized labels with the bean's fields in a fixed order, and addTags
 * inflates one tag view per entry into the item's FlowLayout.
 */
package cn.evlalia.core.ui.health.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucHealthDietBean;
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

public class HealthDietAdapter extends BaseQuickAdapter {

    public HealthDietAdapter(List data) {
        // Reuses the sport item layout; convertDiet needs it to contain tv_time and fl_sport.
        super(R.layout.rv_item_health_sport, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be diet beans; any other type fails this cast.
        convertDiet(helper, (SucHealthDietBean.DataBean.DietBean) item);
    }

    protected void convertDiet(BaseViewHolder helper, SucHealthDietBean.DataBean.DietBean item) {
        long timestamp = item.getCreatedAt();
        helper.setText(R.id.tv_time, DateUtils.format(new Date(timestamp), DateUtils.FORMAT_DATE_TIME));
        FlowLayout flowLayout = helper.getView(R.id.fl_sport);
        SucHealthDietBean.DataBean.DietBean.DietHabitBean questions = item.getDietHabit();
        // Cleared first because a recycled holder still has the tags of the record it showed
        // before; a record without habit data ends up with no tags.
        flowLayout.removeAllViews();
        if (questions != null) {
            Map<String, String> map = buildHabitMap(questions);
            addTags(flowLayout,map);
        }
    }

    //饮食习惯：标签名 -> 内容
    private Map<String, String> buildHabitMap(SucHealthDietBean.DataBean.DietBean.DietHabitBean questions) {
        // LinkedHashMap keeps the tags in insertion order; a null or empty value still gets a tag,
        // with its content left unset.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(mContext.getString(R.string.health_condition_diet_mainFood), questions.getMainFood());
        map.put(mContext.getString(R.string.health_condition_diet_meat), questions.getMeat());
        map.put(mContext.getString(R.string.health_condition_diet_vegetable), questions.getVegetable());
        map.put(mContext.getString(R.string.health_condition_diet_oil), questions.getOil());
        map.put(mContext.getString(R.string.health_condition_diet_salt_2), questions.getSalt());
        map.put(mContext.getString(R.string.health_condition_diet_egg_2), questions.getEgg());
        map.put(mContext.getString(R.string.health_condition_diet_fruit), questions.getFruit());
        map.put(mContext.getString(R.string.health_condition_diet_milk), questions.getMilk());
        return map;
    }

    //添加所有标签
    private void addTags(FlowLayout fl, Map<String, String> map) {
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            // Logs each label as its tag is built.
            LogUtils.log(key);
            View tagView = createTagView(key, map.get(key));
            fl.addView(tagView);
        }
    }

    //单个标签的处理
    private View createTagView(String title, String content) {
        // Inflated without a parent; the view is attached only when addTags adds it to the
        // FlowLayout.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tag_flow_life_diet, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);

        // Null or empty text leaves the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        return inflate;
    }

}
