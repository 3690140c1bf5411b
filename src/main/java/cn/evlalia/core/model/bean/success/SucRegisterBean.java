/*
 * Pairs a status string with RegisterDataBean data for a registration response.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.RegisterDataBean;

public class SucRegisterBean {

    public String status;
    public RegisterDataBean data;
}
