/*
 * Carries a sound-control command for a medic box, covering the volume and which sound to play.
 * controlMedicBoxSoundJson turns it into JSON with numeric keys.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BoxSoundLevelBean extends BaseMedicBoxBean {

    @SerializedName("51")
    private int model;//192/0 音量调整/播放类型调整
    @SerializedName("52")
    private int volume;//音量大小
    @SerializedName("41")
    private int sountType;// 播放的声音 1 关闭声音，2 提示音，3 警报音

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSountType() {
        return sountType;
    }

    public void setSountType(int sountType) {
        this.sountType = sountType;
    }

    /**
     * Uses the same header steps as the shake command: action controlSound, client id from the box
     * IMEI, ts in epoch seconds with the milliseconds truncated, and the box's system version.
     * model, volume and soundType are written without checks, so the caller must pick values that
     * match the codes in the field comments.
     */
    public static String controlMedicBoxSoundJson(MedicBoxBean medicBoxBean, int model, int volume, int soundType) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxSoundLevelBean soundLevelBean = new BoxSoundLevelBean();
        soundLevelBean.setAction(ApiUrls.controlSound);
        soundLevelBean.setClientId(medicBoxBean.getImei());
        soundLevelBean.setTs(System.currentTimeMillis() / 1000);
        soundLevelBean.setSystemVersion(medicBoxBean.getSystemVer());
        soundLevelBean.setModel(model);
        soundLevelBean.setVolume(volume);
        soundLevelBean.setSountType(soundType);
        return gson.toJson(soundLevelBean);
    }
}
