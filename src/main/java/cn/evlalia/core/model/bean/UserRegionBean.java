/*
 * A Serializable holder of city, province and town ids and names, kept as public fields with no
 * accessors or checks.
 */
package cn.evlalia.core.model.bean;

import java.io.Serializable;

public class UserRegionBean implements Serializable {

    public String cityId;
    public String cityName;
    public String provinceId;
    public String provinceName;
    public String townId;
    public String townName;
}
