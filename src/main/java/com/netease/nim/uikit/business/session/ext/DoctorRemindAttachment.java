package com.netease.nim.uikit.business.session.ext;

/**
 * A doctor's reminder (ADVICE_TIP whose content type is 0).
 */
public class DoctorRemindAttachment extends ChatMessageAttachment {

    public DoctorRemindAttachment() {
        super(CustomAttachmentType.ADVICE_TIP);
    }
}
