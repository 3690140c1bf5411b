package cn.evlalia.core.model.bean;

/**
 * One region (province, city or town) as GET_REGIONS lists it. selected is the picker's own
 * state, not sent by the server.
 */
public class RegionBean {

    public int id;
    public int pid;
    public String regionName;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
