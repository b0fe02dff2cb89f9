package com.lanvelor.papers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one answered question. The result field is derived from the answer fields and is never set
 * directly.
 */
public class QuestionAttempt implements Serializable {
    String questionId = "";
    String questionTitle = "";
    String hint = "";
    String keywords = "";
    String level = "";
    ArrayList<OptionItem> options = new ArrayList<>();
    String userAnswer = "";
    String correctAnswer = "";
    String result = "";

    public String getUserAnswer() {
        return userAnswer;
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

    public String getKeywords() {
        return keywords;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<OptionItem> getOptions() {
        return options;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    /**
     * The result is computed only here, so setCorrectAnswer must be called first. If the correct answer
     * is set afterwards, the result stays stale. An empty correct answer against an empty user
     * answer gives "Right". Until this method is called, the result is "", which AttemptSaver
     * treats as unanswered.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
        if (this.correctAnswer.equalsIgnoreCase("" + this.userAnswer)) {
            this.result = "Right";
        } else {
            this.result = "Wrong";
        }
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }
}
