/*
 * Holds one private list of Integer values named high.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

public class PressureDayDetailBean {

    private List<Integer> high;

}
