package cn.evlalia.core.model.bean;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 订单详情: the state of one order and what was bought. goodsDetail differs with goodsCategory
 * (DOCTOR_CONSULTATION, VIP_PATIENT, REGISTER_SERVICE, MEDIA_SERVICE), so it is kept as the JSON
 * the server sent and read again into the matching detail bean below.
 */
public class UserOrderDetailInfo {

    private String orderNo;
    /**
     * TO_BE_PAID, UNDER_WAY, RECEIPT, CANCELED, COMPLETED, REFUNDED or REFUNDING.
     */
    private String orderStatus;
    private String goodsCategory;
    private JsonElement goodsDetail;
    /**
     * Seconds left to pay, as text.
     */
    private String orderUnPayTime;
    private int restDays;
    private String refundPrice;
    private String tradeNo;
    /**
     * Milliseconds, as text.
     */
    private String createdAt;
    /**
     * WE_CHAT or ALIPAY.
     */
    private String channel;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public JsonElement getGoodsDetail() {
        return goodsDetail;
    }

    public String getOrderUnPayTime() {
        return orderUnPayTime;
    }

    public int getRestDays() {
        return restDays;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * goodsDetail of a consultation order.
     */
    public static class GoodsConsultationDetailBean {

        private String goodsName;
        private int count;
        private String total;
        private String consultationDoctorName;
        private String level;
        private String orgName;
        private String serviceType;
        private String serviceTimeLimit;

        public String getGoodsName() {
            return goodsName;
        }

        public int getCount() {
            return count;
        }

        public String getTotal() {
            return total;
        }

        public String getConsultationDoctorName() {
            return consultationDoctorName;
        }

        public String getLevel() {
            return level;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getServiceTimeLimit() {
            return serviceTimeLimit;
        }
    }

    /**
     * goodsDetail of a VIP (medication management) order; serviceTimeLimit is a time in
     * milliseconds as text, doctors the one or two doctors of the team.
     */
    public static class GoodsVIPDetailBean {

        private String goodsName;
        private int count;
        private String total;
        private String price;
        private String serviceType;
        private String serviceTimeLimit;
        private List<GoodsVIPDoctorBean> doctors;

        public String getGoodsName() {
            return goodsName;
        }

        public int getCount() {
            return count;
        }

        public String getTotal() {
            return total;
        }

        public String getPrice() {
            return price;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getServiceTimeLimit() {
            return serviceTimeLimit;
        }

        public List<GoodsVIPDoctorBean> getDoctors() {
            return doctors;
        }

        /**
         * A doctor of the VIP team; goodsCategory tells his part (SUPERIOR_VIP, SUBORDINATE_VIP,
         * INDEPENDENT_VIP).
         */
        public static class GoodsVIPDoctorBean {

            private String goodsCategory;
            private String doctorName;
            private String level;
            private String deptName;
            private String orgName;
            private String price;

            public String getGoodsCategory() {
                return goodsCategory;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getLevel() {
                return level;
            }

            public String getDeptName() {
                return deptName;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getPrice() {
                return price;
            }
        }
    }

    /**
     * goodsDetail of a hospital visit booking; expectDate holds the half days the patient asked
     * for.
     */
    public static class GoodsBookDetailBean {

        private String goodsName;
        private int count;
        private String total;
        private String orgName;
        private String doctorLevel;
        private String visitTime;
        private String visitPerson;
        private List<UserBookVisitTimeBean.ExpectDateBean> expectDate;

        public String getGoodsName() {
            return goodsName;
        }

        public int getCount() {
            return count;
        }

        public String getTotal() {
            return total;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getDoctorLevel() {
            return doctorLevel;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public String getVisitPerson() {
            return visitPerson;
        }

        public List<UserBookVisitTimeBean.ExpectDateBean> getExpectDate() {
            return expectDate;
        }
    }
}
