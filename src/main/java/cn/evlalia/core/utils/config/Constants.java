package cn.evlalia.core.utils.config;

import cn.evlalia.core.utils.constant.ApiUrls;

/**
 * Values the consultation and payment screens share. SESSION_URL follows ApiUrls' server
 * setting (ApiUrls sets it whenever the server changes).
 */
public final class Constants {

    /** The kind of order a payment was started for; OrderStatusEvent codes report it back. */
    public static int PAY_REQUEST_CODE;

    public static String SESSION_URL = ApiUrls.SESSION_URL;

    private Constants() {
    }
}
