/*
 * Serializable model of one online test question and the user's answer to it.
 * OnlineTestQuestionsApi fills it and sets correctAnswer from the flagged option.
 * setSelectedAnswer grades a choice immediately into result. SaveAttemptApi later reads questionId
 * and selectedAnswer, treating an empty selection as unanswered.
 */
package com.lanvelor.content;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineQuestion implements Serializable {

    String questionId = "";
    String title = "";
    String marks = "";
    String hint = "";
    ArrayList<QuestionOption> options = new ArrayList<>();
    /**
     * selectedAnswer starts empty, which SaveAttemptApi reads as not answered. correctAnswer and
     * the chosen value are option ids.
     */
    String selectedAnswer = "";
    String correctAnswer = "";
    String result = "";

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getResult() {
        return result;
    }

    public String getHint() {
        return hint;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getMarks() {
        return marks;
    }

    public ArrayList<QuestionOption> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compares with whatever correctAnswer holds now, so the correct answer must be set first.
     * Example: correct "5" gives Right for "5" and Wrong for "6". Storing "" grades as Wrong
     * unless correctAnswer is also empty, and it also drops the question from a later save.
     */
    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
        result = correctAnswer.equalsIgnoreCase("" + this.selectedAnswer) ? "Right" : "Wrong";
    }

    public void setChapterId(String chapterId) {
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setBlocked(String blocked) {
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setQuestionNo(String questionNo) {
    }

    public void setOptions(ArrayList<QuestionOption> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionType(String questionType) {
    }

    public void setStandardId(String standardId) {
    }

    public void setSubjectId(String subjectId) {
    }
}
