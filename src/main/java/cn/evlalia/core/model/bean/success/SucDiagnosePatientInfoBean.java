/*
 * Carries the patient's department category and body measures (age, height, weight, waistline and
 * BMI) as the server returns them.
 */
package cn.evlalia.core.model.bean.success;

/**
 * The signed-in patient's record header (PATIENT_INFO_URL): department category and body
 * measures.
 */
public class SucDiagnosePatientInfoBean extends BaseResponseBean<SucDiagnosePatientInfoBean.DataBean> {

    public static class DataBean {
        private String category;
        /**
         * These are primitives, so a value the server leaves out reads as 0, and a missing value
         * can't be told apart from a real zero.
         */
        private int age;
        private int height;
        private int weight;
        private int waistline;
        /**
         * bmi is taken as delivered; nothing here works it out from height and weight.
         */
        private double bmi;

        public String getCategory() {
            return category;
        }

        public int getAge() {
            return age;
        }

        public int getHeight() {
            return height;
        }

        public int getWeight() {
            return weight;
        }

        public int getWaistline() {
            return waistline;
        }

        public double getBmi() {
            return bmi;
        }
    }
}
