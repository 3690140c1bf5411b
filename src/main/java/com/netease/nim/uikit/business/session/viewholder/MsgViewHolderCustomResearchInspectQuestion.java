/*
 * Shows a research questionnaire card. inflateContentView looks up the icon, title, project-name
 * and checked views. The checked view gets a listener that only reports the click to VdsAgent.
 * bindContentView sets a fixed icon, makes the checked view visible and reports that change. It
 * then sets a fixed title, but only when the message has an attachment.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.ext.ResearchQuestionInspectAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderCustomResearchInspectQuestion extends MsgViewHolderBase {
    private TextView tvProjectName;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvChecked;

    public MsgViewHolderCustomResearchInspectQuestion(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_research_question_inspect;
    }

    @Override
    protected void inflateContentView() {
        ivIcon = (ImageView) findViewById(R.id.nim_icon);
        tvTitle = (TextView) findViewById(R.id.nim_tv_title);
        tvProjectName = findViewById(R.id.tv_project_name);
        tvChecked=findViewById(R.id.tv_checked);
        // The listener's only action is VdsAgent.onClick. It starts no screen or request of its
        // own.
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
        ivIcon.setImageResource(R.drawable.ic_im_item_research_question);
        tvChecked.setVisibility(View.VISIBLE);
        // Each setVisibility call is paired with VdsAgent.onSetViewVisibility for the same view
        // and value, so keep such pairs together.
        VdsAgent.onSetViewVisibility(tvChecked, View.VISIBLE);
        // If the attachment is null, the title is left as it is, so it keeps whatever text was set
        // on this view before.
        ResearchQuestionInspectAttachment attachment = (ResearchQuestionInspectAttachment) message.getAttachment();
        if (attachment != null) {
            // The title is a literal string, and no field of the attachment is read.
            tvTitle.setText("主观量表");
        }
    }

    /**
     * The three overrides that follow return constants to the base class: false for isMiddleItem,
     * true for isShowHeadImage and 0 for leftBackground.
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
