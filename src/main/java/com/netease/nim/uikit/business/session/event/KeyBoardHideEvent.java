/*
 * Empty type with no fields or methods; only its class means anything.
 */
package com.netease.nim.uikit.business.session.event;

public class KeyBoardHideEvent {
}
