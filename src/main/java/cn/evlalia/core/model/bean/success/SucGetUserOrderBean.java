/*
 * Response type whose payload pairs a list of UserOrderInfo entries with a total count.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserOrderInfo;

import java.util.List;

public class SucGetUserOrderBean extends BaseResponseBean<SucGetUserOrderBean.GetUserOrderBean> {
    public class GetUserOrderBean {
        private List<UserOrderInfo> orderApiInfo;
        /**
         * total defaults to 0 and is set separately from orderApiInfo, so it need not equal the
         * list's size.
         */
        private int total;

        public List<UserOrderInfo> getOrderApiInfo() {
            return orderApiInfo;
        }

        public void setOrderApiInfo(List<UserOrderInfo> orderApiInfo) {
            this.orderApiInfo = orderApiInfo;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

}
