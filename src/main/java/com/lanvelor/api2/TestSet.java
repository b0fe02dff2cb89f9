/*
 * Serializable holder for one online test set as listed by TestSetsApi: its id plus question
 * count, duration and total marks. All values stay as the strings the server sent, with no numeric
 * parsing, and start empty, so an absent field reads back as an empty string, never as 0.
 */
package com.lanvelor.api2;

import java.io.Serializable;

public class TestSet implements Serializable
{
    String setId="";
    String totalQuestion="";
    String totalDuration="";
    String totalMark="";

    public String getSetId()
    {
        return setId;
    }

    public String getTotalDuration()
    {
        return totalDuration;
    }

    public String getTotalMark()
    {
        return totalMark;
    }

    public String getTotalQuestion()
    {
        return totalQuestion;
    }

    public void setChapterId(String chapterId)
    {

    }

    public void setChapterName(String chapterName)
    {

    }

    public void setSetId(String setId)
    {
        this.setId = setId;
    }

    public void setSetName(String setName)
    {

    }

    public void setTotalDuration(String totalDuration)
    {
        this.totalDuration = totalDuration;
    }

    public void setTotalMark(String totalMark)
    {
        this.totalMark = totalMark;
    }

    public void setTotalQuestion(String totalQuestion)
    {
        this.totalQuestion = totalQuestion;
    }
}
