/*
 * Builds the box command that triggers automatic dispensing for the given slot positions, with an
 * auto flag. It extends the base command with two more numeric-keyed fields and serialises
 * everything in one Gson call.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoxAddMedicOperatorBean extends BaseMedicBoxBean {
    @SerializedName("3")
    private int auto;
    /**
     * Holds the slot numbers exactly as the caller passed them. A null list is serialised as JSON
     * null because serializeNulls is on.
     */
    @SerializedName("35")
    private List<Integer> position;

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    /**
     * 功能描述：使用自动给药功能
     */
    public static String addMedicPlanToBoxAction(MedicBoxBean medicBoxBean, List<Integer> positionNos,int autoFullClip) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxAddMedicOperatorBean baseMedicBoxBean = new BoxAddMedicOperatorBean();
        baseMedicBoxBean.setAction(ApiUrls.boxActionAddMedic);
        baseMedicBoxBean.setClientId(medicBoxBean.getImei());
        // The caller's list is stored as is, not copied, so if the caller changes it before toJson
        // runs, the output changes with it.
        baseMedicBoxBean.setPosition(positionNos);
        // autoFullClip is passed through unchanged. This method does not check its range.
        baseMedicBoxBean.setAuto(autoFullClip);
        baseMedicBoxBean.setTs(System.currentTimeMillis()/1000);
        baseMedicBoxBean.setSystemVersion(medicBoxBean.getSystemVer());
        return gson.toJson(baseMedicBoxBean);
    }
}
