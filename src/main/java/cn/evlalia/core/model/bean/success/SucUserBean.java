/*
 * Response whose payload carries one UserBean in the public user field.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.UserBean;

public class SucUserBean extends BaseResponseBean<SucUserBean.GetUserBean> {
    public class GetUserBean {
        public UserBean user;
    }
}
