/*
 * Response whose payload carries a single UserRelativeBean in the public relative field, which is
 * null when absent.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;

public class UserRelativeEditResponseBean
        extends
        BaseResponseBean<UserRelativeEditResponseBean.UserRelativeEditBean> {
    public class UserRelativeEditBean {
        public UserRelativeBean relative;
    }
}
