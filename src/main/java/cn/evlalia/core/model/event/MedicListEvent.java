package cn.evlalia.core.model.event;

import java.util.List;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

/**
 * The plans of one medicine the user chose to edit or delete.
 */
public class MedicListEvent {
    public List<PlanBean> plans;
}
