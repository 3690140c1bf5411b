package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.AdjustMedicListBean;

import java.util.List;

/**
 * Asks the doctor's advice screen to show the medication plan a piece of advice proposes.
 */
public class MedicPlanListEvent {
    public List<AdjustMedicListBean> list;

    public MedicPlanListEvent(List<AdjustMedicListBean> list) {
        this.list = list;
    }
}
