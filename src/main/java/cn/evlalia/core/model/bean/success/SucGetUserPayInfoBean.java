/*
 * Response type that uses UserPayInfoBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserPayInfoBean;

public class SucGetUserPayInfoBean extends BaseResponseBean<UserPayInfoBean> {
}
