package cn.evlalia.core.utils.medical;

import android.text.TextUtils;

/**
 * Display text of the status codes in the medical record: how a disease stands, whether its
 * drugs are taken, how much the patient smokes or drinks. An empty code gives "--"; a code not
 * listed is shown as it is.
 */
public class MedicalStatusUtils {

    private MedicalStatusUtils() {
    }

    /** Disease outcome: CURED, UNCURED, TREATING. */
    public static String formatCure(String cure) {
        if (TextUtils.isEmpty(cure)) {
            return "--";
        }
        switch (cure) {
            case "CURED":
                return "已治愈";
            case "UNCURED":
                return "未治愈";
            case "TREATING":
                return "治疗中";
            default:
                return cure;
        }
    }

    /** Drug taking: REGULAR, IRREGULAR, NO_PHARMACY. */
    public static String formatPharmacy(String pharmacy) {
        if (TextUtils.isEmpty(pharmacy)) {
            return "--";
        }
        switch (pharmacy) {
            case "REGULAR":
                return "规律服药";
            case "IRREGULAR":
                return "不规律服药";
            case "NO_PHARMACY":
                return "未服药";
            default:
                return pharmacy;
        }
    }

    /** Cigarettes a day: LIGHT (under 10), MODERATE (10 to 20), HEAVY (over 20). */
    public static String formatSmoking(String level) {
        if (TextUtils.isEmpty(level)) {
            return "--";
        }
        switch (level) {
            case "LIGHT":
                return "少于10支/天";
            case "MODERATE":
                return "10-20支/天";
            case "HEAVY":
                return "多于20支/天";
            default:
                return level;
        }
    }

    /** Drinking: OCCASIONAL, OFTEN, DAILY. */
    public static String formatDrinking(String level) {
        if (TextUtils.isEmpty(level)) {
            return "--";
        }
        switch (level) {
            case "OCCASIONAL":
                return "偶尔饮酒";
            case "OFTEN":
                return "经常饮酒";
            case "DAILY":
                return "每天饮酒";
            default:
                return level;
        }
    }
}
