package cn.evlalia.core.model.bean.box;

/**
 * The pill box's answer to a command sent over Bluetooth (open a cell, send plans, a voice or a
 * name picture). The screens only need to know that it came; the header fields are those of
 * BaseMedicBoxBean.
 */
public class BoxActionResponseBean extends BaseMedicBoxBean {
}
