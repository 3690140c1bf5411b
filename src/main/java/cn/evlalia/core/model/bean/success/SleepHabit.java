/*
 * Holds a sleepCondition string and an ArrayList of SleepSituations entries, the shape SleepBean's
 * payload uses. The list is stored and returned as is, so it is null until set, callers share it,
 * and the setter takes only an ArrayList.
 */
package cn.evlalia.core.model.bean.success;

import java.util.ArrayList;

public class SleepHabit {

    /**
     * sleepCondition : 红色
     * sleepSituations : [{"situation":"服用安眠药","sleepSituationTime":1518158822168},{"situation":"经常通宵","sleepSituationTime":1518158822169}]
     */

    private String sleepCondition;
    private ArrayList<SleepSituations> sleepSituations;

    public String getSleepCondition() {
        return sleepCondition;
    }

    public void setSleepCondition(String sleepCondition) {
        this.sleepCondition = sleepCondition;
    }

    public ArrayList<SleepSituations> getSleepSituations() {
        return sleepSituations;
    }

    public void setSleepSituations(ArrayList<SleepSituations> sleepSituations) {
        this.sleepSituations = sleepSituations;
    }
}
