/*
 * Plain holder for scanned content that does not extend BaseResponseBean: a bindStatus string, a
 * DoctorInfoBean, a MedicBoxBean and nested KeyWordBean groups. All four fields are private and
 * reached through direct getters and setters, so values come back as stored and are null until
 * set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;

import java.util.List;

public class ScanContentBean {
    private String bindStatus;
    private DoctorInfoBean doctorInfo;//  医生信息
    private MedicBoxBean boxApiInfo; // 医生开的药盒信息
    /**
     * The outer list holds groups, and each inner list is one group of KeyWordBean entries;
     * neither level is copied or checked.
     */
    private List<List<KeyWordBean>> medicineSummaries; //医生开具的药物 keyWord

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public List<List<KeyWordBean>> getMedicineSummaries() {
        return medicineSummaries;
    }

    public void setMedicineSummaries(List<List<KeyWordBean>> medicineSummaries) {
        this.medicineSummaries = medicineSummaries;
    }

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public MedicBoxBean getBoxApiInfo() {
        return boxApiInfo;
    }

    public void setBoxApiInfo(MedicBoxBean boxApiInfo) {
        this.boxApiInfo = boxApiInfo;
    }

}
