package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a chat screen is set up: the buttons of its input panel. It travels with the Intent that
 * opens the chat.
 */
public class SessionCustomization implements Serializable {

    /** The input panel's actions, in order; empty for a panel without buttons. */
    public ArrayList<BaseAction> actions = new ArrayList<>();

    /**
     * A result of a screen the host opened for the session itself (not for an input action, whose
     * results the chat screen hands on); a customization that opens screens overrides it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
