/*
 * Serializable holder for one board paper subject: its display name, the solution file name and
 * the base file location shared by a whole response, all defaulting to "".
 */
package com.lanvelor.subjects;

import java.io.Serializable;

public class SubjectItem implements Serializable {
    /**
     * This is the same value for every item built from one response, and it is combined with the
     * file name elsewhere.
     */
    String fileLocation = "";
    String subjectName = "";
    String solutionFile = "";

    public String getFileLocation() {
        return fileLocation;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setSolutionFile(String solutionFile) {
        this.solutionFile = solutionFile;
    }

    public void setSubjectCode(String subjectCode) {
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
