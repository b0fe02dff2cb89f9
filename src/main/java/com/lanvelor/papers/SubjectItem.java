/*
 * Holds one subject entry from the module subjects reply: subject id, subject name, standard id
 * and standard code. All start as empty strings, and the class is Serializable.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class SubjectItem implements Serializable {

    String subjectId = "";
    String standardId = "";
    String subjectName = "";
    String standardCode = "";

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

    // The standard name is accepted but not stored.
    public void setStandardName(String standardName) {
    }

    // The subject code is accepted but not stored.
    public void setSubjectCode(String subjectCode) {
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    /**
     * The parameter is named standardName, yet the value is stored as the subject name, which is
     * what getSubjectName returns.
     */
    public void setSubjectName(String standardName) {
        this.subjectName = standardName;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
