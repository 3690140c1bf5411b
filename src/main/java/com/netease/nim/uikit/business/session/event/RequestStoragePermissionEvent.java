/*
 * Carries one PickImageAction reference, given at construction and replaceable through the setter.
 * The field is declared after the constructor, but the constructor still assigns it.
 */
package com.netease.nim.uikit.business.session.event;

import com.netease.nim.uikit.business.session.actions.PickImageAction;

public class RequestStoragePermissionEvent {

    public RequestStoragePermissionEvent(PickImageAction mPickPhotoAction) {
        this.mPickPhotoAction = mPickPhotoAction;
    }

    private PickImageAction mPickPhotoAction;

    public PickImageAction getPickImageAction() {
        return mPickPhotoAction;
    }

    public void setPickImageAction(PickImageAction mPickPhotoAction) {
        this.mPickPhotoAction = mPickPhotoAction;
    }
}
