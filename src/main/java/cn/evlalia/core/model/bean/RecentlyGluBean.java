/*
 * Public-field holder whose min and max are boxed Floats that may be null. RecentlyGluInfoBean is
 * a non-static inner class, so each instance needs an enclosing RecentlyGluBean.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

public class RecentlyGluBean {

    public String type;
    public String typeName;
    public Float min;
    public Float max;
    public List<RecentlyGluInfoBean> gluInfo;

    public class RecentlyGluInfoBean {

        public Float value;
        public String status;
        public long measuredAt;
    }
}
