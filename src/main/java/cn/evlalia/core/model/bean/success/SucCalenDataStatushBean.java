/*
 * Response type whose payload holds a public list of CalenDataStatusBean entries, initialized
 * empty so a fresh instance holds a list rather than null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.CalenDataStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SucCalenDataStatushBean extends BaseResponseBean<SucCalenDataStatushBean.CalenDataStatushBean> {
    public class CalenDataStatushBean{
        public List<CalenDataStatusBean> list = new ArrayList<>();
    }
}
