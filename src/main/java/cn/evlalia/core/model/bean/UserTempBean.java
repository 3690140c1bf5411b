/*
 * Holds a birthday as a long, a sex code and a list of anamnesis strings.
 */
package cn.evlalia.core.model.bean;

import java.util.ArrayList;

public class UserTempBean {

    /**
     * 获取到的生日时间
     */
    public long birthday;

    /**
     * 性别
     */
    public int sex;

    /**
     * 疾病
     */
    public ArrayList<String> anamnesis = new ArrayList<String>();

}
