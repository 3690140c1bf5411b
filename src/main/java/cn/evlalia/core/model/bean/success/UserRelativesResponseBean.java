/*
 * Response whose payload lists UserRelativeBean entries in the public relatives field, which is
 * read directly because the class has no accessor.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;

import java.util.List;

public class UserRelativesResponseBean
        extends BaseResponseBean<UserRelativesResponseBean.UserRelativesBean> {
    public class UserRelativesBean {
        public List<UserRelativeBean> relatives;
    }
}
