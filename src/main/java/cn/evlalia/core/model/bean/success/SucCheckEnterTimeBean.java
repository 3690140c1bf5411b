/*
 * Response bean typed with CheckTimeBean as payload, adding no members.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.CheckTimeBean;

public class SucCheckEnterTimeBean extends BaseResponseBean<CheckTimeBean> {
}
