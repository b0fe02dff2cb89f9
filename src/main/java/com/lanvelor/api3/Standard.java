/*
 * Serializable value object for one standard, holding its id, display name and code and the id of
 * its subject, each as a string.
 */
package com.lanvelor.api3;

import java.io.Serializable;

public class Standard implements Serializable {

    /**
     * Every field starts as "", so a getter returns "" until its setter runs. StandardFetcher
     * fills all four fields from one JSON entry, and a missing key leaves that field "".
     */
    String subjectId = "";
    String standardId = "";
    String standardName = "";
    String standardCode = "";

    public String getStandardCode() {
        return standardCode;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

}
