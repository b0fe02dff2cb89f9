/*
 * Serializable holder for one question set as QuestionSetsApi reads it: the set id plus totals for
 * question count, duration and marks. All values stay strings exactly as the server sent them, so
 * any arithmetic on the totals needs parsing first.
 */
package com.lanvelor.chapter;

import java.io.Serializable;

public class QuestionSet implements Serializable {

    String setId = "";
    String totalQuestion = "";
    String totalDuration = "";
    String totalMark = "";

    public String getSetId() {
        return setId;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public String getTotalMark() {
        return totalMark;
    }

    public String getTotalQuestion() {
        return totalQuestion;
    }

    public void setChapterId(String chapterId) {
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public void setSetName(String setName) {
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTotalMark(String totalMark) {
        this.totalMark = totalMark;
    }

    public void setTotalQuestion(String totalQuestion) {
        this.totalQuestion = totalQuestion;
    }
}
