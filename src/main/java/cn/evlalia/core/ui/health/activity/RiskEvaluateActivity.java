/*
 * Shows a list of risk assessment items handed over by the caller. start packs the list into the
 * launching Intent as a Serializable extra under "risk_assessment_list", and onCreate reads it
 * back under the same key, so both sides must agree on that key. A null or empty list hides the
 * RecyclerView and shows an empty-data view instead. Otherwise each item is rendered through
 * RiskItemAdapter in a vertical linear layout.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RiskAssessmentBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.health.adapter.RiskItemAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 风险评估
 */

public class RiskEvaluateActivity extends BaseActivity{
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.rv_risk_items)
    RecyclerView mRvRiskItems;


    public static void start(Context context, ArrayList<RiskAssessmentBean> riskAssessmentList) {
        Intent intent = new Intent(context, RiskEvaluateActivity.class);
        Bundle bundle = new Bundle();
        // The value must stay an ArrayList of RiskAssessmentBean, because onCreate casts the extra
        // back to exactly that type.
        bundle.putSerializable("risk_assessment_list", riskAssessmentList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_evaluate);
        // Binding has to happen before the title and list fields are used below.
        ButterKnife.bind(this);

        // 设置标题
        mTlTitleView.setTitle(getString(R.string.health_risk_evaluate));
        // 数据
        ArrayList<RiskAssessmentBean> list = (ArrayList<RiskAssessmentBean>) getIntent().getSerializableExtra("risk_assessment_list");
        // Returning early means that on empty input the RecyclerView never receives a layout
        // manager or an adapter.
        if (list == null || list.isEmpty()) {
            mRvRiskItems.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRvRiskItems, View.GONE);
            View emptyView = findViewById(R.id.vs_empty_data);
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            return;
        }
        // 适配器
        RiskItemAdapter adapter = new RiskItemAdapter(mContext, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvRiskItems.setLayoutManager(layoutManager);
        mRvRiskItems.setAdapter(adapter);
    }
}
