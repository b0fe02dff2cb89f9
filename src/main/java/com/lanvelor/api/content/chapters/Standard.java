/*
 * Holds one standard row from the standards reply: a standard id, a display name and a subject id,
 * all defaulting to empty strings. StandardsLoader fills one per entry, and the class is
 * Serializable.
 */
package com.lanvelor.api.content.chapters;

import java.io.Serializable;

public class Standard implements Serializable {

    String subjectId = "";
    String standardId = "";
    String standardName = "";

    public String getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    // The standard code is accepted but not stored.
    public void setStandardCode(String standardCode) {
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
