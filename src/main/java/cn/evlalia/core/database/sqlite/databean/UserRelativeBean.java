/*
 * Describes a person related to the logged-in user, with profile fields and a set of notification
 * switches. Gson can fill it from JSON, or callers can build it through the full constructor. The
 * notification flags are nullable Boolean objects while the two day counts are primitive ints, so
 * an absent flag stays null but an absent count reads as 0.
 */
package cn.evlalia.core.database.sqlite.databean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 与登录用户的关系类
 */
public class UserRelativeBean implements Serializable {

    /**
     * Keeping the serial version fixed lets serialized instances still load after fields are
     * added; the new fields then take their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held apart from relativeId, which carries the JSON "id"; the explicit null is the same as a
     * Long field's default.
     */
    private Long mid = null;
    /**
     * Gson reads and writes this field under the JSON key "id"; every other field uses its own
     * Java name as the key.
     */
    @SerializedName("id")
    private String relativeId;
    // 个人头像
    private String avatar;
    // 生日
    private String birthday;
    // 昵称
    private String name;
    // 关系类型
    private String relationship;
    // 性别
    private String sex;
    // 电话号码
    private String tel;

    /**
     * These Boolean objects are null when the JSON omits the key or when the no-argument
     * constructor was used. Unboxing such a getter result into a boolean throws
     * NullPointerException.
     */
    private Boolean pushPlanNotify;
    private Boolean masNotify;
    private Boolean reviewNotify;
    private Boolean smsEnable;

    /**
     * Primitive day counts become 0 when missing from the JSON, so a 0 cannot be told apart from
     * an absent value.
     */
    private int masNotifyDays;
    private int pushPlanNotifyDays;

    private Boolean keyStandardsNotify;
    private Boolean symptomNotify;
    private Boolean referenceNotify;
    private Boolean renewalNotify;
    private Boolean newDiagosisNotify;
    private Boolean doctorAdviceNotify;

    /**
     * Gson uses a no-argument constructor when one exists and then sets fields directly, bypassing
     * the setters.
     */
    public UserRelativeBean() {
        super();
    }

    /**
     * Assigns every field in declaration order. Ten parameters are Boolean, seven are String and
     * two are int, so arguments passed in the wrong position within one type still compile.
     */
    public UserRelativeBean(Long mid, String relativeId, String avatar, String birthday, String name,
                            String relationship, String sex, String tel, Boolean pushPlanNotify, Boolean masNotify, Boolean reviewNotify,
                            Boolean smsEnable, int masNotifyDays, int pushPlanNotifyDays, Boolean keyStandardsNotify,
                            Boolean symptomNotify, Boolean referenceNotify, Boolean renewalNotify, Boolean newDiagosisNotify,
                            Boolean doctorAdviceNotify) {
        super();
        this.mid = mid;
        this.relativeId = relativeId;
        this.avatar = avatar;
        this.birthday = birthday;
        this.name = name;
        this.relationship = relationship;
        this.sex = sex;
        this.tel = tel;
        this.pushPlanNotify = pushPlanNotify;
        this.masNotify = masNotify;
        this.reviewNotify = reviewNotify;
        this.smsEnable = smsEnable;

        this.masNotifyDays = masNotifyDays;
        this.pushPlanNotifyDays = pushPlanNotifyDays;

        this.keyStandardsNotify = keyStandardsNotify;
        this.symptomNotify = symptomNotify;
        this.referenceNotify = referenceNotify;
        this.renewalNotify = renewalNotify;
        this.newDiagosisNotify = newDiagosisNotify;
        this.doctorAdviceNotify = doctorAdviceNotify;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Returns the raw Boolean, so a caller testing it in a condition must handle null first.
     */
    public Boolean getPushPlanNotify() {
        return pushPlanNotify;
    }

    public void setPushPlanNotify(Boolean pushPlanNotify) {
        this.pushPlanNotify = pushPlanNotify;
    }

    public Boolean getMasNotify() {
        return masNotify;
    }

    public void setMasNotify(Boolean masNotify) {
        this.masNotify = masNotify;
    }

    public Boolean getReviewNotify() {
        return reviewNotify;
    }

    public void setReviewNotify(Boolean reviewNotify) {
        this.reviewNotify = reviewNotify;
    }

    public Boolean getSmsEnable() {
        return smsEnable;
    }

    public void setSmsEnable(Boolean smsEnable) {
        this.smsEnable = smsEnable;
    }

    public int getMasNotifyDays() {
        return masNotifyDays;
    }

    public void setMasNotifyDays(int masNotifyDays) {
        this.masNotifyDays = masNotifyDays;
    }

    public int getPushPlanNotifyDays() {
        return pushPlanNotifyDays;
    }

    public void setPushPlanNotifyDays(int pushPlanNotifyDays) {
        this.pushPlanNotifyDays = pushPlanNotifyDays;
    }

    public Boolean getKeyStandardsNotify() {
        return keyStandardsNotify;
    }

    public void setKeyStandardsNotify(Boolean keyStandardsNotify) {
        this.keyStandardsNotify = keyStandardsNotify;
    }

    public Boolean getSymptomNotify() {
        return symptomNotify;
    }

    public void setSymptomNotify(Boolean symptomNotify) {
        this.symptomNotify = symptomNotify;
    }

    public Boolean getReferenceNotify() {
        return referenceNotify;
    }

    public void setReferenceNotify(Boolean referenceNotify) {
        this.referenceNotify = referenceNotify;
    }

    public Boolean getRenewalNotify() {
        return renewalNotify;
    }

    public void setRenewalNotify(Boolean renewalNotify) {
        this.renewalNotify = renewalNotify;
    }

    public Boolean getNewDiagosisNotify() {
        return newDiagosisNotify;
    }

    public void setNewDiagosisNotify(Boolean newDiagosisNotify) {
        this.newDiagosisNotify = newDiagosisNotify;
    }

    public Boolean getDoctorAdviceNotify() {
        return doctorAdviceNotify;
    }

    public void setDoctorAdviceNotify(Boolean doctorAdviceNotify) {
        this.doctorAdviceNotify = doctorAdviceNotify;
    }

}
