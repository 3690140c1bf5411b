/*
 * Pairs a status string with RegisterDataBean data for an identify-code response.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.RegisterDataBean;

public class SucGetIdentifyCodeBean {

    public String status;
    public RegisterDataBean data;

}
