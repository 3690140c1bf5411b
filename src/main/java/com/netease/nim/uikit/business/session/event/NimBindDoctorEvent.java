/*
 * Field-less class; an instance's type is all it carries.
 */
package com.netease.nim.uikit.business.session.event;

public class NimBindDoctorEvent {
}
