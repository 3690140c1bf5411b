/*
 * Reply wrapper whose data exposes NoticeBean items in the public notices field.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.NoticeBean;

import java.util.List;

/**
 * 首页服务器交互获取 通知 返回数据解析
 */

public class GetNoticeResponseBean extends BaseResponseBean<GetNoticeResponseBean.GetNoticeBean> {
    public class GetNoticeBean{
        public List<NoticeBean> notices;
    }
}
