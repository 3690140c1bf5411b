package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * What the side-effect form page is given: the action, the business type and the medicines with
 * their plans.
 */
public class NewSideEffectBean {
    private String action;
    private String businessType;
    private List<SymptomDataBean.MedicineToPlanBean> data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setData(List<SymptomDataBean.MedicineToPlanBean> data) {
        this.data = data;
    }
}
