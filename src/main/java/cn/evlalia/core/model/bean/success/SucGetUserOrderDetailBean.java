/*
 * Response type that uses UserOrderDetailInfo directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserOrderDetailInfo;

public class SucGetUserOrderDetailBean extends BaseResponseBean<UserOrderDetailInfo> {
}
