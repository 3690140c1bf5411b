package cn.evlalia.core.model.event;

/**
 * Tells the doctor-advice list that the advice with adviceId now has the given status
 * (e.g. "PATIENT_AGREED", "CONSULTATION_TO_BE_PAY").
 */
public class AdviceStatusEvent {
    public String adviceId;
    public String status;
}
