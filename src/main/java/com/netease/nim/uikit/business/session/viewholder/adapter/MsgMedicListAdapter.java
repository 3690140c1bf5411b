/*
 * Declares an empty class with no fields or methods.
 */
package com.netease.nim.uikit.business.session.viewholder.adapter;

public class MsgMedicListAdapter {
}
