package cn.evlalia.core.utils.plan;

import android.app.AlertDialog;
import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.model.bean.MedicPlanListFirstBean;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.model.event.BoxStateEvent;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The plan list's helpers: keeping what the server and the list hold on the phone, the tips the
 * box modes show before a change, and the box's state.
 */
public class PlanHelper {

    /** A cell of the current box (0 is out of the box). */
    public static boolean isBoxPosition(int positionNo) {
        return positionNo > 0 && ApiUrls.currentBox != null;
    }

    /**
     * Asks the user before a box step (ApiUrls.TIP_SCAN_BOX, TIP_DELETE_PLAN); the answer comes as
     * a DialogEvent of that type, confirmed or not.
     */
    public static void showTip(Context context, int tipType) {
        int message = tipType == ApiUrls.TIP_DELETE_PLAN ? R.string.medic_box_tip_delete_plan
                : R.string.medic_box_tip_scan_box;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.notifyTitle)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (d, which) -> answer(tipType, false))
                .setPositiveButton(R.string.sure, (d, which) -> answer(tipType, true))
                .create();
        dialog.show();
    }

    private static void answer(int tipType, boolean confirmed) {
        DialogEvent event = new DialogEvent();
        event.type = tipType;
        event.confirmed = confirmed;
        event.success = confirmed;
        EventBus.getDefault().post(event);
    }

    /**
     * Keeps the server's plans on the phone in place of the stored ones; the caller then has the
     * list rebuilt from them.
     */
    public static void updatePlans(List<MedicPlanListFirstBean> planList, List<PlanBean> plans) {
        DialogUtils.updatePlans(null, plans);
    }

    /** Takes the deleted plans out of the list and ends them on the phone at the time given. */
    public static void removePlans(List<MedicPlanListFirstBean> planList, List<PlanBean> removed, String endedAt) {
        List<String> ids = new ArrayList<>();
        for (PlanBean plan : removed) {
            ids.add(plan.getPlanId());
        }
        Iterator<MedicPlanListFirstBean> medicines = planList.iterator();
        while (medicines.hasNext()) {
            MedicPlanListFirstBean medicine = medicines.next();
            Iterator<MedicPlanListSecondBean> groups = medicine.getMpsbean().iterator();
            while (groups.hasNext()) {
                MedicPlanListSecondBean group = groups.next();
                group.getPlanBeans().removeIf(plan -> ids.contains(plan.getPlanId()));
                if (group.getPlanBeans().isEmpty()) {
                    groups.remove();
                }
            }
            if (medicine.getMpsbean().isEmpty()) {
                medicines.remove();
            }
        }
        PlanUtils.archivePlans(null, removed, endedAt);
    }

    /** Keeps the plans the list shows. */
    public static void savePlanList(List<MedicPlanListFirstBean> planList) {
        List<PlanBean> plans = new ArrayList<>();
        for (MedicPlanListFirstBean medicine : planList) {
            for (MedicPlanListSecondBean group : medicine.getMpsbean()) {
                plans.addAll(group.getPlanBeans());
            }
        }
        PlanUtils.savePlans(plans);
    }

    /** Asks the current box for its battery; the answer is stored and reported as BoxStateEvent. */
    public static void refreshBoxState(Context context) {
        if (ApiUrls.currentBox == null) {
            return;
        }
        BluetoothSender.of(context).queryPower(ApiUrls.currentBox, 90000L, new BluetoothSendCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                EventBus.getDefault().post(new BoxStateEvent(true, ApiUrls.queryPower));
            }

            @Override
            public void onFailure(String message) {
                EventBus.getDefault().post(new BoxStateEvent(false, ApiUrls.queryPower));
            }
        });
    }
}
