/*
 * Pairs a status string with a GetUserBean under data.
 */
package cn.evlalia.core.model.bean.success;

public class SucConversateBean {

    public String status;
    public GetUserBean data;
}
