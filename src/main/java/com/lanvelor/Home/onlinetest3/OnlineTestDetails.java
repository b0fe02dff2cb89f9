/*
 * Serializable record of one finished online test's result, built elsewhere and read by the result
 * screen through its getters. Every text value is a string that starts empty, so the result screen
 * can hide any row whose value was never set. The question list starts empty rather than null.
 * perQuestionMarks and negativeMarking have getters but no setters; their fields are
 * package-private, so only code in this package can change them from empty.
 */
package com.lanvelor.Home.onlinetest3;

import com.lanvelor.chapter.SetQuestion;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineTestDetails implements Serializable {

    /**
     * The empty-string defaults matter: the result screen calls length() on these getters to
     * decide row visibility, so a field that was never set gives length 0 and hides its row.
     * Passing null to a setter makes that length() call throw.
     */
    String totalMarks = "", totalTime = "";
    String noOfQuestion = "", marksObtained = "", totalAttempt = "", rightAnswerCount = "", wrongAnswerCount = "", timeTaken = "";
    String perQuestionMarks = "", negativeMarking = "", subjectName = "", chapterName = "", setNumber = "", expertReview = "";
    /**
     * Stored and returned by reference: setQuestions keeps the list it is given, and getQuestions
     * hands back that same list object. A change made through either reference is seen by the
     * other.
     */
    ArrayList<SetQuestion> questions = new ArrayList<>();

    public OnlineTestDetails() {
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setWrongAnswerCount(String wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    public ArrayList<SetQuestion> getQuestions() {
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

    public void setQuestions(ArrayList<SetQuestion> questions) {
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

    public void setMarksObtained(String marksObtained) {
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
