package com.netease.nim.uikit.business.session.ext;

/**
 * A consultation request (ADVICE_TIP whose content type is 10 or 12) that the patient answers.
 */
public class DoctorConsultationAttachment extends ChatMessageAttachment {

    public DoctorConsultationAttachment() {
        super(CustomAttachmentType.ADVICE_TIP);
    }
}
