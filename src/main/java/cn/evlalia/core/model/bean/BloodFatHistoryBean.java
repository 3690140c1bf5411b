/*
 * Groups one measurement time with a list of UricAcidDetailBean records and two boolean flags, all
 * set and read through plain accessors with no checks.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 血尿酸历史记录
 */
public class BloodFatHistoryBean {

    private long measuredAt;
    private boolean isHaveTitle;
    private boolean isTitleHeader;
    private List<UricAcidDetailBean> uricAcidDetailBeans;

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public boolean isHaveTitle() {
        return isHaveTitle;
    }

    /**
     * Bean naming drops the is prefix, so the field isHaveTitle is written by setHaveTitle and
     * read by isHaveTitle; setTitleHeader follows the same pattern.
     */
    public void setHaveTitle(boolean haveTitle) {
        isHaveTitle = haveTitle;
    }

    public boolean isTitleHeader() {
        return isTitleHeader;
    }

    public void setTitleHeader(boolean titleHeader) {
        isTitleHeader = titleHeader;
    }

    public List<UricAcidDetailBean> getUricAcidDetailBeans() {
        return uricAcidDetailBeans;
    }

    public void setUricAcidDetailBeans(List<UricAcidDetailBean> uricAcidDetailBeans) {
        this.uricAcidDetailBeans = uricAcidDetailBeans;
    }
}
