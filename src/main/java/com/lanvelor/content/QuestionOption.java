/*
 * Serializable model of one online test answer option: its id, its text and the server's correct
 * flag as a string.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class QuestionOption implements Serializable {

    String optionId = "";
    String optionText = "";
    String correctFlag = "";

    public String getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    /**
     * True only for the flag "1", compared ignoring case. "0", other text, or the initial empty
     * flag give false.
     */
    public boolean isCorrect() {
        return correctFlag.equalsIgnoreCase("1") ? true : false;
    }

    public void setCorrectFlag(String correctFlag) {
        this.correctFlag = correctFlag;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionImage(String optionImage) {
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
