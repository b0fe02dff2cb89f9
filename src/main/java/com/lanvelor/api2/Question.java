/*
 * Serializable holder for one test question, its options and the user's answer, with the
 * Right/Wrong result recomputed whenever an answer is set.
 */
package com.lanvelor.api2;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable
{
    String questionId="";

    String questionTitle="";
    String questionMarks = "";
    String questionHint = "";

    /**
     * Replaced wholesale by setOptions, which stores the given list itself rather than a copy.
     */
    ArrayList<Option> options =  new ArrayList<>();
    String userAnswer = "";
    /**
     * Holds the id of the option flagged correct, as QuestionsApi fills it in; empty when no
     * option is flagged.
     */
    String correctAnswer = "";
    String result = "";

    public String getUserAnswer()
    {
        return userAnswer;
    }

    public String getCorrectAnswer()
    {
        return correctAnswer;
    }

    public String getResult()
    {
        return result;
    }

    public String getQuestionHint()
    {
        return questionHint;
    }

    public String getQuestionId()
    {
        return questionId;
    }

    public String getQuestionMarks()
    {
        return questionMarks;
    }

    public ArrayList<Option> getOptions()
    {
        return options;
    }

    public String getQuestionTitle()
    {
        return questionTitle;
    }

    /**
     * Compares case-insensitively with correctAnswer, which must be set first, because
     * setCorrectAnswer does not refresh result. Example: with correctAnswer "17", answer "17"
     * gives "Right" and answer "18" gives "Wrong".
     */
    public void setUserAnswer(String userAnswer)
    {
        this.userAnswer = userAnswer;
        result = correctAnswer.equalsIgnoreCase(""+this.userAnswer)? "Right" : "Wrong";
    }

    public void setChapterId(String chapterId)
    {

    }

    public void setCorrectAnswer(String correctAnswer)
    {
        this.correctAnswer = correctAnswer;
    }

    public void setIsBlocked(String isBlocked)
    {

    }

    public void setQuestionHint(String questionHint)
    {
        this.questionHint = questionHint;
    }

    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    public void setQuestionMarks(String questionMarks)
    {
        this.questionMarks = questionMarks;
    }

    public void setQuestionNo(String questionNo)
    {

    }

    public void setOptions(ArrayList<Option> options)
    {
        this.options = options;
    }

    public void setQuestionTitle(String questionTitle)
    {
        this.questionTitle = questionTitle;
    }

    public void setQuestionType(String questionType)
    {

    }

    public void setStandardId(String standardId)
    {

    }

    public void setSubjectId(String subjectId)
    {

    }
}
