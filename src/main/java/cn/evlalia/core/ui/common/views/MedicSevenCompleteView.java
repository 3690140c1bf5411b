/*
 * Inflates the day-plan header and exposes its root, round progress bar and two clickable layouts
 * as public fields for the caller to fill in. Only planLayout gets a listener, which forwards the
 * click to VdsAgent.onClick and does nothing else; goToHistoryLayout is left for the caller.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicSevenCompleteView {
    public View               rootView;
    public RelativeLayout     planLayout;
    public RelativeLayout     goToHistoryLayout;
    public RoundProgressBar   progressBar;
    


    public MedicSevenCompleteView(Context context) {
        // Requires an Activity context because of the cast; inflation has no parent, so the root's
        // layout_ attributes are not applied.
        rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_medic_day_plan_header,null);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.rpb_view_bar);
        planLayout = (RelativeLayout)rootView.findViewById(R.id.rl_medic_day_plan_header);
        goToHistoryLayout= (RelativeLayout)rootView.findViewById(R.id.rl_go_to_history);
        bindClickListener();
    }

    private void bindClickListener(){
        planLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }


}
