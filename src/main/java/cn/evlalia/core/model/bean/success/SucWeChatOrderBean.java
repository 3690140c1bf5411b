/*
 * Typed response whose data payload is a WetChatOrderBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.WetChatOrderBean;

public class SucWeChatOrderBean extends
                                BaseResponseBean<WetChatOrderBean> {
}
