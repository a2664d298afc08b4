/*
 * One flat type serves both row kinds of a record list, so each instance fills only the fields its
 * itemType needs and leaves the others null. Amounts and counts are strings, so this class does no
 * sums or conversions. Header and order rows are told apart only by itemType.
 */
package com.belvedor.beans;

/**
 * 投注记录的一行: itemType 1 为日期标题(当天的注数、投入与奖金), 0 为其下的一个订单
 */
public class RecordItem {
    /**
     * Starts at 0, so an item whose type is never set counts as an order row.
     */
    private int itemType;
    private String date;
    /**
     * bonusCount, totalAmount and totalBonusAmount are header-row text; nothing here derives them
     * from the order rows beneath.
     */
    private String bonusCount;
    private String totalAmount;
    private String totalBonusAmount;
    private String time;
    private String orderType;
    private String amount;
    /**
     * Kept as text alongside amount; the class does not compare or add them.
     */
    private String bonusAmount;
    private String orderId;
    /**
     * The status text and bonusStatusCode are set separately, and nothing here keeps them in step.
     */
    private String bonusStatus;
    private int bonusStatusCode;
    /**
     * Null unless set, like every other String field here.
     */
    private String addBonusText;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBonusCount() {
        return bonusCount;
    }

    public void setBonusCount(String bonusCount) {
        this.bonusCount = bonusCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalBonusAmount() {
        return totalBonusAmount;
    }

    public void setTotalBonusAmount(String totalBonusAmount) {
        this.totalBonusAmount = totalBonusAmount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(String bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBonusStatus() {
        return bonusStatus;
    }

    public void setBonusStatus(String bonusStatus) {
        this.bonusStatus = bonusStatus;
    }

    public int getBonusStatusCode() {
        return bonusStatusCode;
    }

    public void setBonusStatusCode(int bonusStatusCode) {
        this.bonusStatusCode = bonusStatusCode;
    }

    public String getAddBonusText() {
        return addBonusText;
    }

    public void setAddBonusText(String addBonusText) {
        this.addBonusText = addBonusText;
    }
}
