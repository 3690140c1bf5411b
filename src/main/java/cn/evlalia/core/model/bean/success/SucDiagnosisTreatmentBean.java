/*
 * Holds the patient's treatments as a tree: treatment has one group per category, each group's
 * treatmentInfo holds single treatments, and each treatment's attachedInfos holds dated records,
 * with the devices used listed under infoDatas. A reader walks the tree in that order and must
 * null-check each level, because a level is null when the JSON omits it. treatmentInfo is the only
 * field with a setter, so a caller can swap a group's treatments after parsing while everything
 * else stays as it was received.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The treatments of the signed-in patient (TREATMENT_URL), in groups by category
 * (DIAGNOSIS_TREATMENT, CHEMOTHERAPY, RADIOTHERAPY, OTHER_TREATMENT).
 */
public class SucDiagnosisTreatmentBean extends BaseResponseBean<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean> {

    /**
     * This is null when the answer has no treatment field, not an empty list.
     */
    public static class DiagnosisTreatmentBean {
        private List<TreatmentBean> treatment;

        public List<TreatmentBean> getTreatment() {
            return treatment;
        }

        /** One group of treatments of a category. */
        public static class TreatmentBean {
            /**
             * The category arrives as a plain string and nothing here checks it against the listed
             * categories.
             */
            private String category;
            private List<TreatmentInfoBean> treatmentInfo;

            public String getCategory() {
                return category;
            }

            public List<TreatmentInfoBean> getTreatmentInfo() {
                return treatmentInfo;
            }

            /**
             * Stores the reference that is passed in without copying it, so later changes to that
             * list show through getTreatmentInfo. Passing null clears the group's treatments.
             */
            public void setTreatmentInfo(List<TreatmentInfoBean> treatmentInfo) {
                this.treatmentInfo = treatmentInfo;
            }

            /** One treatment: what was done and its records. */
            public static class TreatmentInfoBean {
                private String situation;
                private List<AttachedInfosBean> attachedInfos;

                public String getSituation() {
                    return situation;
                }

                public List<AttachedInfosBean> getAttachedInfos() {
                    return attachedInfos;
                }

                /**
                 * Where and when a treatment was given; the dates are milliseconds since the
                 * epoch, or null when not entered.
                 */
                public static class AttachedInfosBean {
                    /**
                     * Nothing here decides whether a record fills treatedAt or the startAt/endAt
                     * pair, so each date has to be null-checked on its own before it is unboxed
                     * into a long.
                     */
                    private String infoType;
                    private Long treatedAt;
                    private Long startAt;
                    private Long endAt;
                    private String hospitalName;
                    private String location;
                    /**
                     * This is null or empty when a record lists no device.
                     */
                    private List<InfoDatasBean> infoDatas;

                    public String getInfoType() {
                        return infoType;
                    }

                    public Long getTreatedAt() {
                        return treatedAt;
                    }

                    public Long getStartAt() {
                        return startAt;
                    }

                    public Long getEndAt() {
                        return endAt;
                    }

                    public String getHospitalName() {
                        return hospitalName;
                    }

                    public String getLocation() {
                        return location;
                    }

                    public List<InfoDatasBean> getInfoDatas() {
                        return infoDatas;
                    }

                    /** A device used, such as a stent: its model and size. */
                    public static class InfoDatasBean {
                        private String name;
                        private String size;

                        public String getName() {
                            return name;
                        }

                        public String getSize() {
                            return size;
                        }
                    }
                }
            }
        }
    }
}
