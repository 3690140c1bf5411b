package cn.evlalia.core.model.bean;

/**
 * 用于饮食详情的餐习惯statusExplainView
 * 饭量的类型，如米饭，面条等
 * 是否爱吃猪肉
 * 饭量的消耗
 */
public class DietHabitItemBean {

    /**
     * Public fields with no accessors; havePig reads false when unset.
     */
    public String kind;//饭量的类型，如米饭，面条等
    public String volume;//饭量的消耗
    public boolean havePig;//爱吃猪肉，true, false

}
