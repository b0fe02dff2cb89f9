/*
 * Serializable holder for one answer option of a question, filled through setters; only the option
 * text is read back, through getAnswer.
 */
package com.lanvelor.content;

import java.io.Serializable;

/**
 * One option of a solution question; its text is the answer HTML that is shown.
 */
public class Answer implements Serializable {

    /**
     * Fields start empty, so getAnswer returns null only if a setter was given null.
     */
    String optionId = "";
    String optionText = "";
    String optionImage = "";
    String isCorrect = "";

    public String getAnswer() {
        return optionText;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionImage(String optionImage) {
        this.optionImage = optionImage;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
