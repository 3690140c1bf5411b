/*
 * Holds price and refund details for an unbind, all as strings, with plain getters and setters and
 * no logic of its own. Values are stored exactly as given, so parsing amounts, and handling null,
 * empty or malformed text, falls to whoever reads them.
 */
package cn.evlalia.core.model.bean;

//价格详情
public class UnBindDetailBean {
    private  String refundAllDoctor;//全部退款所需医生的费用


    /**
     * Every field from here down is a String, including the price-like ones, so no arithmetic,
     * rounding or currency formatting happens in this class.
     */
    private  String refundAllGoodsId;
    private  String discount;
    /**
     * This field and the next one are independent of the refundAll pair above; nothing here checks
     * that the full and partial values agree with each other.
     */
    private  String refundPartDoctor;
    private  String refundPartGoodsId;
    private  String goodsDetailType;
    /**
     * The three price fields below are stored untouched. A caller that sums or compares them must
     * first convert the text to numbers and decide how to treat a null value.
     */
    private  String independentPrice;
    private  String otherPrice;
    private  String restPrice;


    public String getRefundAllDoctor() {
        return refundAllDoctor;
    }

    public void setRefundAllDoctor(String refundAllDoctor) {
        this.refundAllDoctor = refundAllDoctor;
    }

    public String getRefundAllGoodsId() {
        return refundAllGoodsId;
    }

    public void setRefundAllGoodsId(String refundAllGoodsId) {
        this.refundAllGoodsId = refundAllGoodsId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRefundPartDoctor() {
        return refundPartDoctor;
    }

    public void setRefundPartDoctor(String refundPartDoctor) {
        this.refundPartDoctor = refundPartDoctor;
    }

    public String getRefundPartGoodsId() {
        return refundPartGoodsId;
    }

    public void setRefundPartGoodsId(String refundPartGoodsId) {
        this.refundPartGoodsId = refundPartGoodsId;
    }

    public String getGoodsDetailType() {
        return goodsDetailType;
    }

    public void setGoodsDetailType(String goodsDetailType) {
        this.goodsDetailType = goodsDetailType;
    }

    public String getIndependentPrice() {
        return independentPrice;
    }

    public void setIndependentPrice(String independentPrice) {
        this.independentPrice = independentPrice;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(String otherPrice) {
        this.otherPrice = otherPrice;
    }

    public String getRestPrice() {
        return restPrice;
    }

    public void setRestPrice(String restPrice) {
        this.restPrice = restPrice;
    }
}
