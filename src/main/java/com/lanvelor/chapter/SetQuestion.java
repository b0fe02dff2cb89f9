/*
 * Serializable model of one question from a chapter's question set, together with the user's
 * answer. SetQuestionsApi fills it and records the id of the option flagged correct. Callers later
 * store the chosen option id through setSelectedAnswer, which grades it at once into result.
 */
package com.lanvelor.chapter;

import java.io.Serializable;
import java.util.ArrayList;

public class SetQuestion implements Serializable {

    String questionId = "";
    String title = "";
    String marks = "";
    String hint = "";
    ArrayList<SetQuestionOption> options = new ArrayList<>();
    /**
     * selectedAnswer and correctAnswer hold option ids. result stays "" until setSelectedAnswer
     * runs, then becomes "Right" or "Wrong".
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

    public ArrayList<SetQuestionOption> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Grades against correctAnswer as it stands at this moment, so setCorrectAnswer must run
     * first; changing correctAnswer later does not regrade. Example: correct "42" and selected
     * "42" give Right, while selected "43" gives Wrong. A null choice becomes the text "null"
     * before comparing.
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

    public void setOptions(ArrayList<SetQuestionOption> options) {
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
