/*
 * Reply wrapper whose data exposes HealthNewsBean items through the public field news, with no
 * accessors.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.HealthNewsBean;

import java.util.List;

/**
 * 获取健康快讯数据返回 bean
 */

public class GetHealthNewsResponseBean extends BaseResponseBean<GetHealthNewsResponseBean.GetHealthNewsBean> {
    public class GetHealthNewsBean{
        public List<HealthNewsBean> news;
    }
}
