/*
 * Serializable string holder for one chapter; ChapterListRequest fills its id, number and name
 * from each entry of the chapters array.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class Chapter implements Serializable {
    /**
     * Fields start empty, so getters return "" before any setter runs.
     */
    String chapterId = "", chapterNumber = "", chapterName = "";

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }
}
