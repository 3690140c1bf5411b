package cn.evlalia.core.model.bean;

/**
 * A marked day of a month calendar and the colour it is marked with.
 */
public class CalendarBean {
    private int day;
    private int color;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
