/*
 * Lists the seven weekdays from Monday to Sunday, each paired with a Chinese label that getDesc
 * returns for display.
 */
package cn.evlalia.core.model.bean;

public enum UserHopeVisitWeekType {

    MONDAY("周一"),
    TUESDAY("周二"),
    WEDNESDAY("周三"),
    THURSDAY("周四"),
    FRIDAY("周五"),
    SATURDAY("周六"),
    SUNDAY("周日");

    private String desc;
    UserHopeVisitWeekType(String desc) {
        this.desc=desc;
    }

    public String getDesc() {
        return desc;
    }
}
