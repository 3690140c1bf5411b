/*
 * Turns a list of PlanBean records into a single add-plan command for the box. Every plan in the
 * command shares one slot position, taken from the first record, and each PlanBean's count, cycle
 * and start time are scaled into the box's units before Gson serialises the whole command.
 * BoxModifyPlanBean also calls this builder when a plan gains a slot.
 */
package cn.evlalia.core.model.bean.box;

import android.content.Context;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BoxAddPlanBean extends BaseMedicBoxBean {
    @SerializedName("33")
    private List<BoxPlanBean> plans;

    public List<BoxPlanBean> getPlans() {
        return plans;
    }

    public void setPlans(List<BoxPlanBean> plans) {
        this.plans = plans;
    }

    /**
     * planBeen must be non-empty: get(0) below throws IndexOutOfBoundsException on an empty list,
     * before any plan is converted.
     */
    public static String beanToAddMedicPlan(Context context,MedicBoxBean medicBoxBean, ArrayList<PlanBean> planBeen){
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxAddPlanBean boxAddPlanBean = new BoxAddPlanBean();
        boxAddPlanBean.setAction(ApiUrls.boxActionAddPlan);
        boxAddPlanBean.setClientId(medicBoxBean.getImei());
        boxAddPlanBean.setTs(System.currentTimeMillis()/1000);
        boxAddPlanBean.setSystemVersion(medicBoxBean.getSystemVer());

        List<BoxPlanBean> boxPlanBeen = new ArrayList<>();

        List<Integer> posNo = new ArrayList<>();
        // Only the first plan's position is read. Later plans with different positions are still
        // sent under this one slot.
        posNo.add(planBeen.get(0).getPositionNo());

        for (PlanBean planBean:planBeen){
            BoxPlanBean boxPlanBean = new BoxPlanBean();
            // Integer division drops the remainder. For example, a count of 25 becomes 2, and any
            // count below 10 becomes 0.
            boxPlanBean.setCount(planBean.getCount()/10);
            boxPlanBean.setDosageFormUnit(ToastUtils2.convertDosageFormUnit(context,planBean.getDosageFormUnit()));
            // Every BoxPlanBean holds a reference to the same posNo list, so all of them serialise
            // the same single slot.
            boxPlanBean.setPosition(posNo);
            // The box receives one more than the stored cycle days. For example, cycleDays 0 is
            // sent as 1, and 6 is sent as 7.
            boxPlanBean.setRecycle(planBean.getCycleDays() + 1);
            boxPlanBean.setRang(planBean.getTakeAt());
            boxPlanBean.setId(planBean.getPlanId());
            boxPlanBean.setDosageUnit(planBean.getDosage());
            // Divided by 1000 to match the seconds used for ts. For example, 1700000000000 becomes
            // 1700000000.
            boxPlanBean.setStartedAt(planBean.getRemindFirstAt()/1000);
            boxPlanBeen.add(boxPlanBean);
        }

        boxAddPlanBean.setPlans(boxPlanBeen);
        return  gson.toJson(boxAddPlanBean);
    }
}
