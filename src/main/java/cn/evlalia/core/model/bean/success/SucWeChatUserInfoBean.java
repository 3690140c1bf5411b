/*
 * Typed response whose data payload is a WeChatUserInfoBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.WeChatUserInfoBean;

public class SucWeChatUserInfoBean extends
                                   BaseResponseBean<WeChatUserInfoBean> {
}
