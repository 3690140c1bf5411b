package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A consultation order still to be paid: its id, goods category and the goods type bought
 * (goodsDetail.goodsDetailType, a GoodsDescriptionType name). Parcelable, as the pay screen gets it
 * in its Intent.
 */
public class ConsultationOrderInfoBean implements Parcelable {

    private String orderId;
    private String goodsCategory;
    private GoodsDetailBean goodsDetail;

    public ConsultationOrderInfoBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public GoodsDetailBean getGoodsDetail() {
        return goodsDetail;
    }

    /**
     * What was bought.
     */
    public static class GoodsDetailBean {

        private String goodsDetailType;

        public String getGoodsDetailType() {
            return goodsDetailType;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.goodsCategory);
        // The detail is written as its one field; null when there is none.
        dest.writeString(this.goodsDetail == null ? null : this.goodsDetail.goodsDetailType);
    }

    protected ConsultationOrderInfoBean(Parcel in) {
        this.orderId = in.readString();
        this.goodsCategory = in.readString();
        String detailType = in.readString();
        if (detailType != null) {
            this.goodsDetail = new GoodsDetailBean();
            this.goodsDetail.goodsDetailType = detailType;
        }
    }

    public static final Parcelable.Creator<ConsultationOrderInfoBean> CREATOR = new Parcelable.Creator<ConsultationOrderInfoBean>() {
        @Override
        public ConsultationOrderInfoBean createFromParcel(Parcel source) {
            return new ConsultationOrderInfoBean(source);
        }

        @Override
        public ConsultationOrderInfoBean[] newArray(int size) {
            return new ConsultationOrderInfoBean[size];
        }
    };
}
