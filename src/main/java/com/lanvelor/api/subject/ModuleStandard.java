/*
 * Holds one standard's id, name, code and image value, filled by ModuleStandardsFetcher from each
 * element of the reply's standards array. Every field starts as the empty string, so a getter
 * returns "" until its setter runs.
 */
package com.lanvelor.api.subject;

import java.io.Serializable;

public class ModuleStandard implements Serializable {

    String standardId = "";
    String standardName = "";
    String standardCode = "";
    /**
     * Set by the fetcher to the reply's image_path prefix joined with the element's
     * standard_image, so it already holds the combined value.
     */
    String standardImage = "";

    public String getStandardCode() {
        return standardCode;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getStandardImage() {
        return standardImage;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardImage(String standardImage) {
        this.standardImage = standardImage;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

}
