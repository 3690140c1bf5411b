/*
 * Wraps a single UserBean under the field user, null until set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.UserBean;

public class GetUserBean {
    public UserBean user;
}
