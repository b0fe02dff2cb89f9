/*
 * Serializable holder for one chapter's id, number and name, all kept as strings; ChapterApi fills
 * one for each element of the chapter_list reply.
 */
package com.lanvelor.chapter;

import java.io.Serializable;

public class Chapter implements Serializable {

    /**
     * Each field starts empty, so a getter returns "" rather than null until a setter stores
     * something else.
     */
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

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }
}
