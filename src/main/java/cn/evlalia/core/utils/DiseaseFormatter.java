package cn.evlalia.core.utils;

import cn.evlalia.core.utils.medical.MedicalStatusUtils;

/**
 * Text of a disease's status for the medical record lists. Files reach it as
 * DiseaseFormatter.CureUtils.
 */
public class DiseaseFormatter {

    private DiseaseFormatter() {
    }

    public static class CureUtils {
        private CureUtils() {
        }

        /** The outcome of a disease (CURED, UNCURED, TREATING) as shown to the patient. */
        public static String getCureText(String cure) {
            return MedicalStatusUtils.formatCure(cure);
        }
    }
}
