/*
 * Serializable holder for one online test's id, title, description, marks, question count,
 * negative mark and elapsed-time value, all kept as strings and filled by OnlineTestListRequest.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class OnlineTest implements Serializable {
    /**
     * Marks and counts stay strings, so a caller doing arithmetic must parse them and cope with
     * the empty-string default.
     */
    String onlineTestId = "", testTitle = "", description = "", perQuestionMarks = "", totalMarks = "", totalQuestion = "", negativeMark = "", timeElapsed = "";

    public String getDescription() {
        return description;
    }

    public String getNegativeMark() {
        return negativeMark;
    }

    public String getOnlineTestId() {
        return onlineTestId;
    }

    public String getPerQuestionMarks() {
        return perQuestionMarks;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public String getTimeElapsed() {
        return timeElapsed;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    /**
     * Returns the value stored through setTotalQuestion; the getter and setter names differ by one
     * letter.
     */
    public String getTotalQuestions() {
        return totalQuestion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDifficultyTitle(String difficultyTitle) {
    }

    public void setNegativeMark(String negativeMark) {
        this.negativeMark = negativeMark;
    }

    public void setOnlineTestId(String onlineTestId) {
        this.onlineTestId = onlineTestId;
    }

    public void setPerQuestionMarks(String perQuestionMarks) {
        this.perQuestionMarks = perQuestionMarks;
    }

    public void setTestNo(String testNo) {
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    /**
     * Stores the reply's time_elaps field as received; no unit or format is checked here.
     */
    public void setTimeElapsed(String timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setTotalQuestion(String totalQuestion) {
        this.totalQuestion = totalQuestion;
    }
}
