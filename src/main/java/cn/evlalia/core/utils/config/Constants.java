package cn.evlalia.core.utils.config;

import cn.evlalia.core.utils.constant.ApiUrls;

/**
 * The consultation screens' session address. SESSION_URL follows ApiUrls' server
 * setting (ApiUrls sets it whenever the server changes).
 */
public final class Constants {

    public static String SESSION_URL = ApiUrls.SESSION_URL;

    private Constants() {
    }
}
