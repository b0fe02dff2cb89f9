/*
 * Serializable pairing of a standard and a subject, holding the standard id and code and the
 * subject id and name as strings; StandardSubjectsRequest fills one per entry of each group.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class StandardSubject implements Serializable {
    /**
     * All four fields start as empty strings, so getters never return null unless a setter was
     * given null.
     */
    String standardId = "", standardCode = "", subjectId = "", subjectName = "";

    public String getStandardCode() {
        return standardCode;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardName(String standardName) {
    }

    public void setSubjectCode(String subjectCode) {
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
