/*
 * Fills one list row per scale entry of a research questionnaire bean, putting the scale name and
 * the created-at value, as the bean returns it, into two text views.
 */
package cn.evlalia.core.ui.home.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ResearchQuestionTableBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResearchQuestionTableAdapter extends BaseQuickAdapter<ResearchQuestionTableBean.ScalePatientInfosBean,
        BaseViewHolder> {

    public ResearchQuestionTableAdapter(List<ResearchQuestionTableBean.ScalePatientInfosBean> data) {
        super(R.layout.rv_item_research_question_table, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResearchQuestionTableBean.ScalePatientInfosBean item) {
        // No click handling is set here, so the rows only display data.
        helper.setText(R.id.tv_name, item.getScaleName())
                .setText(R.id.tv_date, item.getCreatedAt());
    }
}
