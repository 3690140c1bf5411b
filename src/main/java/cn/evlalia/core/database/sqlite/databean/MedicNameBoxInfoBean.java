/*
 * Stores a medicine's display name and voice file location, keyed by medicId, as a plain bean with
 * no logic.
 */
package cn.evlalia.core.database.sqlite.databean;

/**
 * The spoken name of a medicine for the pillbox: the name shown, the voice file's URL and, once
 * downloaded, its local path.
 */
public class MedicNameBoxInfoBean {

    /**
     * Boxed and null until an id is given. The no-argument constructor leaves every field null.
     */
    private Long mid;
    private String medicId;
    private String showName;
    private String voiceUrl;
    /**
     * Kept apart from voiceUrl and set on its own, so a bean can have a URL but a null local path.
     * Nothing here checks that the file at this path exists.
     */
    private String voiceLocalPath;

    public MedicNameBoxInfoBean() {
    }

    public MedicNameBoxInfoBean(Long mid, String medicId, String showName, String voiceUrl,
            String voiceLocalPath) {
        this.mid = mid;
        this.medicId = medicId;
        this.showName = showName;
        this.voiceUrl = voiceUrl;
        this.voiceLocalPath = voiceLocalPath;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getMedicId() {
        return medicId;
    }

    public void setMedicId(String medicId) {
        this.medicId = medicId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }
}
