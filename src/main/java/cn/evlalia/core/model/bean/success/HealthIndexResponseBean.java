/*
 * Reply wrapper whose data exposes HealthIndexDetailBean items in the public list inspections.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.HealthIndexDetailBean;

import java.util.List;

/**
 * 首页服务器交互获取 最新健康指标 返回数据解析
 */

public class HealthIndexResponseBean extends BaseResponseBean<HealthIndexResponseBean.HealthIndexBean> {
    public class HealthIndexBean{
        public List<HealthIndexDetailBean> inspections;
    }
}
