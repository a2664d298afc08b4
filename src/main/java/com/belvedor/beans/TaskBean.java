/*
 * Plain holder for one task row: display text, a reward amount kept as a string, completion state
 * and share content. Every field starts as null or 0 and is filled only through its setter, and
 * nothing in the class relates one field to another.
 */
package com.belvedor.beans;

/**
 * 领彩金的任务: finishStatus "1" 为已完成, 分享的标题、描述、链接和图标
 */
public class TaskBean {
    private String taskId;
    private String taskName;
    /**
     * Stored as text, so any numeric use needs parsing by the reader.
     */
    private String taskAmount;
    private String taskDesc;
    /**
     * A String, so readers must compare it with "1" as text rather than as a number.
     */
    private String finishStatus;
    /**
     * An int held separately from finishStatus; this class does not tie the two together.
     */
    private int finishType;
    private String finishTitle;
    /**
     * The four share fields are set independently, and any of them can still be null when the
     * others are filled.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    private String shareIcon;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskAmount() {
        return taskAmount;
    }

    public void setTaskAmount(String taskAmount) {
        this.taskAmount = taskAmount;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getFinishType() {
        return finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public String getFinishTitle() {
        return finishTitle;
    }

    public void setFinishTitle(String finishTitle) {
        this.finishTitle = finishTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }
}
