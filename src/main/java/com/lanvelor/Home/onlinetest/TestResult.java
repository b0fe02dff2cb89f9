/*
 * Holds the figures of one finished test as text, plus its list of questions. It is Serializable
 * so it can travel in a fragment's argument Bundle to the result screen. Every text field starts
 * as an empty string, which the result screen reads as "not set" and uses to hide that row.
 */
package com.lanvelor.Home.onlinetest;

import java.io.Serializable;
import java.util.ArrayList;

import com.lanvelor.api2.Question;

public class TestResult implements Serializable {

    String totalMarks = "";
    String totalTime = "";
    String noOfQuestion = "";

    String marksObtained = "";
    /**
     * Kept as text. The result screen parses it as an integer and treats a non-number as 0
     * attempts, which clears the expert review.
     */
    String totalAttempt = "";
    String rightAnswerCount = "";
    String wrongAnswerCount = "";
    String timeTaken = "";

    String perQuestionMarks = "";
    String negativeMarking = "";
    String subjectName = "";
    String chapterName = "";
    /**
     * Stored as text and shown after a hyphen in the chapter line; for example, "2" gives (Set-2).
     */
    String setNumber = "";
    String expertReview = "";

    /**
     * Starts empty rather than null, so the result screen's addAll works even when setQuestions is
     * never called.
     */
    ArrayList<Question> questions = new ArrayList<>();

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setWrongAnswerCount(String wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getExpertReview() {
        return expertReview;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public String getNegativeMarking() {
        return negativeMarking;
    }

    public String getPerQuestionMarks() {
        return perQuestionMarks;
    }

    public String getRightAnswerCount() {
        return rightAnswerCount;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTotalAttempt() {
        return totalAttempt;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getNoOfQuestion() {
        return noOfQuestion;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getWrongAnswerCount() {
        return wrongAnswerCount;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show up here.
     */
    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setExpertReview(String expertReview) {
        this.expertReview = expertReview;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    /**
     * This is the setter for marksObtained; getMarksObtained() returns whatever it stores.
     */
    public void setObtainedMarks(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public void setRightAnswerCount(String rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    public void setSetNumber(String setNumber) {
        this.setNumber = setNumber;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTotalAttempt(String totalAttempt) {
        this.totalAttempt = totalAttempt;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setNoOfQuestion(String noOfQuestion) {
        this.noOfQuestion = noOfQuestion;
    }
}
