/*
 * Lists research inspection records in rv_item_research_inspect rows, each showing a scale name
 * and its creation date; convert delegates to bindResearchInspect.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ResearchInspectBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResearchInspectAdapter extends BaseQuickAdapter<ResearchInspectBean, BaseViewHolder> {

    public ResearchInspectAdapter(List<ResearchInspectBean> records) {
        super(R.layout.rv_item_research_inspect, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ResearchInspectBean item) {
        bindResearchInspect(baseViewHolder, item);
    }

    protected void bindResearchInspect(BaseViewHolder helper, ResearchInspectBean item) {
        // Appending the creation time to an empty string turns it into text before DateUtils
        // formats it with the yyyy/MM/dd pattern.
        helper.setText(R.id.tv_table_name, item.getScaleName())
                .setText(R.id.tv_date, DateUtils.formatDate(item.getCreated_at() + "", "yyyy/MM/dd"));
    }
}
