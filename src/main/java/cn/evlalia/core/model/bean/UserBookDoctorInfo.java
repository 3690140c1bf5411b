package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * A doctor who takes hospital visit bookings, with the visit services (goods) he offers.
 */
public class UserBookDoctorInfo {

    /** The doctor level the services belong to (专家, 副主任医师 ...). */
    private String name;

    private List<GoodsDetailsBean> goodsDetails;

    public List<GoodsDetailsBean> getGoodsDetails() {
        return goodsDetails;
    }

    public String getName() {
        return name;
    }

    /**
     * One visit service: its goods id, type (PROFESSOR_THREE, PROFESSOR_WEEK, ASSOCIATE_THREE,
     * ASSOCIATE_WEEK) and price as text.
     */
    public static class GoodsDetailsBean {

        private String id;
        private String goodsType;
        private String price;
        private String goodsName;

        public String getId() {
            return id;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getPrice() {
            return price;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }
}
