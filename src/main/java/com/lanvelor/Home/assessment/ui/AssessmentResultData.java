/*
 * Serializable holder that carries the subject, the assessment, the server's result title, advice
 * comment and result values, and the answered questions from the question screen to the result
 * screen inside a Bundle. Setters store the given references as they are, and writing the bundle
 * serializes book, assessment and every list element, so those types must be serializable as well.
 */
package com.lanvelor.Home.assessment.ui;

import com.lanvelor.papers.AssessmentItem;
import com.lanvelor.papers.QuestionAttempt;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.papers.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class AssessmentResultData implements Serializable {
    /**
     * Both strings start empty rather than null, so readers get a string even when no setter
     * ran.
     */
    String adviceComment = "";
    String resultTitle = "";
    SubjectItem book;
    AssessmentItem assessment;
    /**
     * Lists start empty so the getters return a list when no setter ran; setResults and
     * setQuestions replace them with whatever the caller passes, null included.
     */
    ArrayList<ValueHolder> results = new ArrayList<>();
    ArrayList<QuestionAttempt> questions = new ArrayList<>();

    public String getAdviceComment() {
        return adviceComment;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public ArrayList<ValueHolder> getResults() {
        return results;
    }

    public ArrayList<QuestionAttempt> getQuestions() {
        return questions;
    }

    public AssessmentItem getAssessment() {
        return assessment;
    }

    public SubjectItem getBook() {
        return book;
    }

    public void setAdviceComment(String adviceComment) {
        this.adviceComment = adviceComment;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public void setResults(ArrayList<ValueHolder> results) {
        this.results = results;
    }

    public void setQuestions(ArrayList<QuestionAttempt> questions) {
        this.questions = questions;
    }

    public void setAssessment(AssessmentItem assessment) {
        this.assessment = assessment;
    }

    public void setBook(SubjectItem book) {
        this.book = book;
    }
}
