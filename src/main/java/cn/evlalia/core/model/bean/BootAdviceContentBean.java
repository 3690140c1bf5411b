package cn.evlalia.core.model.bean;

/**
 * Content of a doctor's advice: its message type and the data of that type.
 */
public class BootAdviceContentBean {

    private int type;
    private BootContentDataBean data;

    public int getType() {
        return type;
    }

    public BootContentDataBean getData() {
        return data;
    }
}
