/*
 * Serializable value object for one answer paper, holding its display name, file name and file
 * path as strings.
 */
package com.lanvelor.api.modules.summative;

import java.io.Serializable;

public class AnswerPaper implements Serializable {

    /**
     * Each field starts as "", so a getter returns "" until a setter assigns another value.
     */
    String paperFile = "";
    String name = "";
    String filePath = "";

    public String getPaperFile() {
        return paperFile;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    // The answer paper number is not stored.
    public void setAnswerPaperNo(String answerPaperNo) {
    }

    public void setPaperFile(String paperFile) {
        this.paperFile = paperFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
