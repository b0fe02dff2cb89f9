/*
 * Serializable holder for a chapter's id, number and name as strings. Each starts empty, so
 * getters return "" until set. It mirrors Chapter's fields and accessors one for one.
 */
package com.lanvelor.chapter;

import java.io.Serializable;

public class ChapterSummary implements Serializable {

    String chapterId = "";
    String chapterNumber = "";
    String chapterName = "";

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

    public void setChapterStatus(String chapterStatus) {
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }
}
