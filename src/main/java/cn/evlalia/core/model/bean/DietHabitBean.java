package cn.evlalia.core.model.bean;

/**
 * The diet habits a patient reported (amount of staple food, meat, vegetables, oil, salt, eggs,
 * fruit, milk), as text.
 */
public class DietHabitBean {

    private String mainFood;
    private String meat;
    private String vegetable;
    private String oil;
    private String salt;
    private String egg;
    private String fruit;
    private String milk;

    public String getMainFood() {
        return mainFood;
    }

    public String getMeat() {
        return meat;
    }

    public String getVegetable() {
        return vegetable;
    }

    public String getOil() {
        return oil;
    }

    public String getSalt() {
        return salt;
    }

    public String getEgg() {
        return egg;
    }

    public String getFruit() {
        return fruit;
    }

    public String getMilk() {
        return milk;
    }
}
