/*
 * Holds one study material's subject name, standard code, paper file name and file location, as
 * filled by MaterialsApi. It is Serializable, so instances can be written into an Intent or
 * Bundle.
 */
package com.lanvelor.materials;

import java.io.Serializable;

public class StudyMaterial implements Serializable {

    /**
     * Every field starts as an empty string, so getters return empty rather than null until a
     * setter is given null.
     */
    String subjectName = "",
            standardCode = "",
            paperFile = "",
            fileLocation = "";

    public String getFileLocation() {
        return fileLocation;
    }

    public String getPaperFile() {
        return paperFile;
    }

    public String getStandardCode() {
        return standardCode;
    }


    public void setStandardName(String standardName) {
        // Not stored.
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public void setPaperFile(String paperFile) {
        this.paperFile = paperFile;
    }


    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjectCode(String subjectCode) {
        // Not stored.
    }
}
