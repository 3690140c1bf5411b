/*
 * Shows a research project invitation card from the nim_message_item_custom_research layout.
 * inflateContentView finds four text views (project name, cycle, date and checked). It gives the
 * checked view a click listener that only reports the click to VdsAgent. bindContentView reads the
 * message attachment as a ResearchProjectAttachment.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.ext.ResearchProjectAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderCustomResearchInvite extends MsgViewHolderBase {
    private TextView tvProjectName;
    private TextView tvProjectCycle;
    private TextView tvDate;
    private TextView tvChecked;

    public MsgViewHolderCustomResearchInvite(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_research;
    }

    @Override
    protected void inflateContentView() {
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        tvProjectCycle = (TextView) findViewById(R.id.tv_project_cycle);
        tvDate = (TextView) findViewById(R.id.tv_date);
        // tvChecked must be found before the listener below is attached to it.
        tvChecked = (TextView) findViewById(R.id.tv_checked);

        // The click only goes to VdsAgent.onClick, so tapping the checked view starts no other
        // action here.
        tvChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    @Override
    protected void bindContentView() {
        // The cast requires the attachment to be a ResearchProjectAttachment or null.
        ResearchProjectAttachment attachment = (ResearchProjectAttachment) message.getAttachment();
    }

    /**
     * The rest of the overrides return constants: not a middle item, head image shown, and 0 for
     * the left background.
     */
    @Override
    protected boolean isMiddleItem() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }


    @Override
    protected int leftBackground() {
        return 0;
    }
}
