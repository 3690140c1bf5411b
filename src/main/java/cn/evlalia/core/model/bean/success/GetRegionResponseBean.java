package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.RegionBean;

import java.util.List;

/**
 * The regions under one parent (GET_REGIONS, REGIONS). On "fail", data carries the message in
 * result.
 */
public class GetRegionResponseBean extends BaseResponseBean<GetRegionResponseBean.GetRegionBean> {

    /** The server's message when the request failed, or null. */
    public String getResult() {
        return data == null ? null : data.result;
    }

    public static class GetRegionBean {
        public List<RegionBean> regions;
        public String result;

        public List<RegionBean> getRegions() {
            return regions;
        }
    }
}
