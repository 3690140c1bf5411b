package cn.evlalia.core.model.bean.success;

/**
 * A member of the patient's IM session (a doctor or assistant): IM account, name and avatar.
 */
public class SessionMembersBean {

    private String accid;
    private String name;
    private String avatar;

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
