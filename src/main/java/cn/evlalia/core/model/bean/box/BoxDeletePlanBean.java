/*
 * Builds the delete-plan command for the box from one slot list and a list of plan ids. One
 * overload takes the ids and positions directly; the other derives them from PlanBean records.
 * BoxModifyPlanBean calls the direct overload when a plan loses its slot.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BoxDeletePlanBean extends BaseMedicBoxBean {
    @SerializedName("32")
    private List<String> planIds;
    @SerializedName("35")
    private List<Integer> position;

    public List<String> getPlanIds() {
        return planIds;
    }

    public void setPlanIds(List<String> planIds) {
        this.planIds = planIds;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    /**
     * Both lists are stored by reference and not checked, so a null list is serialised as JSON
     * null.
     */
    public static String beanToDeleteMedicPlan(MedicBoxBean medicBoxBean,List<Integer> positions,List<String> planIdS){
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxDeletePlanBean boxDeletePlanBean = new BoxDeletePlanBean();
        boxDeletePlanBean.setAction(ApiUrls.boxActionDeletePlan);
        boxDeletePlanBean.setClientId(medicBoxBean.getImei());
        boxDeletePlanBean.setTs(System.currentTimeMillis()/1000);
        boxDeletePlanBean.setSystemVersion(medicBoxBean.getSystemVer());
        boxDeletePlanBean.setPlanIds(planIdS);
        boxDeletePlanBean.setPosition(positions);
        return gson.toJson(boxDeletePlanBean);
    }

    /**
     * planBeans must be non-empty, because its first element supplies the slot. All plan ids are
     * collected in input order, and duplicates are kept.
     */
    public static String beanToDeleteMedicPlan(MedicBoxBean medicBoxBean, List<PlanBean> planBeans){
        List<String> planIds = new ArrayList<>();
        for (PlanBean planBean:planBeans){
            planIds.add(planBean.getPlanId());
        }
        List<Integer> posNo = new ArrayList<>();
        // Only the first plan's position is sent, even if later plans sit in other slots. For
        // example, plans at slots 3 and 5 produce position [3] with both ids.
        posNo.add(planBeans.get(0).getPositionNo());

        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxDeletePlanBean boxDeletePlanBean = new BoxDeletePlanBean();
        boxDeletePlanBean.setAction(ApiUrls.boxActionDeletePlan);
        boxDeletePlanBean.setClientId(medicBoxBean.getImei());
        boxDeletePlanBean.setTs(System.currentTimeMillis()/1000);
        boxDeletePlanBean.setSystemVersion(medicBoxBean.getSystemVer());
        boxDeletePlanBean.setPlanIds(planIds);
        boxDeletePlanBean.setPosition(posNo);
        return gson.toJson(boxDeletePlanBean);
    }
}
