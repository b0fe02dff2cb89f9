/*
 * Serializable string holder for one concept document's title, details and is-link value, filled
 * by ConceptDocumentsRequest.
 */
package com.lanvelor.content;

import java.io.Serializable;

public class ConceptDocument implements Serializable {
    /**
     * The is-link value is kept as the text the server sent, and all three fields start as empty
     * strings.
     */
    String documentTitle = "", documentDetails = "", documentIsLink = "";

    public String getDocumentDetails() {
        return documentDetails;
    }

    public String getDocumentIsLink() {
        return documentIsLink;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentDetails(String documentDetails) {
        this.documentDetails = documentDetails;
    }

    public void setDocumentIsLink(String documentIsLink) {
        this.documentIsLink = documentIsLink;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }
}
