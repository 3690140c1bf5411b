package com.netease.nim.uikit.business.session.ext;

/**
 * Asks the patient to bind the default doctor, with the doctor's entrustment.
 */
public class DefaultDoctorBindAttachment extends ChatMessageAttachment {

    public DefaultDoctorBindAttachment() {
        super(CustomAttachmentType.BIND_DEFAULT_DOCTOR_NORMAL);
    }
}
