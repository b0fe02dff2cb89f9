/*
 * Serializable record of one attempt, holding the title, creation time, obtained and total marks
 * as text, plus whether it came from an online-test module.
 */
package com.lanvelor.attempts;

import java.io.Serializable;

public class OnlineTestAttempt implements Serializable {
    /**
     * Every text field starts as "", so a field the server omits reads back as empty rather than
     * null.
     */
    String title = "", createdDate = "", obtainedMark = "", totalMark = "";
    /**
     * Stays false unless set, and AttemptListLoader sets it true only for modules 2, 3 and 4.
     */
    boolean isOnlineTest = false;
    public String getCreatedDate() {
        return createdDate;
    }

    public String getObtainedMark() {
        return obtainedMark;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalMark() {
        return totalMark;
    }

    public boolean isOnlineTest() {
        return isOnlineTest;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setObtainedMark(String obtainedMark) {
        this.obtainedMark = obtainedMark;
    }

    public void setOnlineTest(boolean onlineTest) {
        isOnlineTest = onlineTest;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalMark(String totalMark) {
        this.totalMark = totalMark;
    }
}
