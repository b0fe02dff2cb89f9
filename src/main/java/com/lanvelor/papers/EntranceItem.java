/*
 * Serializable holder for one entrance paper: its display name, paper file name and base file
 * location, each defaulting to "" so getters never return null unless a setter stores null.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class EntranceItem implements Serializable {
    /**
     * This is the same value for every item built from one response.
     */
    String fileLocation = "";
    String paperFile = "";
    String entranceName = "";

    public String getEntranceName() {
        return entranceName;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getPaperFile() {
        return paperFile;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setPaperFile(String paperFile) {
        this.paperFile = paperFile;
    }
}
