/*
 * Serializable record of one exam alert, holding its details text, link and creation time, plus a
 * read flag kept as the raw server text.
 */
package com.lanvelor.notifications;

import java.io.Serializable;

public class ExamNotification implements Serializable {
    String details = "";
    String link = "";
    String createdDateTime = "";
    /**
     * Raw "is_read" value from the server, which isRead interprets.
     */
    String isReadText = "";
    public void setDetails(String details) {
        this.details = details;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotificationDate(String notificationDate) {
    }

    public void setNotificationTitle(String notificationTitle) {
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getDetails() {
        return details;
    }

    public String getLink() {
        return link;
    }

    /**
     * Only "1" counts as read, so the default "", "0" or any other text gives false.
     */
    public boolean isRead() {
        return isReadText.equalsIgnoreCase("1");
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setIsReadText(String isReadText) {
        this.isReadText = isReadText;
    }
}
