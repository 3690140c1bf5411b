package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The patient's IM session with his doctor team (or a consultation's): session id and type, the IM
 * account of the session, the organization, the members, and for a consultation's session the
 * consultation it belongs to (initId).
 */
public class PatientSessionInfo {

    private String sessionId;
    private String sessionType;
    private String sessionAccid;
    private String organizationId;
    private List<SessionMembersBean> members;
    private String initId;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getSessionAccid() {
        return sessionAccid;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public List<SessionMembersBean> getMembers() {
        return members;
    }

    public String getInitId() {
        return initId;
    }
}
