/*
 * Holds two int counts, historyMax and num, both 0 until set; it does no checks and derives
 * nothing.
 */
package cn.evlalia.core.model.bean;

public class MedicClockOffDayBean {
    private int historyMax;
    private int num;

    public int getHistoryMax() {
        return historyMax;
    }

    public void setHistoryMax(int historyMax) {
        this.historyMax = historyMax;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
