/*
 * Holds one notification's text fields as strings, filled by setters while a server reply is
 * parsed; each field starts empty, so a getter whose setter was never called returns "" rather
 * than null.
 */
package com.lanvelor.notifications2;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    String fileLocation = "";
    String title = "";
    String details = "";
    String link = "";
    String image = "";
    String createdDateTime = "";
    String readFlag = "";

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getDetails() {
        return details;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read only when the flag is "1"; the empty default and any other value such as "0" or "true"
     * count as unread.
     */
    public boolean isRead() {
        return readFlag.equalsIgnoreCase("1");
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
