/*
 * Shows questionnaire records in rv_item_research_question rows, each with a scale name and
 * creation date. A not-written marker shows or hides depending on both the record and the list
 * type given at construction.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ResearchQuestionBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ResearchQuestionAdapter extends BaseQuickAdapter<ResearchQuestionBean, BaseViewHolder> {

    /**
     * This value is set once by the constructor; a value of 2 suppresses the not-written marker
     * for every row.
     */
    private int listType;

    public ResearchQuestionAdapter(List<ResearchQuestionBean> records, int ListType) {
        super(R.layout.rv_item_research_question, records);
        this.listType = ListType;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ResearchQuestionBean item) {
        bindResearchQuestion(baseViewHolder, item);
    }

    protected void bindResearchQuestion(BaseViewHolder helper, ResearchQuestionBean item) {
        helper.setText(R.id.tv_table_name, item.getScaleName())
                .setText(R.id.tv_date, DateUtils.formatDate(item.getCreated_at() + "", "yyyy/MM/dd"));
        TextView tvNoWrite = helper.getView(R.id.tv_no_write);
        // The marker shows only for status 1 outside list type 2; e.g. status 1 with list type 2
        // hides it. Both branches set visibility so recycled rows are reset.
        if (item.getStatus() == 1 && listType != 2) {
            tvNoWrite.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvNoWrite, View.VISIBLE);
        } else {
            tvNoWrite.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvNoWrite, View.GONE);
        }
    }
}
