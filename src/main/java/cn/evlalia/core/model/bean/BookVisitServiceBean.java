package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * The order a registration (home visit) booking sends to be paid: the goods, the patient's
 * booking details as extraData, and the pay channel.
 */
public class BookVisitServiceBean {

    private int count;
    private String deviceIp;
    private List<String> goodsId;
    private UserBookVisitTimeBean extraData;
    private String payChannel;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public List<String> getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(List<String> goodsId) {
        this.goodsId = goodsId;
    }

    public UserBookVisitTimeBean getExtraData() {
        return extraData;
    }

    public void setExtraData(UserBookVisitTimeBean extraData) {
        this.extraData = extraData;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
