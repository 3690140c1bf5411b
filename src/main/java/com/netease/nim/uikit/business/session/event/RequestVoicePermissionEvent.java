/*
 * Empty type with no fields; an instance carries only its class.
 */
package com.netease.nim.uikit.business.session.event;

public class RequestVoicePermissionEvent {
}
