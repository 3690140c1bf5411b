/*
 * Shows a chat message whose attachment describes a medication plan adjustment as two vertical
 * lists: a numbered list of changes and a table of the resulting plan. inflateContentView finds
 * both RecyclerViews and creates their adapters, so it has to run before bindContentView. On each
 * bind, bindContentView empties both lists and then refills them from the attachment's
 * HelpAdjustMedicalBean. parseMedicalDetailData turns the adjusted, added and deleted medicines
 * into one text row each, in that order. parseMedicalPlanData flattens the final plans into one
 * row per time point. Both format times with parseTime (minutes of the day) and doses with
 * parseMedicalCount (a count divided by 1000).
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.HelpAdjustMedicalBean;
import com.netease.nim.uikit.business.session.bean.MedicalContentChangedBean;
import com.netease.nim.uikit.business.session.bean.MedicalPlanChangedBean;
import com.netease.nim.uikit.business.session.ext.DoctorHelpAdjustMedicalPlanAttachment;
import com.netease.nim.uikit.business.session.viewholder.adapter.MedicalAdjustDetailAdapter;
import com.netease.nim.uikit.business.session.viewholder.adapter.MedicalPlanChangedAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.widget.MyRecyclerView;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgViewHolderHelpAdjustPlan extends MsgViewHolderBase {

    private static final String ARROW = "→";
    /**
     * Separator placed between the time and the dose in every detail and plan line, giving lines
     * such as "08:00    1.5" followed by the unit.
     */
    private static final String SPACE = "    ";

    private MyRecyclerView rvAdjustMedicalArea;
    private MyRecyclerView rvMedicalPlan;

    private MedicalAdjustDetailAdapter mAdjustDetailAdapter;
    private MedicalPlanChangedAdapter mAdjustPlanAdapter;

    /**
     * The plan adapter is built over this same list object, so the plan rows change by editing
     * this list in place and then calling notifyDataSetChanged, not by handing the adapter a new
     * list.
     */
    private List<MedicalPlanChangedBean> mPlanList = new ArrayList<>();

    public MsgViewHolderHelpAdjustPlan(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_help_adjust_medic_plan;
    }

    @Override
    protected void inflateContentView() {
        rvAdjustMedicalArea = findViewById(R.id.rv_adjust_medic_area);
        rvMedicalPlan = findViewById(R.id.rv_plan);

        // The adapters are created once per holder, here, so bindContentView and both parse
        // methods can use them without null checks.
        initRvAdjustMedicalArea();
        initRvMedicalPlan();
    }

    private void initRvAdjustMedicalArea() {
        // Starts with no rows; parseMedicalDetailData later swaps in a complete list through
        // setNewData.
        mAdjustDetailAdapter = new MedicalAdjustDetailAdapter(null);
        rvAdjustMedicalArea.setLayoutManager(new LinearLayoutManager(context));
        rvAdjustMedicalArea.setAdapter(mAdjustDetailAdapter);
    }

    private void initRvMedicalPlan() {
        mAdjustPlanAdapter = new MedicalPlanChangedAdapter(mPlanList);
        rvMedicalPlan.setLayoutManager(new LinearLayoutManager(context));
        rvMedicalPlan.setAdapter(mAdjustPlanAdapter);
    }

    @Override
    protected void bindContentView() {
        // Because bindContentView empties both lists just below, the "already filled" guards in
        // the two parse methods pass on every bind, and each bind shows only this message's data.
        DoctorHelpAdjustMedicalPlanAttachment attachment = (DoctorHelpAdjustMedicalPlanAttachment) message.getAttachment();
        // The holder may be bound to another message before: its rows are dropped first.
        mAdjustDetailAdapter.setNewData(null);
        mPlanList.clear();
        mAdjustPlanAdapter.notifyDataSetChanged();
        if (attachment != null) {
            Dlog.e(new Gson().toJson(attachment));
            HelpAdjustMedicalBean helpAdjustMedicalBean = attachment.getHelpAdjustMedicalBean();
            if (helpAdjustMedicalBean != null) {
                //解析调整内容
                parseMedicalDetailData(helpAdjustMedicalBean);
                //解析最终用药计划
                parseMedicalPlanData(helpAdjustMedicalBean.getPlans());
            }

        }


    }

    /**
     * 解析调整前后医嘱内容
     */
    private void parseMedicalDetailData(HelpAdjustMedicalBean bean) {
        if (bean == null)
            return;
        // Detail rows are built only once per bind. If the adapter already has rows, this call
        // leaves them unchanged.
        if (mAdjustDetailAdapter.getData().size() > 0)
            return;
        // Rows are collected here and handed to the adapter in a single setNewData call at the
        // end. This orders the detail list as adjusted medicines first, then added ones, then
        // deleted ones.
        List<MedicalContentChangedBean> detailList = new ArrayList<>();

        //解析调整内容
        List<HelpAdjustMedicalBean.AdjustMedicineListBean> adjustMedicineList = bean.getAdjustMedicineList();
        if (adjustMedicineList != null && adjustMedicineList.size() > 0) {
            for (HelpAdjustMedicalBean.AdjustMedicineListBean adjustMedicineListBean : adjustMedicineList) {
                StringBuilder adjustBuilder = new StringBuilder();
                StringBuilder delBuilder = new StringBuilder();
                MedicalContentChangedBean medicalContentChangedBean = new MedicalContentChangedBean();

                // Every adjusted medicine opens with a marker and its name on a line of its own.
                // Each line ends in "\n", and the last newline is trimmed after the loop.
                adjustBuilder.append("【调整】")
                        .append(adjustMedicineListBean.getName())
                        .append("\n");
                if (adjustMedicineListBean.getPlans() != null) {
                    for (HelpAdjustMedicalBean.AdjustMedicineListBean.PlansBean plansBean : adjustMedicineListBean.getPlans()) {
                        // A plan that has an id already existed before the adjustment; a plan with
                        // an empty id is a new time point for this medicine and is written as
                        // time, spaces, count and unit.
                        if (!TextUtils.isEmpty(plansBean.getId())) {
                            //已存在的计划
                            //当在某个时间点上删除了本药品时候，调整药量为0且调整后用药时间为null
                            if (plansBean.getAdjustCount() == 0 && plansBean.getAdjustDate() == null) {
                                //时间+调整前数量+单位
                                delBuilder.append(parseTime(plansBean.getAdjustOriginalDate()))
                                        .append(SPACE)
                                        .append(parseMedicalCount(plansBean.getAdjustOriginalCount()))
                                        .append(plansBean.getDosageFormUnit())
                                        .append("\n");
                            } else {
                                //用药时间变更
                                if (plansBean.getAdjustOriginalDate() != null)
                                    adjustBuilder.append(parseTime(plansBean.getAdjustOriginalDate()));
                                // Together with the line above, this builds text such as
                                // "08:00→09:00". If the original time is null, only "→09:00"
                                // appears.
                                if (plansBean.getAdjustDate() != null)
                                    adjustBuilder.append("→").append(parseTime(plansBean.getAdjustDate()));
                                adjustBuilder.append(SPACE);

                                //用药数量变更
                                if (plansBean.getAdjustOriginalCount() != 0)
                                    adjustBuilder.append(parseMedicalCount(plansBean.getAdjustOriginalCount()));
                                // A count of 0 is left out. For example, an original count of 1000
                                // and a new count of 1500 give "1→1.5" followed by the unit.
                                if (plansBean.getAdjustCount() != 0)
                                    adjustBuilder.append("→").append(parseMedicalCount(plansBean.getAdjustCount()));
                                adjustBuilder.append(plansBean.getDosageFormUnit())
                                        .append("\n");
                            }
                        } else {
                            //新增的计划
                            adjustBuilder.append(parseTime(plansBean.getAdjustDate()))
                                    .append(SPACE)
                                    .append(parseMedicalCount(plansBean.getAdjustCount()))
                                    .append(plansBean.getDosageFormUnit())
                                    .append("\n");
                        }

                    }
                }

                //如果存在被删除的用药计划，则该部分内容单独显示
                if (delBuilder.length() > 0) {
                    // Drops the trailing "\n" so the text does not end in a blank line. The
                    // deleted time points are stored apart from the other text because the detail
                    // adapter shows them struck through.
                    delBuilder.deleteCharAt(delBuilder.length() - 1);
                    medicalContentChangedBean.setDelContent(delBuilder.toString());
                }
                //调整内容，如果无调整内容，也可能仅有删除内容
                if (adjustBuilder.length() > 0) {
                    adjustBuilder.deleteCharAt(adjustBuilder.length() - 1);
                    medicalContentChangedBean.setAdjustContent(adjustBuilder.toString());
                }

                // One row is added per adjusted medicine, even when all its time points were
                // deleted and its adjust text is only the header line.
                detailList.add(medicalContentChangedBean);
            }
        }

        //新增的用药
        List<HelpAdjustMedicalBean.AddMedicineListBean> addMedicineList = bean.getAddMedicineList();
        if (addMedicineList != null && addMedicineList.size() > 0) {
            for (HelpAdjustMedicalBean.AddMedicineListBean addMedicineListBean : addMedicineList) {
                StringBuilder addBUilder = new StringBuilder();
                MedicalContentChangedBean medicalContentChangedBean = new MedicalContentChangedBean();

                addBUilder.append("【新增用药】")
                        .append(addMedicineListBean.getName())
                        .append("\n");
                if (addMedicineListBean.getPlans() != null) {
                    for (HelpAdjustMedicalBean.AddMedicineListBean.PlansBean plansBean : addMedicineListBean.getPlans()) {
                        //时间+数量+单位
                        addBUilder.append(parseTime(plansBean.getAdjustDate()))
                                .append(SPACE)
                                .append(parseMedicalCount(plansBean.getAdjustCount()))
                                .append(plansBean.getDosageFormUnit())
                                .append("\n");
                    }
                }

                // The header always ends in "\n", so there is always a character to trim, even
                // when the medicine has no plans.
                addBUilder.deleteCharAt(addBUilder.length() - 1);
                medicalContentChangedBean.setAdjustContent(addBUilder.toString());
                detailList.add(medicalContentChangedBean);
            }
        }


        //删除的用药
        List<HelpAdjustMedicalBean.DelMedicineListBean> delMedicineList = bean.getDelMedicineList();
        if (delMedicineList != null && delMedicineList.size() > 0) {
            for (HelpAdjustMedicalBean.DelMedicineListBean delMedicineListBean : delMedicineList) {
                StringBuilder addBUilder = new StringBuilder();
                MedicalContentChangedBean medicalContentChangedBean = new MedicalContentChangedBean();

                // Uses the same layout as added medicines, but built from the original time and
                // count, since a deleted medicine has no new values to show.
                addBUilder.append("【删除】")
                        .append(delMedicineListBean.getName())
                        .append("\n");
                if (delMedicineListBean.getPlans() != null) {
                    for (HelpAdjustMedicalBean.DelMedicineListBean.PlansBean plansBean : delMedicineListBean.getPlans()) {
                        //时间+数量+单位
                        addBUilder.append(parseTime(plansBean.getAdjustOriginalDate()))
                                .append(SPACE)
                                .append(parseMedicalCount(plansBean.getAdjustOriginalCount()))
                                .append(plansBean.getDosageFormUnit())
                                .append("\n");
                    }
                }

                addBUilder.deleteCharAt(addBUilder.length() - 1);
                medicalContentChangedBean.setAdjustContent(addBUilder.toString());
                detailList.add(medicalContentChangedBean);
            }
        }

        mAdjustDetailAdapter.setNewData(detailList);
    }


    /**
     * 解析新的最终用药计划
     */
    private void parseMedicalPlanData(List<HelpAdjustMedicalBean.PlansBeanX> plansBeanXList) {
        // Like the detail list, the plan list is filled once per bind.
        if (mPlanList.size() > 0) {
            return;
        }
        // Each entry is one medicine with its list of time points, and each time point becomes one
        // table row.
        for (HelpAdjustMedicalBean.PlansBeanX plansBeanX : plansBeanXList) {
            int innerSize = plansBeanX.getPlans().size();
            for (int i = 0; i < innerSize; i++) {
                MedicalPlanChangedBean planChangedBean = new MedicalPlanChangedBean();
                // Only the first row of a medicine carries its name, so the table reads as a
                // group. For example, a medicine with three time points gives rows named "A", ""
                // and "".
                if (i == 0) {
                    planChangedBean.setMedicalName(plansBeanX.getName());
                } else {
                    planChangedBean.setMedicalName("");
                }

                int adjustCount = plansBeanX.getPlans().get(i).getAdjustCount();
                StringBuilder planStr = new StringBuilder();
                String dosageFormUnit = plansBeanX.getPlans().get(i).getDosageFormUnit();
                // The dose text is built only when the unit is non-empty and the count is
                // positive; in every other case the row shows "/". For example, a count of 500
                // with a unit gives "0.5" plus the unit, and a count of 0 gives "/".
                if (!TextUtils.isEmpty(dosageFormUnit)) {
                    if (adjustCount > 0)
                        planStr.append(parseMedicalCount(adjustCount)).append(dosageFormUnit);
                    if (planStr.length() > 0)
                        planChangedBean.setDosage(planStr.toString());
                }
                if (planStr.length() == 0)
                    planChangedBean.setDosage("/");
                planChangedBean.setTime(parseTime(plansBeanX.getPlans().get(i).getAdjustDate()));
                mPlanList.add(planChangedBean);
            }
        }
        Dlog.e(new Gson().toJson(mPlanList));
        // The list was changed in place, so the adapter has to be told to redraw it.
        mAdjustPlanAdapter.notifyDataSetChanged();
    }

    /**
     * 用药数量处理
     */
    private String parseMedicalCount(int count) {
        //用药数量显示规则：①（数量/1000）为整数的时候，直接显示整数②（数量/1000）为非整数的时候，保留两位小数
        if (count % 1000 == 0) {
            // Whole amounts print without decimals; for example, 2000 gives "2".
            return String.valueOf(count / 1000);
        }
        //保留两位小数，末位为0时去掉
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // For example, 1500 formats as "1.50" and is returned as "1.5"; 1250 stays "1.25"; 1234 is
        // rounded to "1.23".
        String format = decimalFormat.format(count / (float) 1000);
        // Only the last zero is removed, so 1001, which formats as "1.00", is returned as "1.0".
        if (format.endsWith("0")) {
            format = format.substring(0, format.length() - 1);
        }
        return format;
    }

    /**
     * 用药时间点处理
     */
    private String parseTime(int time) {
        // The time is in minutes of the day. For example, 545 gives hour 9 and minute 5, and the
        // padding makes it "09:05".
        int hour = time / 60;
        int min = time % 60;
        return new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min).toString();
    }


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
