/*
 * Holds one assessment's id and title as AssessmentListLoader parses them from assessment_list;
 * both start as empty strings and the class is Serializable.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class AssessmentItem implements Serializable {
    String id = "";
    String title = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    // The assessment number is accepted but not stored.
    public void setNumber(String number) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }
}
