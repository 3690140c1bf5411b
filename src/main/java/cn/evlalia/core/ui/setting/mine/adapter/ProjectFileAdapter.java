/*
 * Shows the name of each project file as a single text line in an rv_item_project_file row, with
 * convert delegating to bindProjectFile.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ProjectFileBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProjectFileAdapter extends BaseQuickAdapter<ProjectFileBean, BaseViewHolder> {

    public ProjectFileAdapter(List<ProjectFileBean> records) {
        super(R.layout.rv_item_project_file, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProjectFileBean item) {
        bindProjectFile(baseViewHolder, item);
    }

    /**
     * Only the name is bound; no click targets or visibility changes are set here.
     */
    protected void bindProjectFile(BaseViewHolder helper, final ProjectFileBean item) {
        helper.setText(R.id.tv_project_name, item.getName());
    }
}
