/*
 * Holds an unread message count and two fields typed only as Object, the group unread-count list
 * and the last message, all through plain accessors.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述：客户端接收消息的bean
 */
public class HomeDoctorChatMessageBean {

    /**
     * unreadCount : 0
     * groupAllUnreadCountInfoList : null
     * lastMessage : null
     */

    private int unreadCount;
    /**
     * Typed as Object, so callers must check the runtime type and cast; the sample above shows
     * that both fields may be null.
     */
    private Object groupAllUnreadCountInfoList;
    private Object lastMessage;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Object getGroupAllUnreadCountInfoList() {
        return groupAllUnreadCountInfoList;
    }

    public void setGroupAllUnreadCountInfoList(Object groupAllUnreadCountInfoList) {
        this.groupAllUnreadCountInfoList = groupAllUnreadCountInfoList;
    }

    public Object getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Object lastMessage) {
        this.lastMessage = lastMessage;
    }
}
