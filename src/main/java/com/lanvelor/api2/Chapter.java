/*
 * Serializable value holder for one chapter row from secondary_chapter_list: id, number and name,
 * all as strings. Fields start empty, so a chapter never filled in returns empty strings rather
 * than null.
 */
package com.lanvelor.api2;

import java.io.Serializable;

public class Chapter implements Serializable
{
    String chapterId="";
    String chapterNumber="";
    String chapterName="";

    public String getChapterId()
    {
        return chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public String getChapterNumber()
    {
        return chapterNumber;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public void setChapterNumber(String chapterNumber)
    {
        this.chapterNumber = chapterNumber;
    }
}
