package cn.evlalia.core.model.bean;

/**
 * One intake of a drug on a day: the count of units taken and the dose.
 */
public class ItemRecordBean {

    private int actualCount;
    private int actualDosage;

    public int getActualCount() {
        return actualCount;
    }

    public int getActualDosage() {
        return actualDosage;
    }
}
