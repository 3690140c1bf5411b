/*
 * Fills a six-slot pill box layout with each slot's medicine plan and turns taps on a slot into
 * MedicPlanEvent posts on the default EventBus. The constructor inflates the layout from an
 * Activity context and gathers the slot views into arrays. showPlans then writes each slot's name
 * and colour, keeps the plan map, and publishes the slots without plans to ApiUrls.emptyBoxSlots.
 * The click handlers read that kept map, so showPlans has to run before the first tap.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.MedicPlanEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示药盒各格子的用药方案数据
 */
public class PortableBoxStatusView {
    public Context context;
    public View rootView;
    private RelativeLayout[] planLayouts;
    private TextView[] nameViews;
    private TextView[] numViews;
    /**
     * Slot numbers 1 to 6, held as strings, that had no plan in the last showPlans call; rebuilt
     * on every call.
     */
    private ArrayList<String> unusedSlots;
    /**
     * Map from 1-based slot number to its plans; the same map object passed to showPlans is kept
     * and read on each click.
     */
    private Map<Integer, List<PlanBean>> planMap;

    public PortableBoxStatusView(Context context) {
        this.context = context;
        // The cast means the context must be an Activity.
        rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_protable_medic_box_status, null);

        // All three arrays are indexed by slot number minus one, so slot 1 is element 0 and slot 6
        // is element 5.
        planLayouts = new RelativeLayout[6];
        planLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_0);
        planLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_1);
        planLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_2);
        planLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_3);
        planLayouts[4] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_4);
        planLayouts[5] = (RelativeLayout) rootView.findViewById(R.id.rl_edit_medic_plan_5);

        nameViews = new TextView[6];
        nameViews[0] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_0);
        nameViews[1] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_1);
        nameViews[2] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_2);
        nameViews[3] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_3);
        nameViews[4] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_4);
        nameViews[5] = (TextView) rootView.findViewById(R.id.tv_edit_medic_name_5);

        numViews = new TextView[6];
        numViews[0] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_0);
        numViews[1] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_1);
        numViews[2] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_2);
        numViews[3] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_3);
        numViews[4] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_4);
        numViews[5] = (TextView) rootView.findViewById(R.id.tv_edit_medic_num_5);

        setupClickListeners();
    }

    /**
     * 显示用药方案
     *
     * @param plansMap 用药方案集合
     */
    public void showPlans(Map<Integer, List<PlanBean>> plansMap) {
        // 没有用药计划的格子
        unusedSlots = new ArrayList<String>() {{
            add("1");
            add("2");
            add("3");
            add("4");
            add("5");
            add("6");
        }};
        this.planMap = plansMap;
        ColorStateList activeColor = context.getResources().getColorStateList(R.color.c_3592de);
        ColorStateList inactiveColor = context.getResources().getColorStateList(R.color.c_c1cbd7);
        // 将所有有药物的格子显示出药物信息
        for (Map.Entry<Integer, List<PlanBean>> planEntry : plansMap.entrySet()) {
            int slot = planEntry.getKey();
            List<PlanBean> plans = planEntry.getValue();
            // Keys outside 1 to 6 have no matching view and are skipped.
            if (slot <= 0 || slot >= 7) {
                continue;
            }
            // The key is turned into a String so that List.remove(Object) drops the matching
            // entry; passing the int would remove by index instead. For keys 2 and 5 the list ends
            // as 1, 3, 4, 6.
            unusedSlots.remove("" + slot);
            // 标记为 UNKNOWN 的药品显示为未知药品
            if (TextUtils.equals(plans.get(0).getIsUnknown(), "UNKNOWN") && ToastUtils2.checkMedicineName(context, plans.get(0).getMedicineName())) {
                nameViews[slot - 1].setText(context.getString(R.string.unknown_medic));
            } else {
                nameViews[slot - 1].setText(plans.get(0).getMedicineName());
            }
            nameViews[slot - 1].setTextColor(activeColor);
            numViews[slot - 1].setTextColor(activeColor);
        }
        // The static list is cleared before copying, so it holds only the empty slots of this
        // call.
        ApiUrls.emptyBoxSlots.clear();
        ApiUrls.emptyBoxSlots.addAll(unusedSlots);
        // Each empty slot gets the no-plan text and the grey colour, which also replaces a name
        // left from an earlier call where that slot had a plan.
        for (int i = 0; i < unusedSlots.size(); i++) {
            int unusedSlot = Integer.parseInt(unusedSlots.get(i));
            if (unusedSlot <= 0) {
                continue;
            }
            nameViews[unusedSlot - 1].setText(context.getString(R.string.not_have_medic_plan));
            nameViews[unusedSlot - 1].setTextColor(inactiveColor);
            numViews[unusedSlot - 1].setTextColor(inactiveColor);
        }
    }

    /**
     * 为用药方案格子添加点击事件
     */
    private void setupClickListeners() {
        for (int i = 0; i < 6; i++) {
            // The tag stores the 1-based slot number as text, and the handler parses it back, so
            // the first layout maps to slot 1.
            planLayouts[i].setTag("" + (i + 1));
            planLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int slotIndex = Integer.parseInt(v.getTag().toString());
                    // The tapped slot is saved through TokenStore before the event is posted.
                    TokenStore.saveBoxSlot(context, slotIndex);
                    MedicPlanEvent event = new MedicPlanEvent();
                    // A slot missing from the map, or holding an empty list, is posted with
                    // hasPlan false and no plan list.
                    List<PlanBean> planList = planMap.get(slotIndex);
                    if (planList != null && !planList.isEmpty()) {
                        event.setHasPlan(true);
                        event.setPlanList(planList);
                    } else {
                        event.setHasPlan(false);
                    }
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
