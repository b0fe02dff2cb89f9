package com.lanvelor.papers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one answered question. The result field is derived from the answer fields and is never set
 * directly.
 */
public class QuestionAttempt implements Serializable {
    String questionId = "";
    String questionType = "";
    String text = "";
    String sectionCode = "";
    String level = "";
    ArrayList<OptionItem> options = new ArrayList<>();
    String correctAnswer = "";
    String userAnswer = "";
    String result = "";

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getResult() {
        return result;
    }

    public String getText() {
        return text;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<OptionItem> getOptions() {
        return options;
    }

    public String getQuestionType() {
        return questionType;
    }

    /**
     * The result is computed only here, so setUserAnswer must be called first. If the user answer
     * is set afterwards, the result stays stale. An empty correct answer against an empty user
     * answer gives "Right". Until this method is called, the result is "", which AttemptSaver
     * treats as unanswered.
     */
    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
        if (this.userAnswer.equalsIgnoreCase("" + this.correctAnswer)) {
            this.result = "Right";
        } else {
            this.result = "Wrong";
        }
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * The remark is discarded.
     */
    public void setRemark(String remark) {
    }

    public void setOptions(ArrayList<OptionItem> options) {
        this.options = options;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
