/*
 * Holds a subject's id and name as strings that start empty; StandardSubjectsFetcher fills one
 * instance per element of the reply's subjects array, and the getters return only those two
 * values.
 */
package com.lanvelor.api.subject;

import java.io.Serializable;

public class StandardSubject implements Serializable {

    String subjectId = "";
    String subjectName = "";

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectCode(String subjectCode) {
    }

    public void setSubjectDescription(String subjectDescription) {
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
