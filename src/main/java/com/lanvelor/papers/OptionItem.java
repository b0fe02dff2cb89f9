/*
 * Serializable holder for one answer option of a question: its id, its text and a textual flag
 * that marks it as the correct choice.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class OptionItem implements Serializable {
    String optionId = "";
    String optionText = "";
    /**
     * The flag is kept as text from the server and only interpreted in isCorrect.
     */
    String correctFlag = "";

    public String getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public boolean isCorrect() {
        // Only "1" counts as correct, so "0", "" and "true" all give false.
        return correctFlag.equalsIgnoreCase("1");
    }

    public void setCorrectFlag(String correctFlag) {
        this.correctFlag = correctFlag;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setRemark(String remark) {
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
