/*
 * Carries one credit-for-money exchange as plain mutable fields; nothing is checked or derived, so
 * every value reads back exactly as it was set.
 */
package cn.evlalia.core.model.bean;

/**
 * One exchange of credit score for money; sent to exchange and listed in the history.
 * exchangeMoney is in fen (1/100 yuan).
 */
public class UserChangeCreditBean {

    /**
     * Credit points given up in this exchange; exchangeMoney holds the amount received for them.
     */
    private int score;
    private int exchangeMoney;
    private String exchangeType;
    /**
     * An int that defaults to 0, so an exchange built without setting it reports organization 0.
     */
    private int activityOrganizationId;
    private String exchangeDate;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getExchangeMoney() {
        return exchangeMoney;
    }

    public void setExchangeMoney(int exchangeMoney) {
        this.exchangeMoney = exchangeMoney;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public int getActivityOrganizationId() {
        return activityOrganizationId;
    }

    public void setActivityOrganizationId(int activityOrganizationId) {
        this.activityOrganizationId = activityOrganizationId;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }
}
