/*
 * Holds a medical-record response as plain mutable holders. DataBean is the root and carries three
 * independent sections: four conditions with onset and medication strings, a past history covering
 * family, smoking, drinking and allergy, and further named diagnoses with an open list of extra
 * diseases. No type here parses, validates or cross-checks anything, so a field named for an onset
 * or a status accepts any string. Sections and lists pass by reference in both directions, so the
 * bean and any holder of a returned object see the same changes. Unset fields stay null, and
 * booleans stay false except isDesease.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * Declares no members of its own; it only fixes BaseResponseBean's type argument to DataBean, so
 * whatever the base class exposes for that parameter is typed as this record.
 */
public class SucMedicalrecordBean extends BaseResponseBean<SucMedicalrecordBean.DataBean> {
    /**
     * Has no explicit constructor, so all three sections start null and each one is present only
     * if something set it. A response can therefore carry any mix of the three, including none.
     */
    public static class DataBean {
        /**
         * 四高
         */
        private FourHighInfoBean fourHighInfo;
        /**
         * 既往史
         */
        private IntegratedHistoryBean integratedHistory;
        /**
         * 其他诊断
         */
        private OtherDiagnosisBean otherDiagnosis;

        /**
         * Returns the stored section itself, or null if it was never set, so callers chaining into
         * its getters must check for null first.
         */
        public FourHighInfoBean getFourHighInfo() {
            return fourHighInfo;
        }

        /**
         * Keeps the caller's object without copying it, so later edits made through the caller's
         * reference show up here.
         */
        public void setFourHighInfo(FourHighInfoBean fourHighInfo) {
            this.fourHighInfo = fourHighInfo;
        }

        /**
         * Returns the shared history object or null; edits made through the returned object change
         * this record.
         */
        public IntegratedHistoryBean getIntegratedHistory() {
            return integratedHistory;
        }

        /**
         * Stores the given reference as is; passing null clears the section.
         */
        public void setIntegratedHistory(IntegratedHistoryBean integratedHistory) {
            this.integratedHistory = integratedHistory;
        }

        /**
         * Returns the shared diagnosis object or null, the same way the other two section getters
         * work.
         */
        public OtherDiagnosisBean getOtherDiagnosis() {
            return otherDiagnosis;
        }

        public void setOtherDiagnosis(OtherDiagnosisBean otherDiagnosis) {
            this.otherDiagnosis = otherDiagnosis;
        }

        /**
         * Records a fixed set of named conditions as string groups: a flag plus onset ("Since")
         * and treatment ("Cure") strings. Pylori differs and pairs its flag with a status string
         * instead. Any other condition goes into extraDisease as its own object.
         */
        public static class OtherDiagnosisBean {
            /**
             * Pylori is the only condition here with a status field and no onset or treatment
             * field.
             */
            private String pylori;
            private String pyloriStatus;
            /**
             * The three strings of a group are independent, so an onset or treatment may be stored
             * while the flag is null, and nothing reconciles them.
             */
            private String nephroticSyndrome;
            private String nephroticSyndromeSince;
            private String nephroticSyndromeCure;
            /**
             * Same flag, onset and treatment layout as the nephrotic syndrome group.
             */
            private String sleepApnea;
            private String sleepApneaSince;
            private String sleepApneaCure;
            /**
             * Same three-string layout; its accessors sit first in the class, though the field
             * order differs.
             */
            private String duodenalUlcer;
            private String duodenalUlcerSince;
            private String duodenalUlcerCure;
            /**
             * Last of the four named three-string groups.
             */
            private String renalArteryStenosis;
            private String renalArteryStenosisSince;
            private String renalArteryStenosisCure;
            /**
             * Null until set, which differs from an empty list: code that iterates it must treat
             * both as "no extra diseases".
             */
            private List<ExtraDiseaseBean> extraDisease;

            /**
             * Getters in this class return the stored string unchanged, or null when it was never
             * set.
             */
            public String getDuodenalUlcer() {
                return duodenalUlcer;
            }

            public void setDuodenalUlcer(String duodenalUlcer) {
                this.duodenalUlcer = duodenalUlcer;
            }

            public String getDuodenalUlcerSince() {
                return duodenalUlcerSince;
            }

            public void setDuodenalUlcerSince(String duodenalUlcerSince) {
                this.duodenalUlcerSince = duodenalUlcerSince;
            }

            public String getDuodenalUlcerCure() {
                return duodenalUlcerCure;
            }

            public void setDuodenalUlcerCure(String duodenalUlcerCure) {
                this.duodenalUlcerCure = duodenalUlcerCure;
            }

            public String getSleepApnea() {
                return sleepApnea;
            }

            public void setSleepApnea(String sleepApnea) {
                this.sleepApnea = sleepApnea;
            }

            public String getSleepApneaSince() {
                return sleepApneaSince;
            }

            public void setSleepApneaSince(String sleepApneaSince) {
                this.sleepApneaSince = sleepApneaSince;
            }

            public String getSleepApneaCure() {
                return sleepApneaCure;
            }

            public void setSleepApneaCure(String sleepApneaCure) {
                this.sleepApneaCure = sleepApneaCure;
            }

            /**
             * Nephrotic syndrome accessors; the setters overwrite the value without looking at the
             * other two fields of the group.
             */
            public String getNephroticSyndrome() {
                return nephroticSyndrome;
            }

            public void setNephroticSyndrome(String nephroticSyndrome) {
                this.nephroticSyndrome = nephroticSyndrome;
            }

            public String getNephroticSyndromeSince() {
                return nephroticSyndromeSince;
            }

            public void setNephroticSyndromeSince(String nephroticSyndromeSince) {
                this.nephroticSyndromeSince = nephroticSyndromeSince;
            }

            public String getNephroticSyndromeCure() {
                return nephroticSyndromeCure;
            }

            public void setNephroticSyndromeCure(String nephroticSyndromeCure) {
                this.nephroticSyndromeCure = nephroticSyndromeCure;
            }

            /**
             * Pylori accessors; the status is stored separately and setting one never touches the
             * other.
             */
            public String getPylori() {
                return pylori;
            }

            public void setPylori(String pylori) {
                this.pylori = pylori;
            }

            public String getPyloriStatus() {
                return pyloriStatus;
            }

            public void setPyloriStatus(String pyloriStatus) {
                this.pyloriStatus = pyloriStatus;
            }

            public String getRenalArteryStenosisCure() {
                return renalArteryStenosisCure;
            }

            public void setRenalArteryStenosisCure(String renalArteryStenosisCure) {
                this.renalArteryStenosisCure = renalArteryStenosisCure;
            }

            public String getRenalArteryStenosisSince() {
                return renalArteryStenosisSince;
            }

            public void setRenalArteryStenosisSince(String renalArteryStenosisSince) {
                this.renalArteryStenosisSince = renalArteryStenosisSince;
            }

            /**
             * Renal artery stenosis accessors, listed in reverse order of the fields; order has no
             * effect on behaviour.
             */
            public String getRenalArteryStenosis() {
                return renalArteryStenosis;
            }

            public void setRenalArteryStenosis(String renalArteryStenosis) {
                this.renalArteryStenosis = renalArteryStenosis;
            }

            /**
             * Returns the live list, not a copy, so adding or removing entries through it changes
             * this bean directly.
             */
            public List<ExtraDiseaseBean> getExtraDisease() {
                return extraDisease;
            }

            /**
             * Stores the caller's list reference; later changes to that list through the caller
             * are visible here.
             */
            public void setExtraDisease(List<ExtraDiseaseBean> extraDisease) {
                this.extraDisease = extraDisease;
            }

            /**
             * One condition beyond the named ones, with the same onset and treatment strings as
             * the named groups plus an id and a display name. It is the only boolean holder in
             * this class.
             */
            public static class ExtraDiseaseBean {
                /**
                 * Holds what the named groups keep in their "Cure" fields.
                 */
                private String diseaseCure;
                /**
                 * Kept as a string like every other value here; nothing checks its uniqueness
                 * within the list, so duplicates are possible.
                 */
                private String diseaseId;
                private String diseaseName;
                private String since;
                /**
                 * Starts as true for an instance made with new, unlike every other boolean in this
                 * file. A fresh entry counts as set unless setDesease(false) is called.
                 */
                private boolean isDesease = true;

                public String getSince() {
                    return since;
                }

                public void setSince(String since) {
                    this.since = since;
                }

                public String getDiseaseId() {
                    return diseaseId;
                }

                public void setDiseaseId(String diseaseId) {
                    this.diseaseId = diseaseId;
                }

                public String getDiseaseName() {
                    return diseaseName;
                }

                public void setDiseaseName(String diseaseName) {
                    this.diseaseName = diseaseName;
                }

                public String getDiseaseCure() {
                    return diseaseCure;
                }

                public void setDiseaseCure(String diseaseCure) {
                    this.diseaseCure = diseaseCure;
                }

                /**
                 * Getter isDesease() and setter setDesease() give the JavaBeans property name
                 * "desease", while the field is named isDesease. Tools that bind by field and
                 * tools that bind by accessor therefore see different names for the same value.
                 */
                public boolean isDesease() {
                    return isDesease;
                }

                /**
                 * Assigns without "this." because the parameter name differs from the field name.
                 */
                public void setDesease(boolean desease) {
                    isDesease = desease;
                }
            }
        }

        /**
         * Past history kept as strings for smoking, drinking and allergy, plus a free
         * familyHistory string. Alongside that string sit three per-relative flag objects for
         * father, mother and brother. Each relative object is null until set.
         */
        public static class IntegratedHistoryBean {
            /**
             * Independent of the three relative objects below; nothing keeps the text and the
             * flags consistent.
             */
            private String familyHistory;
            /**
             * Null here means no data for the father. That differs from a present object whose
             * flags are all false.
             */
            private FatherFamilyHistoryBean fatherFamilyHistory;
            private MotherFamilyHistoryBean motherFamilyHistory;
            private BrotherFamilyHistoryBean brotherFamilyHistory;
            /**
             * Smoking uses five strings: a flag, onset and level, then a quit flag and quit onset.
             * Nothing checks that quitting comes after starting, or that a quit value appears only
             * when smoking is set.
             */
            private String smoking;
            private String smokingSince;
            private String smokingLevel;
            private String quitSmoking;
            private String quitSmokingSince;
            /**
             * Drinking mirrors the smoking group field for field, with the same lack of
             * cross-checks.
             */
            private String drinking;
            private String drinkingSince;
            private String drinkingLevel;
            private String quitDrinking;
            private String quitDrinkingSince;
            /**
             * Allergy has a flag, an onset and a free-text detail string.
             */
            private String allergy;
            private String allergySince;
            private String allergyInfo;

            public String getFamilyHistory() {
                return familyHistory;
            }

            public void setFamilyHistory(String familyHistory) {
                this.familyHistory = familyHistory;
            }

            /**
             * Returns the stored father object or null. Callers reading its flags must first check
             * for null, since the primitive booleans inside cannot express absence.
             */
            public FatherFamilyHistoryBean getFatherFamilyHistory() {
                return fatherFamilyHistory;
            }

            public void setFatherFamilyHistory(FatherFamilyHistoryBean fatherFamilyHistory) {
                this.fatherFamilyHistory = fatherFamilyHistory;
            }

            public MotherFamilyHistoryBean getMotherFamilyHistory() {
                return motherFamilyHistory;
            }

            public void setMotherFamilyHistory(MotherFamilyHistoryBean motherFamilyHistory) {
                this.motherFamilyHistory = motherFamilyHistory;
            }

            public BrotherFamilyHistoryBean getBrotherFamilyHistory() {
                return brotherFamilyHistory;
            }

            public void setBrotherFamilyHistory(BrotherFamilyHistoryBean brotherFamilyHistory) {
                this.brotherFamilyHistory = brotherFamilyHistory;
            }

            public String getSmoking() {
                return smoking;
            }

            /**
             * Overwrites only the smoking flag; the onset, level and quit fields keep their
             * earlier values.
             */
            public void setSmoking(String smoking) {
                this.smoking = smoking;
            }

            public String getSmokingSince() {
                return smokingSince;
            }

            public void setSmokingSince(String smokingSince) {
                this.smokingSince = smokingSince;
            }

            public String getSmokingLevel() {
                return smokingLevel;
            }

            public void setSmokingLevel(String smokingLevel) {
                this.smokingLevel = smokingLevel;
            }

            public String getQuitSmoking() {
                return quitSmoking;
            }

            public void setQuitSmoking(String quitSmoking) {
                this.quitSmoking = quitSmoking;
            }

            public String getQuitSmokingSince() {
                return quitSmokingSince;
            }

            public void setQuitSmokingSince(String quitSmokingSince) {
                this.quitSmokingSince = quitSmokingSince;
            }

            public String getDrinking() {
                return drinking;
            }

            public void setDrinking(String drinking) {
                this.drinking = drinking;
            }

            public String getDrinkingSince() {
                return drinkingSince;
            }

            public void setDrinkingSince(String drinkingSince) {
                this.drinkingSince = drinkingSince;
            }

            public String getDrinkingLevel() {
                return drinkingLevel;
            }

            public void setDrinkingLevel(String drinkingLevel) {
                this.drinkingLevel = drinkingLevel;
            }

            public String getQuitDrinking() {
                return quitDrinking;
            }

            public void setQuitDrinking(String quitDrinking) {
                this.quitDrinking = quitDrinking;
            }

            public String getQuitDrinkingSince() {
                return quitDrinkingSince;
            }

            public void setQuitDrinkingSince(String quitDrinkingSince) {
                this.quitDrinkingSince = quitDrinkingSince;
            }

            public String getAllergy() {
                return allergy;
            }

            public void setAllergy(String allergy) {
                this.allergy = allergy;
            }

            public String getAllergySince() {
                return allergySince;
            }

            public void setAllergySince(String allergySince) {
                this.allergySince = allergySince;
            }

            public String getAllergyInfo() {
                return allergyInfo;
            }

            /**
             * Stores the allergy detail as given; an empty string and null stay distinct.
             */
            public void setAllergyInfo(String allergyInfo) {
                this.allergyInfo = allergyInfo;
            }

            /**
             * Seven condition flags for a brother. The names match MotherFamilyHistoryBean and
             * FatherFamilyHistoryBean, but the three are separate classes with no shared
             * supertype. An object of one cannot stand in for another, so code handling all three
             * repeats its logic per type.
             */
            public static class BrotherFamilyHistoryBean {
                /**
                 * Primitive booleans default to false, so a flag that was never set reads the same
                 * as an explicit false.
                 */
                private boolean hypertension;
                private boolean hyperlipemia;
                private boolean hyperglycemia;
                private boolean coronary;
                private boolean peripheralVascular;
                private boolean gout;
                private boolean tumour;

                /**
                 * Flag getters use the "is" prefix, which is the JavaBeans form for primitive
                 * boolean properties.
                 */
                public boolean isHypertension() {
                    return hypertension;
                }

                public void setHypertension(boolean hypertension) {
                    this.hypertension = hypertension;
                }

                public boolean isHyperlipemia() {
                    return hyperlipemia;
                }

                public void setHyperlipemia(boolean hyperlipemia) {
                    this.hyperlipemia = hyperlipemia;
                }

                public boolean isHyperglycemia() {
                    return hyperglycemia;
                }

                public void setHyperglycemia(boolean hyperglycemia) {
                    this.hyperglycemia = hyperglycemia;
                }

                public boolean isCoronary() {
                    return coronary;
                }

                public void setCoronary(boolean coronary) {
                    this.coronary = coronary;
                }

                public boolean isPeripheralVascular() {
                    return peripheralVascular;
                }

                public void setPeripheralVascular(boolean peripheralVascular) {
                    this.peripheralVascular = peripheralVascular;
                }

                public boolean isGout() {
                    return gout;
                }

                public void setGout(boolean gout) {
                    this.gout = gout;
                }

                public boolean isTumour() {
                    return tumour;
                }

                public void setTumour(boolean tumour) {
                    this.tumour = tumour;
                }
            }

            /**
             * Same seven flags as the brother class, for the mother; changing the field set means
             * changing all three classes alike.
             */
            public static class MotherFamilyHistoryBean {
                /**
                 * Defaults to false like the other flags, so it cannot tell "not reported" from
                 * "no".
                 */
                private boolean hypertension;
                private boolean hyperlipemia;
                private boolean hyperglycemia;
                private boolean coronary;
                private boolean peripheralVascular;
                private boolean gout;
                private boolean tumour;

                public boolean isHypertension() {
                    return hypertension;
                }

                public void setHypertension(boolean hypertension) {
                    this.hypertension = hypertension;
                }

                public boolean isHyperlipemia() {
                    return hyperlipemia;
                }

                public void setHyperlipemia(boolean hyperlipemia) {
                    this.hyperlipemia = hyperlipemia;
                }

                public boolean isHyperglycemia() {
                    return hyperglycemia;
                }

                public void setHyperglycemia(boolean hyperglycemia) {
                    this.hyperglycemia = hyperglycemia;
                }

                public boolean isCoronary() {
                    return coronary;
                }

                public void setCoronary(boolean coronary) {
                    this.coronary = coronary;
                }

                public boolean isPeripheralVascular() {
                    return peripheralVascular;
                }

                public void setPeripheralVascular(boolean peripheralVascular) {
                    this.peripheralVascular = peripheralVascular;
                }

                public boolean isGout() {
                    return gout;
                }

                public void setGout(boolean gout) {
                    this.gout = gout;
                }

                public boolean isTumour() {
                    return tumour;
                }

                public void setTumour(boolean tumour) {
                    this.tumour = tumour;
                }
            }

            /**
             * Same seven flags for the father, which the integrated history holds in its own
             * field.
             */
            public static class FatherFamilyHistoryBean {
                private boolean hypertension;
                private boolean hyperlipemia;
                private boolean hyperglycemia;
                private boolean coronary;
                private boolean peripheralVascular;
                private boolean gout;
                /**
                 * Last flag of the three relative classes; each flag is set on its own through its
                 * setter.
                 */
                private boolean tumour;

                public boolean isHypertension() {
                    return hypertension;
                }

                public void setHypertension(boolean hypertension) {
                    this.hypertension = hypertension;
                }

                public boolean isHyperlipemia() {
                    return hyperlipemia;
                }

                public void setHyperlipemia(boolean hyperlipemia) {
                    this.hyperlipemia = hyperlipemia;
                }

                public boolean isHyperglycemia() {
                    return hyperglycemia;
                }

                public void setHyperglycemia(boolean hyperglycemia) {
                    this.hyperglycemia = hyperglycemia;
                }

                public boolean isCoronary() {
                    return coronary;
                }

                public void setCoronary(boolean coronary) {
                    this.coronary = coronary;
                }

                public boolean isPeripheralVascular() {
                    return peripheralVascular;
                }

                public void setPeripheralVascular(boolean peripheralVascular) {
                    this.peripheralVascular = peripheralVascular;
                }

                public boolean isGout() {
                    return gout;
                }

                public void setGout(boolean gout) {
                    this.gout = gout;
                }

                public boolean isTumour() {
                    return tumour;
                }

                public void setTumour(boolean tumour) {
                    this.tumour = tumour;
                }
            }
        }

        /**
         * Four conditions, each as a flag, onset ("Since") and medication ("Pharmacy") string,
         * giving twelve strings. No value is checked against another, so an onset may exist
         * without its flag.
         */
        public static class FourHighInfoBean {
            /**
             * First of the four groups; the same three-string pattern repeats for each condition
             * below.
             */
            private String hypertension;
            private String hypertensionSince;
            private String hypertensionPharmacy;
            /**
             * Second group, with the same flag, onset and medication layout.
             */
            private String hyperlipemia;
            private String hyperlipemiaSince;
            private String hyperlipemiaPharmacy;
            /**
             * Third group, following the same layout.
             */
            private String hyperglycemia;
            private String hyperglycemiaSince;
            private String hyperglycemiaPharmacy;
            /**
             * Fourth group; it has no match among the relative flag classes, which track gout
             * instead.
             */
            private String hyperuricemia;
            private String hyperuricemiaSince;
            private String hyperuricemiaPharmacy;

            /**
             * Getters here return the stored string or null, with no defaulting.
             */
            public String getHypertension() {
                return hypertension;
            }

            public void setHypertension(String hypertension) {
                this.hypertension = hypertension;
            }

            public String getHypertensionSince() {
                return hypertensionSince;
            }

            public void setHypertensionSince(String hypertensionSince) {
                this.hypertensionSince = hypertensionSince;
            }

            public String getHypertensionPharmacy() {
                return hypertensionPharmacy;
            }

            public void setHypertensionPharmacy(String hypertensionPharmacy) {
                this.hypertensionPharmacy = hypertensionPharmacy;
            }

            public String getHyperlipemia() {
                return hyperlipemia;
            }

            public void setHyperlipemia(String hyperlipemia) {
                this.hyperlipemia = hyperlipemia;
            }

            public String getHyperlipemiaSince() {
                return hyperlipemiaSince;
            }

            public void setHyperlipemiaSince(String hyperlipemiaSince) {
                this.hyperlipemiaSince = hyperlipemiaSince;
            }

            public String getHyperlipemiaPharmacy() {
                return hyperlipemiaPharmacy;
            }

            public void setHyperlipemiaPharmacy(String hyperlipemiaPharmacy) {
                this.hyperlipemiaPharmacy = hyperlipemiaPharmacy;
            }

            public String getHyperglycemia() {
                return hyperglycemia;
            }

            public void setHyperglycemia(String hyperglycemia) {
                this.hyperglycemia = hyperglycemia;
            }

            public String getHyperglycemiaSince() {
                return hyperglycemiaSince;
            }

            public void setHyperglycemiaSince(String hyperglycemiaSince) {
                this.hyperglycemiaSince = hyperglycemiaSince;
            }

            public String getHyperglycemiaPharmacy() {
                return hyperglycemiaPharmacy;
            }

            public void setHyperglycemiaPharmacy(String hyperglycemiaPharmacy) {
                this.hyperglycemiaPharmacy = hyperglycemiaPharmacy;
            }

            public String getHyperuricemia() {
                return hyperuricemia;
            }

            public void setHyperuricemia(String hyperuricemia) {
                this.hyperuricemia = hyperuricemia;
            }

            public String getHyperuricemiaSince() {
                return hyperuricemiaSince;
            }

            public void setHyperuricemiaSince(String hyperuricemiaSince) {
                this.hyperuricemiaSince = hyperuricemiaSince;
            }

            /**
             * Medication string for the last group, returned exactly as stored.
             */
            public String getHyperuricemiaPharmacy() {
                return hyperuricemiaPharmacy;
            }

            /**
             * Overwrites only the medication string; the flag and onset keep their earlier values.
             */
            public void setHyperuricemiaPharmacy(String hyperuricemiaPharmacy) {
                this.hyperuricemiaPharmacy = hyperuricemiaPharmacy;
            }
        }
    }
}
