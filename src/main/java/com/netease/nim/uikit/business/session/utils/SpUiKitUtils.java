/*
 * A single shared instance reads the HTTP access token from the "user_info" preferences through
 * AVChatKit's context on each call. It keeps a base URL only in memory.
 */
package com.netease.nim.uikit.business.session.utils;

import android.content.SharedPreferences;

import com.netease.nim.avchatkit.AVChatKit;

/**
 *
 * 获取 的token 值
 */

public class SpUiKitUtils {

    private static volatile SpUiKitUtils INSTANCE = null;
    private  static final String ACCESS_TOKEN = "access_token"; //token
    private  static final String XML_USER_INFO = "user_info";

    /**
     * Null until setBaseUrl is called, and never persisted.
     */
    private String url;


    private SpUiKitUtils(){}

    public static SpUiKitUtils getInstance(){
        if (INSTANCE == null){
            synchronized (SpUiKitUtils.class){
                if (INSTANCE == null){
                    INSTANCE = new SpUiKitUtils();
                }
            }
        }
        return INSTANCE;
    }

    public String getHttpToken() {
        SharedPreferences shared = AVChatKit.getContext().getSharedPreferences(XML_USER_INFO, 0);
        // Returns an empty string when no token is stored.
        String token = shared.getString(ACCESS_TOKEN, "");
        return token;
    }


    public void setBaseUrl(String url){
        this.url = url;
    }

    public String getBaseUrl(){
        return url;
    }
}
