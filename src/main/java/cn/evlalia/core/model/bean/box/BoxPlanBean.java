package cn.evlalia.core.model.bean.box;

import java.util.List;

/**
 * One plan as sent to the pill box inside an add or modify command (key "33"): plan id, time of
 * day (rang, minutes), count, cycle in days, dosage and its unit code, first reminder (seconds)
 * and the slots. The code gives no numeric keys for these entries, so they go by name, as in
 * MedicBoxAddPlanBean.PlansBean.
 */
public class BoxPlanBean {

    private String id;
    private int rang;
    private int count;
    private int recycle;
    private int dosageUnit;
    private int dosageFormUnit;
    private long startedAt;
    private List<Integer> position;

    public void setId(String id) {
        this.id = id;
    }

    public void setRang(int rang) {
        this.rang = rang;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public void setDosageUnit(int dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public void setDosageFormUnit(int dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }
}
