/*
 * Centered message row without a head image for doctor advice tip attachments. bindContentView
 * sets the title, then chooses the body text and icon from the numeric content type. It builds two
 * views of the medicine supplement list and one view of the inspection standards. The supplement
 * list is first deep-copied. dealAdjustMedicListBeans splits the copy into one entry per medicine
 * and status for rv_adjust_medic_area, and after that dealAdjustMedicListBean edits the same copy
 * in place for rv_adjust_medic_display_area. The order matters: the split runs before the in-place
 * pass, so the split still sees unknown-name medicines and DELETE plan entries, which the in-place
 * pass then drops from the display list.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.DisplayAdjustMedicAdapter;
import com.netease.nim.uikit.business.session.adapter.DisplayAdjustMedicListAdapter;
import com.netease.nim.uikit.business.session.adapter.DisplayAdjustStandardAdapter;
import cn.evlalia.core.model.bean.AdjustMedicBean;
import cn.evlalia.core.model.bean.AdjustMedicListBean;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.business.session.bean.InspectionStandardInfo;
import com.netease.nim.uikit.business.session.ext.DoctorAdviceTipAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.widget.MyRecyclerView;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgViewHolderCustomAdviceTip extends MsgViewHolderBase {

    private TextView tvTitle;
    private ImageView ivTitle;
    private TextView tv_doctor_reminder_content;
    private MyRecyclerView rv_adjust_medic_area;

    //调药计划
    private MyRecyclerView rv_adjust_medic_display_area;
    private LinearLayout ll_medic_plan_list_layout;

    /**
     * These status values are compared against getStatus() on both medicines and plan entries.
     * NONE entries are skipped by the in-place pass. The split drops any status it does not list.
     */
    public static final String ADJUST_MEDIC_PLAN_ADD = "ADD";//新增
    public static final String ADJUST_MEDIC_PLAN_NONE = "NONE";
    public static final String ADJUST_MEDIC_PLAN_NORMAL = "NORMAL";
    public static final String ADJUST_MEDIC_PLAN_EDIT = "EDIT";//修改
    public static final String ADJUST_MEDIC_PLAN_DELETE = "DELETE";//删除
    private MyRecyclerView rv_adjust_standard_area;

    public MsgViewHolderCustomAdviceTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_big_illness;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        rv_adjust_medic_area = findViewById(R.id.rv_adjust_medic_area);
        rv_adjust_standard_area=findViewById(R.id.rv_adjust_standard_area);
        tv_doctor_reminder_content = findViewById(R.id.tv_doctor_reminder_content);
        rv_adjust_medic_display_area = findViewById(R.id.rv_adjust_medic_display_area);
        ll_medic_plan_list_layout = findViewById(R.id.ll_medic_plan_list_layout);
        tvTitle = findViewById(R.id.nim_tv_title);
        ivTitle = findViewById(R.id.nim_icon);
    }

    @Override
    protected void bindContentView() {

        // The cast throws ClassCastException for other attachment types. A null attachment skips
        // the whole bind, so every view keeps what the holder last showed.
        DoctorAdviceTipAttachment chatMessageAttachment = (DoctorAdviceTipAttachment) message.getAttachment();
        Dlog.d(new Gson().toJson(chatMessageAttachment));
        if (chatMessageAttachment != null) {

            ChatMessageBean chatMessageBean = chatMessageAttachment.getChatMessageBean();
            // The body is made visible again on every bind, because the branch below may have
            // hidden it for an earlier message in this holder.
            tv_doctor_reminder_content.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_doctor_reminder_content, View.VISIBLE);
            tvTitle.setText(chatMessageAttachment.getTitle());

            // This needs a non-null ChatMessageBean with non-null content, and the text branches
            // below also read its data.
            int type = chatMessageBean.getContent().getType();
            // Types 1, 4, 5, 9 and 11 always keep the body visible, even when the content is
            // empty. Type 3 shows a fixed string resource. Any other type hides the body when the
            // content is empty. For example, type 7 with empty content hides the body, while type
            // 1 with empty content shows a blank one.
            if (type == 1 || type == 4 || type == 5 || type == 9 || type == 11) {
                String content = chatMessageBean.getContent().getData().getContent();
                tv_doctor_reminder_content.setText(content);

            } else if (type == 3) {
                tv_doctor_reminder_content.setText(context.getString(R.string.notice_side_effect));
            } else {
                String content = chatMessageBean.getContent().getData().getContent();
                if (TextUtils.isEmpty(content)) {
                    tv_doctor_reminder_content.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tv_doctor_reminder_content, View.GONE);
                } else {
                    tv_doctor_reminder_content.setText(content);
                }
            }

            //设置消息的icon
            if (type == 5) {
                ivTitle.setImageResource(R.drawable.ic_im_msg_adjust);
            } else if (type == 7) {
                ivTitle.setImageResource(R.drawable.ic_remind_take_medic);
            } else if (type == 9) {
                ivTitle.setImageResource(R.drawable.ic_remind_adjust_medic_again);
            } else if (type == 11) {
                ivTitle.setImageResource(R.drawable.ic_im_consultation);
            } else {
                ivTitle.setImageResource(R.drawable.ic_im_msg_adjust);
            }


            //调药建议
            List<AdjustMedicListBean> medicSupplement = chatMessageBean.getContent().getData().getMedicineSupplement();
            if (medicSupplement != null && !medicSupplement.isEmpty()) {

                // Work on a deep copy so the attachment's own list stays intact when bound again.
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson
                // rebuilds AdjustMedicListBean objects instead of generic maps.
                medicSupplement = gson.fromJson(gson.toJson(medicSupplement), new TypeToken<List<AdjustMedicListBean>>() {
                }.getType());

                // The split result has its own plan lists for NORMAL medicines. ADD and DELETE
                // medicines, however, are the same objects as in medicSupplement, so the alert
                // flag set by the later in-place pass also shows up through this first adapter.
                List<AdjustMedicListBean> adjustMedicListBeans = dealAdjustMedicListBeans(medicSupplement);
                DisplayAdjustMedicAdapter displayAdjustMedicAdapter = new DisplayAdjustMedicAdapter(adjustMedicListBeans);
                rv_adjust_medic_area.setLayoutManager(new LinearLayoutManager(context));
                rv_adjust_medic_area.setAdapter(displayAdjustMedicAdapter);

                ll_medic_plan_list_layout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(ll_medic_plan_list_layout, View.VISIBLE);
                rv_adjust_medic_area.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rv_adjust_medic_area, View.VISIBLE);

                // This pass runs after the split on purpose. It removes entries from
                // medicSupplement, and the split has already read every entry, including the ones
                // removed here.
                dealAdjustMedicListBean(medicSupplement);
                DisplayAdjustMedicListAdapter displayAdjustMedicListAdapter = new DisplayAdjustMedicListAdapter(medicSupplement);
                rv_adjust_medic_display_area.setLayoutManager(new LinearLayoutManager(context));
                rv_adjust_medic_display_area.setAdapter(displayAdjustMedicListAdapter);
            } else {
                // The section is hidden for a null or empty list, and so is its container, so a
                // reused holder shows no stale plan.
                rv_adjust_medic_area.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rv_adjust_medic_area, View.GONE);
                ll_medic_plan_list_layout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(ll_medic_plan_list_layout, View.GONE);
            }


            // 添加检查标准布局的回显
            List<InspectionStandardInfo> inspectionStandardInfos = chatMessageBean.getContent().getData().getInspectionStandards();
            // The standards list is shown as given, with no copy or filtering, and only when it is
            // non-empty.
            if (inspectionStandardInfos != null && !inspectionStandardInfos.isEmpty()) {
                DisplayAdjustStandardAdapter displayAdjustStandardAdapter = new DisplayAdjustStandardAdapter(inspectionStandardInfos);
                rv_adjust_standard_area.setLayoutManager(new LinearLayoutManager(context));
                rv_adjust_standard_area.setAdapter(displayAdjustStandardAdapter);
                rv_adjust_standard_area.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rv_adjust_standard_area, View.VISIBLE);
            } else {
                rv_adjust_standard_area.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rv_adjust_standard_area, View.GONE);
            }
        }
    }

    /**
     * 用于调药计划回显
     * 进行分类，添加、删除
     */
    private void dealAdjustMedicListBean(List<AdjustMedicListBean> medicSupplement) {

        // Entries are removed through the iterator itself, which avoids a
        // ConcurrentModificationException during the walk.
        Iterator<AdjustMedicListBean> medicSupplementIterator = medicSupplement.iterator();
        while (medicSupplementIterator.hasNext()) {
            AdjustMedicListBean adjustMedicBean = medicSupplementIterator.next();

            // This needs a non-null name. Any medicine whose name contains the unknown-medicine
            // string resource is removed from the display list.
            if (adjustMedicBean.getName().contains(context.getString(R.string.unknown_medic))) {
                medicSupplementIterator.remove();
                continue;
            }

            // 方案的状态是NONE的话这些数据不处理

            if (ADJUST_MEDIC_PLAN_ADD.equals(adjustMedicBean.getStatus())) {
                // The alert flag is set to 1 for a medicine added as a whole and to -1 for one
                // deleted as a whole.
                adjustMedicBean.setIsALLAlert(1);
            } else if (ADJUST_MEDIC_PLAN_DELETE.equals(adjustMedicBean.getStatus())) {
                adjustMedicBean.setIsALLAlert(-1);
                // 调药品种的状态是NORMAL，但内部方案有非NONE的内容时，也展示为整个药品新增
            } else if (ADJUST_MEDIC_PLAN_NORMAL.equals(adjustMedicBean.getStatus())) {

                // For a NORMAL medicine, any plan entry that is not NONE sets the flag to 1, and
                // DELETE entries are also removed. For example, a plan of NONE, EDIT and DELETE
                // sets the flag to 1 and is left as NONE and EDIT. A plan that is all NONE leaves
                // the flag unchanged.
                if (adjustMedicBean.getPlan() != null) {

                    Iterator<AdjustMedicBean> iterator = adjustMedicBean.getPlan().iterator();
                    while (iterator.hasNext()) {
                        AdjustMedicBean adjustMedicBeanList = iterator.next();
                        String status = adjustMedicBeanList.getStatus();
                        if (ADJUST_MEDIC_PLAN_NONE.equals(status)) {
                            continue;
                        }
                        adjustMedicBean.setIsALLAlert(1);
                        if (ADJUST_MEDIC_PLAN_DELETE.equals(status)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a new list and keeps the input order. Top-level ADD and DELETE medicines pass through
     * as the same objects. A NORMAL medicine becomes up to three new entries, always in the order
     * EDIT, ADD, DELETE. For example, a NORMAL medicine A with plan entries x as EDIT, y as ADD, z
     * as DELETE and w as NONE gives EDIT A with x, ADD A with y, and DELETE A with z, and w is
     * dropped. Medicines with NONE or any other status produce nothing, and a null or empty input
     * gives an empty list.
     */
    private List<AdjustMedicListBean> dealAdjustMedicListBeans(List<AdjustMedicListBean> medicSupplement) {
        List<AdjustMedicListBean> dealdata = new ArrayList<>();
        if (medicSupplement != null && !medicSupplement.isEmpty()) {
            for (AdjustMedicListBean adjustMedicBean : medicSupplement) {
                if (ADJUST_MEDIC_PLAN_DELETE.equals(adjustMedicBean.getStatus())) {
                    dealdata.add(adjustMedicBean);
                } else if (ADJUST_MEDIC_PLAN_ADD.equals(adjustMedicBean.getStatus())) {
                    dealdata.add(adjustMedicBean);

                } else if (ADJUST_MEDIC_PLAN_NORMAL.equals(adjustMedicBean.getStatus())) {
                    List<AdjustMedicBean> edits = new ArrayList<>();
                    List<AdjustMedicBean> adds = new ArrayList<>();
                    List<AdjustMedicBean> deletes = new ArrayList<>();
                    // This needs a non-null plan for every NORMAL medicine. Plan entries with
                    // NORMAL, NONE or any other status fall into no group.
                    for (AdjustMedicBean sdjustMedicBean : adjustMedicBean.getPlan()) {
                        if (ADJUST_MEDIC_PLAN_DELETE.equals(sdjustMedicBean.getStatus())) {
                            deletes.add(sdjustMedicBean);
                        } else if (ADJUST_MEDIC_PLAN_ADD.equals(sdjustMedicBean.getStatus())) {
                            adds.add(sdjustMedicBean);
                        } else if (ADJUST_MEDIC_PLAN_EDIT.equals(sdjustMedicBean.getStatus())) {
                            edits.add(sdjustMedicBean);
                        }
                    }

                    if (!edits.isEmpty()) {
                        // Each new entry copies only the name, markId and unit from its medicine,
                        // and it takes the matching status and the plan entries of that status.
                        AdjustMedicListBean adjustMedicListBean = new AdjustMedicListBean();
                        adjustMedicListBean.setName(adjustMedicBean.getName());
                        adjustMedicListBean.setStatus(ADJUST_MEDIC_PLAN_EDIT);
                        adjustMedicListBean.setPlan(edits);
                        adjustMedicListBean.setMarkId(adjustMedicBean.getMarkId());
                        adjustMedicListBean.setUnit(adjustMedicBean.getUnit());
                        dealdata.add(adjustMedicListBean);
                    }
                    if (!adds.isEmpty()) {
                        AdjustMedicListBean adjustMedicListBean = new AdjustMedicListBean();
                        adjustMedicListBean.setName(adjustMedicBean.getName());
                        adjustMedicListBean.setStatus(ADJUST_MEDIC_PLAN_ADD);
                        adjustMedicListBean.setPlan(adds);
                        adjustMedicListBean.setMarkId(adjustMedicBean.getMarkId());
                        adjustMedicListBean.setUnit(adjustMedicBean.getUnit());
                        dealdata.add(adjustMedicListBean);
                    }
                    if (!deletes.isEmpty()) {
                        AdjustMedicListBean adjustMedicListBean = new AdjustMedicListBean();
                        adjustMedicListBean.setName(adjustMedicBean.getName());
                        adjustMedicListBean.setStatus(ADJUST_MEDIC_PLAN_DELETE);
                        adjustMedicListBean.setPlan(deletes);
                        adjustMedicListBean.setMarkId(adjustMedicBean.getMarkId());
                        adjustMedicListBean.setUnit(adjustMedicBean.getUnit());
                        dealdata.add(adjustMedicListBean);
                    }
                }
            }
        }
        return dealdata;
    }

}
