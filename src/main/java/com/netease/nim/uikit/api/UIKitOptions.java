package com.netease.nim.uikit.api;

/**
 * Settings of the chat kit the app starts it with.
 */
public class UIKitOptions {

    /** Where the kit keeps the files messages send; null for the app's own files folder. */
    public String appCacheDir;

    /** How many messages the chat list loads at a time. */
    public int messageCountLoadOnce = 20;
}
