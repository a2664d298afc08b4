/*
 * Holds one row of the flow list, either a date header or an entry beneath it, in a single type so
 * both kinds can share one list. Every field has a plain getter and setter with no checks.
 */
package com.belvedor.beans;

/**
 * 流水记录的一行: type 1 为日期标题, 0 为其下的一笔流水(memo 为明细的 JSON 数组)
 */
public class FlowRecord {
    /**
     * type defaults to 0, so a record whose type is never set counts as an entry row, and a header
     * row needs setType(1).
     */
    private int type;
    private String title;
    private String flowId;
    private String typeName;
    private String amount;
    private String times;
    private String createDate;
    /**
     * memo is kept as raw text and nothing here parses it, so readers parse the JSON array
     * themselves and must handle null, since these String fields start null.
     */
    private String memo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
