/*
 * Holds one solution entry of a chapter. Its title and file name come from the entry itself, plus
 * a location that ChapterSolutionsLoader copies from the top of the reply into every entry.
 */
package com.lanvelor.api.content.chapters;

import java.io.Serializable;

public class ChapterSolution implements Serializable {
    String location = "";
    String title = "";
    String file = "";

    public String getLocation() {
        return location;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    // The solution number is accepted but not stored.
    public void setNumber(String number) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
