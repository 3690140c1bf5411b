package cn.evlalia.core.model.bean;

/**
 * A message the app sends to the web page through the JS bridge: the action, the business it is
 * about (manual, MyDoctor, PROJECT_INVITATION_FILE, ...) and its data as JSON text.
 */
public class MedicDescriptionBean {

    private String action;
    private String businessType;
    private String data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setData(String data) {
        this.data = data;
    }
}
