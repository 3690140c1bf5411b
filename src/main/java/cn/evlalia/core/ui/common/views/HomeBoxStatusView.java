/*
 * Builds a panel of box slots from a layout and turns taps on those slots into events. The
 * constructor inflates the layout through the Activity's inflater and collects twelve slot
 * layouts, with their name and count labels, into arrays that share one index. It then attaches
 * click listeners. A tap stores the box number through TokenStore and posts a MedicPlanEvent on
 * the default EventBus with the plans setPlansByBox last supplied for that box. The map may be set
 * at any time before a tap, because it is read only when a slot is tapped.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.event.MedicPlanEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;
import java.util.Map;

public class HomeBoxStatusView {
    /**
     * Index i matches the ids ending in _i; nameViews and numViews follow the same indexing.
     */
    private RelativeLayout[] planLayouts;
    private TextView[] nameViews;
    private TextView[] numViews;

    public Context context;
    public View view;
    private Map<Integer, List<PlanBean>> plansByBox;

    public HomeBoxStatusView(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException. Callers take
        // the inflated panel from the public view field.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_home_medic_box_status, null);

        // The first six slots must be found in the layout, because bindClickListeners calls
        // methods on them.
        planLayouts = new RelativeLayout[12];
        planLayouts[0] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_0);
        planLayouts[1] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_1);
        planLayouts[2] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_2);
        planLayouts[3] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_3);
        planLayouts[4] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_4);
        planLayouts[5] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_5);
        planLayouts[6] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_6);
        planLayouts[7] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_7);
        planLayouts[8] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_8);
        planLayouts[9] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_9);
        planLayouts[10] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_10);
        planLayouts[11] = (RelativeLayout) view.findViewById(R.id.rl_edit_medic_plan_11);

        nameViews = new TextView[12];
        nameViews[0] = (TextView) view.findViewById(R.id.tv_edit_medic_name_0);
        nameViews[1] = (TextView) view.findViewById(R.id.tv_edit_medic_name_1);
        nameViews[2] = (TextView) view.findViewById(R.id.tv_edit_medic_name_2);
        nameViews[3] = (TextView) view.findViewById(R.id.tv_edit_medic_name_3);
        nameViews[4] = (TextView) view.findViewById(R.id.tv_edit_medic_name_4);
        nameViews[5] = (TextView) view.findViewById(R.id.tv_edit_medic_name_5);
        nameViews[6] = (TextView) view.findViewById(R.id.tv_edit_medic_name_6);
        nameViews[7] = (TextView) view.findViewById(R.id.tv_edit_medic_name_7);
        nameViews[8] = (TextView) view.findViewById(R.id.tv_edit_medic_name_8);
        nameViews[9] = (TextView) view.findViewById(R.id.tv_edit_medic_name_9);
        nameViews[10] = (TextView) view.findViewById(R.id.tv_edit_medic_name_10);
        nameViews[11] = (TextView) view.findViewById(R.id.tv_edit_medic_name_11);

        numViews = new TextView[12];
        numViews[0] = (TextView) view.findViewById(R.id.tv_edit_medic_num_0);
        numViews[1] = (TextView) view.findViewById(R.id.tv_edit_medic_num_1);
        numViews[2] = (TextView) view.findViewById(R.id.tv_edit_medic_num_2);
        numViews[3] = (TextView) view.findViewById(R.id.tv_edit_medic_num_3);
        numViews[4] = (TextView) view.findViewById(R.id.tv_edit_medic_num_4);
        numViews[5] = (TextView) view.findViewById(R.id.tv_edit_medic_num_5);
        numViews[6] = (TextView) view.findViewById(R.id.tv_edit_medic_num_6);
        numViews[7] = (TextView) view.findViewById(R.id.tv_edit_medic_num_7);
        numViews[8] = (TextView) view.findViewById(R.id.tv_edit_medic_num_8);
        numViews[9] = (TextView) view.findViewById(R.id.tv_edit_medic_num_9);
        numViews[10] = (TextView) view.findViewById(R.id.tv_edit_medic_num_10);
        numViews[11] = (TextView) view.findViewById(R.id.tv_edit_medic_num_11);

        bindClickListeners();
    }

    /** The plans of each box, by box number (1 to 6), that a tap on the box's slot reports. */
    public void setPlansByBox(Map<Integer, List<PlanBean>> plansByBox) {
        this.plansByBox = plansByBox;
    }

    private void bindClickListeners() {
        // Only slots 0 to 5 get listeners; slots 6 to 11 are looked up but get no click handling
        // here. Each tag is the box number as a string, from 1 for slot 0 to 6 for slot 5.
        for (int i = 0; i < 6; i++) {
            planLayouts[i].setTag(i + 1 + "");
            planLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The string tag is parsed back to the box number, which is also the key into
                    // plansByBox; for slot 2 this gives 3.
                    int boxTag = Integer.parseInt(v.getTag().toString());
                    // The box number is stored on every tap, whether or not the box has plans.
                    TokenStore.putBoxIndex(context, boxTag);
                    MedicPlanEvent event = new cn.evlalia.core.model.event.MedicPlanEvent();
                    // A map that was never set, a box with no entry and an empty list are handled
                    // alike: each yields an event with hasPlan false and no plans.
                    List<PlanBean> plansToDo = plansByBox == null ? null : plansByBox.get(boxTag);
                    if (plansToDo == null || plansToDo.isEmpty()) {
                        event.setHasPlan(false);
                    } else {
                        event.setHasPlan(true);
                        event.setPlans(plansToDo);
                    }
                    // Posted on the default EventBus, so every subscriber registered there for
                    // MedicPlanEvent receives it.
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
        }
    }

}
