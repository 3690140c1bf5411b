package com.netease.nim.uikit.business.session.event;

/**
 * A new reminder arrived: the home screen adds one to its unread reminder count.
 */
public class UpdateHomeRemindEvent {
}
