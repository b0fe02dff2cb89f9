/*
 * Serializable model of one answer option in a set question: its id, its text, and the server's
 * correct flag kept as a string.
 */
package com.lanvelor.chapter;

import java.io.Serializable;

public class SetQuestionOption implements Serializable {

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
     * Only a flag equal to "1" counts as correct. "0", "true", or the unset empty flag all give
     * false.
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
