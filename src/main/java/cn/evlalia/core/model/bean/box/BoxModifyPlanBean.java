/*
 * Works out which box command a plan edit needs, and returns that command's action code together
 * with its JSON. It compares the first old plan's slot with the first new plan's slot: slot to
 * slot builds a modify command here, no slot to slot delegates to the add-plan builder, and slot
 * to no slot delegates to the delete-plan builder. A caller must check the returned action,
 * because the JSON format depends on which branch ran.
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

public class BoxModifyPlanBean extends BaseMedicBoxBean {
    @SerializedName("29")
    private List<String> oldPlanIds;
    @SerializedName("53")
    private List<Integer> oldPos;
    @SerializedName("33")
    private List<BoxPlanBean> plans;

    public List<String> getOldPlanIds() {
        return oldPlanIds;
    }

    public void setOldPlanIds(List<String> oldPlanIds) {
        this.oldPlanIds = oldPlanIds;
    }

    public List<Integer> getOldPos() {
        return oldPos;
    }

    public void setOldPos(List<Integer> oldPos) {
        this.oldPos = oldPos;
    }

    public List<BoxPlanBean> getPlans() {
        return plans;
    }

    public void setPlans(List<BoxPlanBean> plans) {
        this.plans = plans;
    }

    /**
     * Pairs the chosen action code with its JSON. If no branch matches, action stays 0 and
     * jsonData stays null.
     */
    public static class BoxModifyPlanResultBean {
        private int action;
        private String jsonData;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getJsonData() {
            return jsonData;
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }
    }

    /**
     * oldPlans and newPlans must both be non-empty, since get(0) is read from each before any
     * branch is taken.
     */
    public static BoxModifyPlanResultBean beanToUpdateMedicPlan(Context context,MedicBoxBean medicBoxBean,List<PlanBean> oldPlans,ArrayList<PlanBean> newPlans){
        BoxModifyPlanResultBean boxModifyPlanResultBean = new BoxModifyPlanResultBean();
        //已选中的数据
        PlanBean oldPlanBean = oldPlans.get(0);
        //修改后的新数据
        PlanBean newPlanBean = newPlans.get(0);

        //已修改的数据，id的集合
        List<String> oldPlanIds = new ArrayList<>();
        // Ids are collected from all old plans, so the modify and delete commands remove every old
        // record in the group.
        for (PlanBean planBean:oldPlans){
            oldPlanIds.add(planBean.getPlanId());
        }

        //已修改的数据，槽位号
        List<Integer> oldPos = new ArrayList<>();
        // Only the first old plan's slot is sent, matching the single-slot rule used in the add
        // and delete builders.
        oldPos.add(oldPlanBean.getPositionNo());

        // A slot number above 0 counts as "in the box" and 0 counts as "not in the box". The three
        // branches test only these cases, so old and new both at 0, or any negative slot, leaves
        // the result empty.
        if(oldPlanBean.getPositionNo() > 0 && newPlanBean.getPositionNo() > 0){
            //修改之前是有槽位的，修改过后还是有槽位的

            Gson gson = new GsonBuilder().serializeNulls().create();
            BoxModifyPlanBean boxModifyPlanBean = new BoxModifyPlanBean();
            boxModifyPlanBean.setAction(ApiUrls.boxActionModifyPlan);
            boxModifyPlanBean.setClientId(medicBoxBean.getImei());
            boxModifyPlanBean.setTs(System.currentTimeMillis()/1000);
            boxModifyPlanBean.setSystemVersion(medicBoxBean.getSystemVer());
            boxModifyPlanBean.setOldPlanIds(oldPlanIds);
            boxModifyPlanBean.setOldPos(oldPos);

            List<BoxPlanBean> boxPlanBeen = new ArrayList<>();

            List<Integer> posNo = new ArrayList<>();
            // The new slot can differ from the old one. For example, moving from slot 2 to slot 4
            // sends oldPos [2] and a position of [4] on each new plan.
            posNo.add(newPlans.get(0).getPositionNo());

            // The conversion below repeats BoxAddPlanBean's rules (count divided by 10, cycle plus
            // 1, start time in seconds), so a change to one must be mirrored in the other.
            for (PlanBean planBean:newPlans){
                BoxPlanBean boxPlanBean = new BoxPlanBean();
                boxPlanBean.setCount(planBean.getCount()/10);
                boxPlanBean.setDosageFormUnit(ToastUtils2.convertDosageFormUnit(context,planBean.getDosageFormUnit()));
                boxPlanBean.setPosition(posNo);
                boxPlanBean.setRecycle(planBean.getCycleDays() + 1);
                boxPlanBean.setRang(planBean.getTakeAt());
                boxPlanBean.setId(planBean.getPlanId());
                boxPlanBean.setDosageUnit(planBean.getDosage());
                boxPlanBean.setStartedAt(planBean.getRemindFirstAt()/1000);
                boxPlanBeen.add(boxPlanBean);
            }

            boxModifyPlanBean.setPlans(boxPlanBeen);

            // A single payload carries both the old ids and positions and the new plans, so the
            // box replaces them in one command.
            String jsonResult = gson.toJson(boxModifyPlanBean);
            boxModifyPlanResultBean.setAction(ApiUrls.boxActionModifyPlan);
            boxModifyPlanResultBean.setJsonData(jsonResult);
        }else if(oldPlanBean.getPositionNo() == 0 && newPlanBean.getPositionNo() > 0) {
            //修改前是没有位置信息的，修改后有位置信息，则需要将数据保存到盒子（或添加到盒子）

            String jsonResult = BoxAddPlanBean.beanToAddMedicPlan(context,medicBoxBean,newPlans);
            boxModifyPlanResultBean.setAction(ApiUrls.boxActionAddPlan);
            boxModifyPlanResultBean.setJsonData(jsonResult);
        }else if(oldPlanBean.getPositionNo() > 0 && newPlanBean.getPositionNo() == 0) {
            //修改前是有位置信息的，修改后没有位置信息，则需要将数据从盒子中删除

            String jsonResult = BoxDeletePlanBean.beanToDeleteMedicPlan(medicBoxBean,oldPos,oldPlanIds);
            boxModifyPlanResultBean.setAction(ApiUrls.boxActionDeletePlan);
            boxModifyPlanResultBean.setJsonData(jsonResult);
        }

        return boxModifyPlanResultBean;
    }
}
