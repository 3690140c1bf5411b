package com.netease.nim.uikit.business.session.ext;

/**
 * Any other ADVICE_TIP: the medicine changes and inspection reference ranges a doctor set.
 */
public class DoctorAdviceTipAttachment extends ChatMessageAttachment {

    public DoctorAdviceTipAttachment() {
        super(CustomAttachmentType.ADVICE_TIP);
    }
}
