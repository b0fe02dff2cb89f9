/*
 * Serializable holder for a concept's id and title, filled by ConceptListRequest; getId returns
 * the id set through setConceptId.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class Concept implements Serializable {
    String conceptId = "", conceptTitle = "";

    public String getId() {
        return conceptId;
    }

    public String getConceptTitle() {
        return conceptTitle;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }

    public void setConceptTitle(String conceptTitle) {
        this.conceptTitle = conceptTitle;
    }
}
