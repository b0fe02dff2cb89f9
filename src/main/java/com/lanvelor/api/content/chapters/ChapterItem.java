/*
 * Holds one chapter's id and name, filled by ChapterListLoader from each chapter_list entry; both
 * fields start as empty strings and the class is Serializable.
 */
package com.lanvelor.api.content.chapters;

import java.io.Serializable;

public class ChapterItem implements Serializable {
    String id = "";
    String name = "";

    public String getChapterId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // The chapter number is accepted but not stored.
    public void setNumber(String number) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
