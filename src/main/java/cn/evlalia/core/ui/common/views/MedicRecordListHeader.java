/*
 * Inflates the header view for a medication record list and attaches a click listener to its
 * layout. The listener only forwards the click to VdsAgent.onClick, so clicks have no further
 * effect here.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicRecordListHeader {

    public View         headerView;
    private LinearLayout headerLayout;

    public MedicRecordListHeader(Context context) {
        // The context is cast to Activity, so any other Context throws ClassCastException;
        // inflating without a parent leaves the root's layout_ attributes unapplied.
        headerView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_medic_record_listview_header,null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.rl_medic_record_list_header);
        bindClickListener();
    }

    private void bindClickListener(){
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }


}
