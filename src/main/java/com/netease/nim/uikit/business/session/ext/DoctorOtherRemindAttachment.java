package com.netease.nim.uikit.business.session.ext;

/**
 * A doctor's other reminders (ADVICE_TIP whose content type is 2, 7 or 8: examine again, take
 * the medicine on time).
 */
public class DoctorOtherRemindAttachment extends ChatMessageAttachment {

    public DoctorOtherRemindAttachment() {
        super(CustomAttachmentType.ADVICE_TIP);
    }
}
