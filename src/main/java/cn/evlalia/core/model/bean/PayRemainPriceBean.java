package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * Pays for goods (the remaining price of a doctor team, or the goods chosen on the pay screen):
 * the goods ids, count, the phone's IP, the pay channel (WE_CHAT, ALIPAY), whether the patient
 * pays later, and extra data (the price to pay). Fields left unset are not sent.
 */
public class PayRemainPriceBean {

    private List<String> goodsId;
    private int count;
    private String deviceIp;
    private String payChannel;
    private Boolean payAfter;
    private ExtraData extraData;

    public void setGoodsId(List<String> goodsId) {
        this.goodsId = goodsId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayAfter(boolean payAfter) {
        this.payAfter = payAfter;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * The price to pay, as text.
     */
    public static class ExtraData {

        private String price;

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
