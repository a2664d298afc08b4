/*
 * Carries one bonus-record order as four strings and an int, each with a plain getter and setter
 * that do no checks.
 */
package com.belvedor.beans;

/**
 * 加奖记录的一个订单
 */
public class BonusRecord {
    private String date;
    private String activityName;
    private String status;
    private String orderId;
    /**
     * activeStatus defaults to 0 when never set, while the String fields here default to null,
     * unlike the beans that start their fields as empty strings.
     */
    private int activeStatus;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }
}
