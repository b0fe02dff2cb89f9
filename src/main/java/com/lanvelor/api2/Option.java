/*
 * Serializable holder for one answer choice of a Question, keeping its id, text and correctness
 * flag as strings.
 */
package com.lanvelor.api2;

import java.io.Serializable;

public class Option implements Serializable
{
    String optionId="";
    String optionText = "";
    String correctFlag = "";

    public String getOptionId()
    {
        return optionId;
    }

    public String getOptionText()
    {
        return optionText;
    }

    /**
     * True only for the flag text "1" in any case; the empty default and any other value count as
     * incorrect.
     */
    public boolean isCorrect()
    {
        return correctFlag.equalsIgnoreCase("1");
    }

    public void setIsCorrect(String isCorrect)
    {
        this.correctFlag = isCorrect;
    }

    public void setOptionId(String optionId)
    {
        this.optionId = optionId;
    }

    public void setOptionImg(String optionImg)
    {

    }

    public void setOptionText(String optionText)
    {
        this.optionText = optionText;
    }
}
