/*
 * Wraps a pushed message as an int type, a PushDataBean payload and a role string. roleType is
 * declared after its accessors, which Java allows, so it is an ordinary field.
 */
package cn.evlalia.core.model.bean;

public class PushExtraBean {
    private int type;        //推送消息类型
    private PushDataBean data; //推送具体数据

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    private String roleType;                              //角色

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushDataBean getData() {
        return data;
    }

    public void setData(PushDataBean data) {
        this.data = data;
    }
}
