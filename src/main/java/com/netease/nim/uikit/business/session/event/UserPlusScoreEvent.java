/*
 * Carries a single plus-type string, set and read through accessors.
 */
package com.netease.nim.uikit.business.session.event;

public class UserPlusScoreEvent {
    private String plusType;

    public String getPlusType() {
        return plusType;
    }

    public void setPlusType(String plusType) {
        this.plusType = plusType;
    }
}
